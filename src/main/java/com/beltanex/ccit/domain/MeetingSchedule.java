/*
 * Records one meeting: its id, owning user, content, place, date, start time, organisers,
 * attendees, reminder time and creation time. holdDate is a Date while startTime is a string, so
 * the day and the time of day are kept apart and nothing here combines them. The class is
 * Serializable with a fixed serial id.
 */
package com.beltanex.ccit.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 会议安排
 */
public class MeetingSchedule implements Serializable {

	private static final long serialVersionUID = 158092847045414605L;

	/** 会议id */
	private Integer meetingId;
	/** 用户id */
	private Integer userId;
	/** 会议内容 */
	private String meetingContent;
	/** 会议地点 */
	private String address;
	/** 会议日期 */
	private Date holdDate;
	/** 开始时间 */
	private String startTime;
	/** 主办单位 */
	private String organizers;
	/** 参会人员 */
	private String attendance;
	/** 提醒时间 */
	private Date remindTime;
	/** 创建时间 */
	private Date createTime;

	public Integer getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(Integer meetingId) {
		this.meetingId = meetingId;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getMeetingContent() {
		return meetingContent;
	}

	public void setMeetingContent(String meetingContent) {
		this.meetingContent = meetingContent;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Returns the stored Date itself, so changing it also alters this schedule.
	 */
	public Date getHoldDate() {
		return holdDate;
	}

	public void setHoldDate(Date holdDate) {
		this.holdDate = holdDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getOrganizers() {
		return organizers;
	}

	public void setOrganizers(String organizers) {
		this.organizers = organizers;
	}

	public String getAttendance() {
		return attendance;
	}

	public void setAttendance(String attendance) {
		this.attendance = attendance;
	}

	/**
	 * remindTime is a full Date kept apart from holdDate and startTime; nothing here requires it
	 * to fall before the meeting.
	 */
	public Date getRemindTime() {
		return remindTime;
	}

	public void setRemindTime(Date remindTime) {
		this.remindTime = remindTime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

}
