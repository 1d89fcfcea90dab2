package com.beltanex.ccit.domain;

/**
 * 意见反馈
 */
public class UserSuggestDto {

	/** 用户id */
	private Integer userId;
	/** 反馈内容 */
	private String content;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
