/*
 * Holds a single attendance punch, with user, location, device and time. The same shape also
 * describes an allowed punch area, where centerSpace gives metres. Longitude and latitude are
 * strings, so no numeric conversion or range check happens here.
 */
package com.beltanex.ccit.domain;

import java.util.Date;

/**
 * 考勤打卡记录（也用作打卡范围）
 */
public class PunchRecord {

	/** 用户id */
	private Integer userId;
	/** 账号 */
	private String account;
	/** 姓名 */
	private String userName;
	/** 经度 */
	private String longitude;
	/** 纬度 */
	private String latitude;
	/** 打卡范围/距中心距离（米） */
	private Integer centerSpace;
	/** 设备识别码 */
	private String imei;
	/** 打卡时间 */
	private Date recordTime;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * An Integer, so a missing range or distance reads null rather than 0.
	 */
	public Integer getCenterSpace() {
		return centerSpace;
	}

	public void setCenterSpace(Integer centerSpace) {
		this.centerSpace = centerSpace;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	/**
	 * Returns the stored Date itself, not a copy.
	 */
	public Date getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(Date recordTime) {
		this.recordTime = recordTime;
	}

}
