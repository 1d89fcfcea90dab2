/*
 * Push message record that also carries query fields: xh, receiveId, pageSize and pageStart pick
 * whose messages and which page, while pushId through pushTime describe one message. It is
 * Serializable, so a whole instance can be written to a stream or put in a Bundle; every accessor
 * just reads or stores its field.
 */
package com.beltanex.ccit.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 推送消息
 */
public class TPushInfoDto implements Serializable {

	/**
	 * Changing this value makes streams written with the old value fail to read back, with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -460589307238722493L;

	/** 学号 */
	private String xh;
	/** 接收人id */
	private Integer receiveId;
	/** 每页条数 */
	private Integer pageSize;
	/** 页码（从1开始） */
	private Integer pageStart;
	/** 消息id */
	private Integer pushId;
	/** 标题 */
	private String pushTitle;
	/** 内容 */
	private String pushContent;
	/** 发送人 */
	private String userName;
	/** 发送时间 */
	private Date pushTime;

	public String getXh() {
		return xh;
	}

	public void setXh(String xh) {
		this.xh = xh;
	}

	public Integer getReceiveId() {
		return receiveId;
	}

	public void setReceiveId(Integer receiveId) {
		this.receiveId = receiveId;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public Integer getPageStart() {
		return pageStart;
	}

	public void setPageStart(Integer pageStart) {
		this.pageStart = pageStart;
	}

	public Integer getPushId() {
		return pushId;
	}

	public void setPushId(Integer pushId) {
		this.pushId = pushId;
	}

	public String getPushTitle() {
		return pushTitle;
	}

	public void setPushTitle(String pushTitle) {
		this.pushTitle = pushTitle;
	}

	public String getPushContent() {
		return pushContent;
	}

	public void setPushContent(String pushContent) {
		this.pushContent = pushContent;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Returns the stored Date itself, not a copy, so mutating it changes this object's send time
	 * too.
	 */
	public Date getPushTime() {
		return pushTime;
	}

	public void setPushTime(Date pushTime) {
		this.pushTime = pushTime;
	}

}
