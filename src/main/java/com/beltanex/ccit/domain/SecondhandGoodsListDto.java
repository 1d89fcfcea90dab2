/*
 * Summarises one second-hand item for a list: id, name, current and original price, and the first
 * image. Prices are strings, and firstImage holds a single address, whereas GoodsDetailDto keeps
 * all images as JSON text.
 */
package com.beltanex.ccit.domain;

/**
 * 二手商品列表
 */
public class SecondhandGoodsListDto {

	/** 商品id */
	private String id;
	/** 名称 */
	private String name;
	/** 现价 */
	private String price;
	/** 原价 */
	private String marketPrice;
	/** 首张图片 */
	private String firstImage;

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

	/**
	 * Both prices are text, so any discount must be computed after parsing them.
	 */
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

	public String getFirstImage() {
		return firstImage;
	}

	public void setFirstImage(String firstImage) {
		this.firstImage = firstImage;
	}

}
