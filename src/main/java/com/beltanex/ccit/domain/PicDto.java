/*
 * Links a user id to an avatar path; both are null until set and are stored unchanged.
 */
package com.beltanex.ccit.domain;

/**
 * 用户头像
 */
public class PicDto {

	/** 用户id */
	private Integer userId;
	/** 头像路径 */
	private String pic;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

}
