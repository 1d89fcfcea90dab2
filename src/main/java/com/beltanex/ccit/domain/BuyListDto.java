/*
 * Summarises one wanted-to-buy entry for a list view with an id, name, price and quantity. All
 * four are strings, so values such as the price pass through without numeric parsing.
 */
package com.beltanex.ccit.domain;

/**
 * 求购列表
 */
public class BuyListDto {

	/** 求购id */
	private String id;
	/** 名称 */
	private String name;
	/** 价格 */
	private String price;
	/** 数量 */
	private String count;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

}
