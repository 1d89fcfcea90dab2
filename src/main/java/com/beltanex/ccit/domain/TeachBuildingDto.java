/*
 * Plain holder for a teaching building, its code and the campus it belongs to, as three String
 * properties whose setters store any value, null included, unchecked.
 */
package com.beltanex.ccit.domain;

/**
 * 教学楼
 */
public class TeachBuildingDto {

	/** 教学楼名称 */
	private String buildingName;
	/** 教学楼编码 */
	private String code;
	/** 所属校区 */
	private String department;

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

}
