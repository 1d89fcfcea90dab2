/*
 * Holds one faculty as an id and a name, each null until its setter is called.
 */
package com.beltanex.ccit.domain;

/**
 * 院系
 */
public class FacultyDto {

	/** 院系id */
	private Integer facultyId;
	/** 院系名称 */
	private String name;

	public Integer getFacultyId() {
		return facultyId;
	}

	public void setFacultyId(Integer facultyId) {
		this.facultyId = facultyId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
