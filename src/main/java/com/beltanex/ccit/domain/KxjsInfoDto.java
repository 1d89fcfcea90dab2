/*
 * Holder on top of BaseDto for sixteen values, nine strings and seven Integer fields, each stored
 * and returned unchanged with no checks.
 */
package com.beltanex.ccit.domain;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialization runtime derives one from the class
 * structure, and any change to the members alters it.
 */
public class KxjsInfoDto extends BaseDto implements Serializable {
	private String yearMonthDay;
	private String schoolYear;
	private String schoolTerm;
	private String classNum;
	private String className;
	private String classType;
	/**
	 * The Integer fields may be null when unset; nothing checks, for example, that startTeachWeek
	 * is not after endTeachWeek.
	 */
	private Integer seatNum;
	private Integer week;
	private Integer startTeachWeek;
	private Integer endTeachWeek;
	private Integer attendClassLength;
	private Integer attendClassNode;
	/**
	 * attendNode is text alongside the Integer attendClassNode; the two are set separately and are
	 * not kept in step.
	 */
	private String attendNode;
	private Integer timeType;
	/**
	 * The field name is capitalised, so the setter's parameter remark does not shadow it and the
	 * assignment needs no this; the bean property is still remark, through getRemark and
	 * setRemark.
	 */
	private String Remark;
	/**
	 * ids is a single string; any splitting into separate values happens outside this class.
	 */
	private String ids;
	
	public String getYearMonthDay() {
		return yearMonthDay;
	}
	public void setYearMonthDay(String yearMonthDay) {
		this.yearMonthDay = yearMonthDay;
	}
	public String getSchoolYear() {
		return schoolYear;
	}
	public void setSchoolYear(String schoolYear) {
		this.schoolYear = schoolYear;
	}
	public String getSchoolTerm() {
		return schoolTerm;
	}
	public void setSchoolTerm(String schoolTerm) {
		this.schoolTerm = schoolTerm;
	}
	public String getClassNum() {
		return classNum;
	}
	public void setClassNum(String classNum) {
		this.classNum = classNum;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getClassType() {
		return classType;
	}
	public void setClassType(String classType) {
		this.classType = classType;
	}
	public Integer getSeatNum() {
		return seatNum;
	}
	public void setSeatNum(Integer seatNum) {
		this.seatNum = seatNum;
	}
	public Integer getWeek() {
		return week;
	}
	public void setWeek(Integer week) {
		this.week = week;
	}
	public Integer getStartTeachWeek() {
		return startTeachWeek;
	}
	public void setStartTeachWeek(Integer startTeachWeek) {
		this.startTeachWeek = startTeachWeek;
	}
	public Integer getEndTeachWeek() {
		return endTeachWeek;
	}
	public void setEndTeachWeek(Integer endTeachWeek) {
		this.endTeachWeek = endTeachWeek;
	}
	public Integer getAttendClassLength() {
		return attendClassLength;
	}
	public void setAttendClassLength(Integer attendClassLength) {
		this.attendClassLength = attendClassLength;
	}
	public Integer getAttendClassNode() {
		return attendClassNode;
	}
	public void setAttendClassNode(Integer attendClassNode) {
		this.attendClassNode = attendClassNode;
	}
	public String getAttendNode() {
		return attendNode;
	}
	public void setAttendNode(String attendNode) {
		this.attendNode = attendNode;
	}
	public Integer getTimeType() {
		return timeType;
	}
	public void setTimeType(Integer timeType) {
		this.timeType = timeType;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getIds() {
		return ids;
	}
	public void setIds(String ids) {
		this.ids = ids;
	}
	
	
}
