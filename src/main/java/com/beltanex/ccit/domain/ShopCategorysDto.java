/*
 * Holds one shop category as a string id and a name, both null until set.
 */
package com.beltanex.ccit.domain;

/**
 * 商品分类
 */
public class ShopCategorysDto {

	/** 分类id */
	private String id;
	/** 分类名称 */
	private String name;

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

}
