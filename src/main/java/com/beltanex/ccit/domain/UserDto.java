/*
 * Login user record: account, password and device id identify a login, while userId, name,
 * roleType, registerType, nj and menuType describe the user. All accessors plainly read or store
 * their field with no checks.
 */
package com.beltanex.ccit.domain;

/**
 * 登录用户
 */
public class UserDto {

	/** 用户id */
	private Integer userId;
	/** 账号 */
	private String account;
	/** 密码 */
	private String passwd;
	/** 设备识别码 */
	private String deviceId;
	/** 姓名 */
	private String name;
	/** 角色：'1' 教师，'2' 学生 */
	private String roleType;
	/** 注册类型 */
	private String registerType;
	/** 年级 */
	private String nj;
	/** 菜单类型 */
	private String menuType;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * Returns the password exactly as set; nothing in this class transforms it.
	 */
	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * roleType is a String, so a teacher check is "1".equals(getRoleType()), not a number or char
	 * comparison; null matches neither role.
	 */
	public String getRoleType() {
		return roleType;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public String getRegisterType() {
		return registerType;
	}

	public void setRegisterType(String registerType) {
		this.registerType = registerType;
	}

	public String getNj() {
		return nj;
	}

	public void setNj(String nj) {
		this.nj = nj;
	}

	public String getMenuType() {
		return menuType;
	}

	public void setMenuType(String menuType) {
		this.menuType = menuType;
	}

}
