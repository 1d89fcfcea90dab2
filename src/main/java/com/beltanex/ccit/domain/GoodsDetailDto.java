/*
 * Holds the full details of one second-hand item: name, current and market price, quantity,
 * contact person and phone, a description and images. Prices and counts are strings with no
 * parsing. images keeps a JSON array as raw text, so a reader must parse it to get individual
 * addresses, and an empty or malformed value is not caught here.
 */
package com.beltanex.ccit.domain;

/**
 * 二手商品详情
 */
public class GoodsDetailDto {

	/** 名称 */
	private String name;
	/** 价格 */
	private String price;
	/** 市场价 */
	private String marketPrice;
	/** 数量 */
	private String count;
	/** 联系人 */
	private String contactUser;
	/** 联系电话 */
	private String mobile;
	/** 详细描述 */
	private String detail;
	/** 图片地址（JSON 数组文本） */
	private String images;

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

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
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

	/**
	 * Returns the raw JSON text, not a list.
	 */
	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

}
