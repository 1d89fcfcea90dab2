/*
 * Holds request parameters shared across queries: account number, search text, a type code, a
 * load-more cursor and a user id. Each field starts null and is stored exactly as given, with no
 * checks or defaults.
 */
package com.beltanex.ccit.domain;

/**
 * 请求参数基类
 */
public class BaseDto {

	/** 账号（学号/工号） */
	private String accountId;
	/** 查询条件 */
	private String searchStr;
	/** 类型 */
	private String type;
	/** 加载更多的游标 */
	private String more;
	/** 用户id */
	private Integer userId;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getSearchStr() {
		return searchStr;
	}

	public void setSearchStr(String searchStr) {
		this.searchStr = searchStr;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The cursor is kept as text rather than a number, so any cursor form passes through
	 * unchanged.
	 */
	public String getMore() {
		return more;
	}

	public void setMore(String more) {
		this.more = more;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

}
