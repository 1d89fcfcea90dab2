/*
 * Holds one wanted-to-buy post's full details: name, price, quantity, contact person, phone and
 * description. Price and quantity are strings, so no numeric parsing or validation happens here,
 * and every field is null until set.
 */
package com.beltanex.ccit.domain;

/**
 * 求购详情
 */
public class BuyDetailDto {

	/** 名称 */
	private String name;
	/** 价格 */
	private String price;
	/** 数量 */
	private String count;
	/** 联系人 */
	private String contactUser;
	/** 联系电话 */
	private String mobile;
	/** 详细描述 */
	private String detail;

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

	public String getContactUser() {
		return contactUser;
	}

	public void setContactUser(String contactUser) {
		this.contactUser = contactUser;
	}

	/**
	 * The phone number is kept as text, so leading zeros and symbols such as + survive.
	 */
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

}
