/*
 * Represents one schedule entry, such as a meeting, with its creator, title, time range, invitees,
 * place, content and creation time, and it carries a page number alongside. It implements
 * Serializable with a fixed serialVersionUID, so serialized forms stay compatible as long as the
 * fields do not change.
 */
package com.beltanex.ccit.domain;

import java.io.Serializable;
import java.util.Date;

public class XqSchedule implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 236495113937315142L;

	private Integer scheduleId; //主键
	
	private Integer createrId; //创建者id
	
	private String scheduleTitle; //会议主题

	/**
	 * The start and end times are Strings, not Dates like createTime, so ordering or overlap
	 * checks need parsing first.
	 */
	private String beginTime; //开始时间

	private String endTime; //结束时间
	
	/**
	 * All invitees share one String, so several people must be written in whatever text form the
	 * callers agree on.
	 */
	private String invitePerson; //受邀人
	
	private String scheduleAddress; //会议地址
	
	private String scheduleContent ; //日程内容

	private Date createTime; //创建时间
	
	/**
	 * page has no range check; it is stored and returned exactly as given, and it may be null.
	 */
	private Integer page;

	public Integer getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(Integer scheduleId) {
		this.scheduleId = scheduleId;
	}

	public Integer getCreaterId() {
		return createrId;
	}

	public void setCreaterId(Integer createrId) {
		this.createrId = createrId;
	}

	public String getScheduleTitle() {
		return scheduleTitle;
	}

	public void setScheduleTitle(String scheduleTitle) {
		this.scheduleTitle = scheduleTitle;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getInvitePerson() {
		return invitePerson;
	}

	public void setInvitePerson(String invitePerson) {
		this.invitePerson = invitePerson;
	}

	public String getScheduleAddress() {
		return scheduleAddress;
	}

	public void setScheduleAddress(String scheduleAddress) {
		this.scheduleAddress = scheduleAddress;
	}

	public String getScheduleContent() {
		return scheduleContent;
	}

	public void setScheduleContent(String scheduleContent) {
		this.scheduleContent = scheduleContent;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Integer getPage() {
		return page;
	}

	public void setPage(Integer page) {
		this.page = page;
	}

}
