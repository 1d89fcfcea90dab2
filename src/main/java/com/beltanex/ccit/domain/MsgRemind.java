package com.beltanex.ccit.domain;

import java.util.Date;

/**
 * Per-user message reminder settings: notification, sound and vibration values kept as strings,
 * plus the user ID and last update time, with plain accessors and no checks.
 */
public class MsgRemind {

	/**
	 * 用户ID
	 */
	private Integer userId;
	
	/** 通知设置 */
	private String notification;
	
	/** 声音设置 */
	private String voice;
	
	/** 震动设置 */
	private String vibration;
	
	/** 更新时间 */
	private Date updateTime;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getNotification() {
		return notification;
	}

	public void setNotification(String notification) {
		this.notification = notification;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getVibration() {
		return vibration;
	}

	public void setVibration(String vibration) {
		this.vibration = vibration;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	/**
	 * Stores the given Date object itself rather than a copy, so later changes the caller makes to
	 * it show up here.
	 */
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
