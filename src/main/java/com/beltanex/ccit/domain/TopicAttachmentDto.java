/*
 * One picture attached to a forum topic, as the URL of the full image and of its thumbnail; it is
 * Serializable so a TopicDto holding a list of these can be serialized.
 */
package com.beltanex.ccit.domain;

import java.io.Serializable;

/**
 * 主题附件（图片）
 */
public class TopicAttachmentDto implements Serializable {

	private static final long serialVersionUID = -6907145164057095462L;

	/** 原图地址 */
	private String attachment;
	/** 缩略图地址 */
	private String attachmentShort;

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public String getAttachmentShort() {
		return attachmentShort;
	}

	public void setAttachmentShort(String attachmentShort) {
		this.attachmentShort = attachmentShort;
	}

}
