/*
 * Pairs an attendance type's code and name, set in the constructor, with a selection flag that
 * starts false.
 */
package com.beltanex.ccit.domain;

/**
 * 考勤类型
 */
public class AttendanceTypeDto {

	/** 类型编号 */
	private String id;
	/** 类型名称 */
	private String name;
	/** 是否选中 */
	private boolean isChecked = false;

	/**
	 * With no no-argument constructor declared, this is the only way to build an instance.
	 */
	public AttendanceTypeDto(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
