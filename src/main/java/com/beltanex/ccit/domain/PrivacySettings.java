package com.beltanex.ccit.domain;

import java.util.Date;

/**
 * Per-user privacy settings: four string values (validation, friend, classStudent, alumnus)
 * alongside the user ID and the last update time, with plain accessors and no checks.
 */
public class PrivacySettings {

	/**
	 * 用户ID
	 */
	private Integer userId;
	
	/** 请求验证 */
	private String validation;
	
	/** 好友辅导员班主任 */
	private String friend;
	
	/** 同班同学 */
	private String classStudent;
	
	/** 校友 */
	private String alumnus;
	
	/** 更新时间 */
	private Date updateTime;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public String getValidation() {
		return validation;
	}

	public void setValidation(String validation) {
		this.validation = validation;
	}

	public String getFriend() {
		return friend;
	}

	public void setFriend(String friend) {
		this.friend = friend;
	}
	
	public String getClassStudent() {
		return classStudent;
	}
	
	public void setClassStudent(String classStudent) {
		this.classStudent = classStudent;
	}
	
	public String getAlumnus() {
		return alumnus;
	}
	
	public void setAlumnus(String alumnus) {
		this.alumnus = alumnus;
	}
	
	/**
	 * Returns the stored Date object itself, so a caller that changes it also changes this record;
	 * userId is an Integer and may be null.
	 */
	public Date getUpdateTime() {
		return updateTime;
	}
	
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
