/*
 * Names one academic term for a student by combining a year-range string with a term number, plus
 * a selection flag that starts false.
 */
package com.beltanex.ccit.domain;

/**
 * 学年学期
 */
public class SchoolTermDto {

	/** 学号 */
	private String studentId;
	/** 学年，如 2014-2015 */
	private String year;
	/** 学期：1 上学期，2 下学期 */
	private Integer schoolTerm;
	/** 是否选中 */
	private boolean isChecked = false;

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public Integer getSchoolTerm() {
		return schoolTerm;
	}

	public void setSchoolTerm(Integer schoolTerm) {
		this.schoolTerm = schoolTerm;
	}

	/**
	 * The flag lives on each instance, so selecting one term does not clear any other.
	 */
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
