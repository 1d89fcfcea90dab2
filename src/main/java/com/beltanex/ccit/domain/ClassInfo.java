/*
 * Describes a class: its faculty id, entry year, name, and the id and name of the user who created
 * it. inYear is an Integer, so it reads null rather than 0 until set. The creator's id and name
 * are stored separately, with nothing tying one to the other.
 */
package com.beltanex.ccit.domain;

/**
 * 班级
 */
public class ClassInfo {

	/** 院系id */
	private Integer facultyId;
	/** 入学年份 */
	private Integer inYear;
	/** 班级名称 */
	private String name;
	/** 创建人id */
	private Integer createrId;
	/** 创建人 */
	private String createrName;

	public Integer getFacultyId() {
		return facultyId;
	}

	public void setFacultyId(Integer facultyId) {
		this.facultyId = facultyId;
	}

	public Integer getInYear() {
		return inYear;
	}

	public void setInYear(Integer inYear) {
		this.inYear = inYear;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getCreaterId() {
		return createrId;
	}

	public void setCreaterId(Integer createrId) {
		this.createrId = createrId;
	}

	public String getCreaterName() {
		return createrName;
	}

	public void setCreaterName(String createrName) {
		this.createrName = createrName;
	}

}
