/*
 * Holds one chat message as a serializable record. Its fields carry the server's string codes for
 * room and body type, the receiver's and sender's ids and names, the sender's head picture and
 * send time, plus local values for the unread count and the read and sent state. It has only
 * getters and setters, and getFromName is an alias for the sender name.
 */
package com.beltanex.ccit.chat;

import java.io.Serializable;

/**
 * 聊天消息
 */
public class ChatMsg implements Serializable {

	/**
	 * A fixed serialVersionUID keeps messages serialized earlier readable after the class changes,
	 * as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 3013323058308313736L;

	/** 发送房间 1:P2P 2:群 3:好友请求/系统消息 */
	private String msgType;
	/** 消息类型 1:文本 2:图片 3:语音 */
	private String bodyType;
	/** 消息内容（语音时为标识ID） */
	private String msg;
	/** 语音时长(秒) */
	private String du;
	/** 接收人id */
	private String self;
	/** 接收人 */
	private String selfName;
	/** 发送人id */
	private String target;
	/** 发送人 */
	private String targetName;
	/** 发送人头像 */
	private String head;
	/** 发送时间 */
	private String inTime;
	/** 未读消息数 */
	private int msgNum;
	/** 是否已读 */
	private boolean readed;
	/** 是否已发送 */
	private boolean sended;

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getBodyType() {
		return bodyType;
	}

	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * The duration is held as a string of seconds, like the other server fields, not as a number.
	 */
	public String getDu() {
		return du;
	}

	public void setDu(String du) {
		this.du = du;
	}

	public String getSelf() {
		return self;
	}

	public void setSelf(String self) {
		this.self = self;
	}

	public String getSelfName() {
		return selfName;
	}

	public void setSelfName(String selfName) {
		this.selfName = selfName;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getInTime() {
		return inTime;
	}

	public void setInTime(String inTime) {
		this.inTime = inTime;
	}

	public int getMsgNum() {
		return msgNum;
	}

	public void setMsgNum(int msgNum) {
		this.msgNum = msgNum;
	}

	/**
	 * readed and sended are local booleans, and both start as false for a new message.
	 */
	public boolean isReaded() {
		return readed;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}

	public boolean isSended() {
		return sended;
	}

	public void setSended(boolean sended) {
		this.sended = sended;
	}

	/**
	 * 消息标题用的发送人名称, 即 targetName
	 */
	public String getFromName() {
		// Returns the sender's name, the same value as getTargetName.
		return targetName;
	}

}
