/*
 * User profile record: personal data, area, faculty, class, work and contact fields plus the
 * avatar path, each with a plain getter and setter. Ids and names are stored side by side
 * (districtId with areaName, facultyId with facultyName) and no setter keeps a pair in step, so a
 * change to one must set the other too.
 */
package com.beltanex.ccit.domain;

/**
 * 用户资料
 */
public class UserInfoDto {

	/** 用户id */
	private Integer userId;
	/** 姓名 */
	private String name;
	/** 性别：'1' 男，'2' 女 */
	private String sex;
	/** 个性签名 */
	private String signature;
	/** 地区id */
	private Integer districtId;
	/** 地区名称 */
	private String areaName;
	/** 入学年份 */
	private Integer inYear;
	/** 院系id */
	private Integer facultyId;
	/** 院系名称 */
	private String facultyName;
	/** 班级名称 */
	private String className;
	/** 工作单位 */
	private String workUnit;
	/** 职务 */
	private String jobs;
	/** 手机 */
	private String mobile;
	/** 邮箱 */
	private String mailbox;
	/** 头像路径 */
	private String head;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * sex is text, so compare it with "1" or "2" as strings; any other value, null included, is
	 * neither.
	 */
	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public Integer getDistrictId() {
		return districtId;
	}

	public void setDistrictId(Integer districtId) {
		this.districtId = districtId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	/**
	 * Boxed, so a profile without a year returns null, and unboxing that into an int throws
	 * NullPointerException.
	 */
	public Integer getInYear() {
		return inYear;
	}

	public void setInYear(Integer inYear) {
		this.inYear = inYear;
	}

	public Integer getFacultyId() {
		return facultyId;
	}

	public void setFacultyId(Integer facultyId) {
		this.facultyId = facultyId;
	}

	public String getFacultyName() {
		return facultyName;
	}

	public void setFacultyName(String facultyName) {
		this.facultyName = facultyName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getWorkUnit() {
		return workUnit;
	}

	public void setWorkUnit(String workUnit) {
		this.workUnit = workUnit;
	}

	public String getJobs() {
		return jobs;
	}

	public void setJobs(String jobs) {
		this.jobs = jobs;
	}

	/**
	 * No format check happens here; ValidationUtil.isMobileNumber accepts only eleven digits
	 * starting with 1, and isEmail checks a mailbox value.
	 */
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMailbox() {
		return mailbox;
	}

	public void setMailbox(String mailbox) {
		this.mailbox = mailbox;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

}
