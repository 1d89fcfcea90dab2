/*
 * Wraps one settings code string, null until set.
 */
package com.beltanex.ccit.domain;

/**
 * 系统设置
 */
public class SysSettings {

	/** 设置编码 */
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
