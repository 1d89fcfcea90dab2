/*
 * Holds one campus or department as an Integer id and a name, each null until its setter runs.
 */
package com.beltanex.ccit.domain;

/**
 * 校区/部门
 */
public class SysDepartmentDto {

	/** 部门id */
	private Integer departmentId;
	/** 部门名称 */
	private String name;

	public Integer getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(Integer departmentId) {
		this.departmentId = departmentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
