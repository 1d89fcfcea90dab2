/*
 * Registration request holding the chosen account, password, name and year of entry; accessors
 * store values unchecked, and inYear is boxed, so an unset year stays null rather than 0.
 */
package com.beltanex.ccit.domain;

/**
 * 用户注册
 */
public class UserRegisterDto {

	/** 账号 */
	private String account;
	/** 密码 */
	private String passwd;
	/** 姓名 */
	private String name;
	/** 入学年份 */
	private Integer inYear;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getInYear() {
		return inYear;
	}

	public void setInYear(Integer inYear) {
		this.inYear = inYear;
	}

}
