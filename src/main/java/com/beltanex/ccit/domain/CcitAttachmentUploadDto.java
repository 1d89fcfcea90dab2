/*
 * Names who is uploading an avatar and which record the attachment belongs to, as two Integer ids
 * that stay null until set.
 */
package com.beltanex.ccit.domain;

/**
 * 头像上传参数
 */
public class CcitAttachmentUploadDto {

	/** 用户id */
	private Integer userId;
	/** 附件所属id */
	private Integer hostId;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getHostId() {
		return hostId;
	}

	public void setHostId(Integer hostId) {
		this.hostId = hostId;
	}

}
