/*
 * Groups card transactions under a month key. The list reference is stored as given, so later
 * changes to that list show through getValue.
 */
package com.beltanex.ccit.domain;

import java.util.List;

/**
 * 一卡通按月分组的流水
 */
public class MonthCardDataDto {

	/** 分组（月份） */
	private String key;
	/** 流水列表 */
	private List<WebTrjnSimpleDTO> value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public List<WebTrjnSimpleDTO> getValue() {
		return value;
	}

	public void setValue(List<WebTrjnSimpleDTO> value) {
		this.value = value;
	}

}
