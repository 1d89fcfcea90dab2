/*
 * Describes a forum user by id, account name, real name and avatar path. The account name and the
 * real name are separate fields, so either can be shown; all four are null until set.
 */
package com.beltanex.ccit.domain;

/**
 * 论坛用户
 */
public class SysUserDto {

	/** 用户id */
	private Integer userId;
	/** 用户名（账号） */
	private String userName;
	/** 姓名 */
	private String name;
	/** 头像路径 */
	private String pic;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

}
