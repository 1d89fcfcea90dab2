/*
 * Plain holder of classroom data on top of BaseDto; every value, including isuse, is kept as an
 * unparsed string.
 */
package com.beltanex.ccit.domain;

public class FreeClassRoomDto extends BaseDto {
	private String floor;
	private String schoolType;
	private String classroomName;
	private String courseNumber;
	/**
	 * isuse is a string rather than a boolean, so callers compare its text, and no allowed values
	 * are enforced here.
	 */
	private String isuse;
	public String getFloor() {
		return floor;
	}
	public void setFloor(String floor) {
		this.floor = floor;
	}
	public String getSchoolType() {
		return schoolType;
	}
	public void setSchoolType(String schoolType) {
		this.schoolType = schoolType;
	}
	public String getClassroomName() {
		return classroomName;
	}
	public void setClassroomName(String classroomName) {
		this.classroomName = classroomName;
	}
	public String getCourseNumber() {
		return courseNumber;
	}
	public void setCourseNumber(String courseNumber) {
		this.courseNumber = courseNumber;
	}
	public String getIsuse() {
		return isuse;
	}
	public void setIsuse(String isuse) {
		this.isuse = isuse;
	}
	
	
}
