/*
 * Serializable holder for the fields of a single chat message body, each kept as a String with a
 * plain getter and setter. The field comments give the codes: message type 1, 2 or 3; room type 1,
 * 2 or 3; voice ID and duration in seconds; and a comma-separated SUID list.
 */
package com.beltanex.ccit.chat;

import java.io.Serializable;

/**
 * 消息body（仅支持单一消息Body）
 * 
 */
public class ChatMsgBody implements Serializable {
	
	/**
	 * Fixed version ID, so serialized copies still read back after fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 消息类型 1:文本 2:图片 3:语音
	 */
	private String mt;
	/**
	 * 发送房间 1:P2P 2:群 3:好友请求/系统消息
	 */
	private String rt;
	/**
	 * 如果是语音，此为标识ID
	 */
	private String mi;
	/**
	 * 如果是语音，此为时长(秒)
	 */
	private String du;
	/**
	 * 如果是更新团队, 则为整个团队的SUID，逗号分割.
	 */
	private String suid;
	
	public String getMt() {
		return mt;
	}
	public void setMt(String mt) {
		this.mt = mt;
	}
	public String getRt() {
		return rt;
	}
	public void setRt(String rt) {
		this.rt = rt;
	}
	public String getMi() {
		return mi;
	}
	public void setMi(String mi) {
		this.mi = mi;
	}
	public String getDu() {
		return du;
	}
	public void setDu(String du) {
		this.du = du;
	}
	public String getSuid() {
		return suid;
	}
	public void setSuid(String suid) {
		this.suid = suid;
	}

}
