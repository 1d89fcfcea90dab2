/*
 * Combines a bulletin category's identity with the paging state of a request for its items, so one
 * object both labels a list and asks for its next page. tagColor is a primitive int and reads 0
 * until set, unlike the other fields, which read null.
 */
package com.beltanex.ccit.domain;

import java.io.Serializable;

/**
 * 新闻分类
 */
public class BulletinTypeDto implements Serializable {

	/** 分类id */
	private Integer bulletinTypeId;
	/** 类型：'1' 通知，'2' 新闻 */
	private String type;
	/** 分类名称 */
	private String name;
	/** 标签背景（drawable 资源id），仅本地使用 */
	private int tagColor;
	/** '1' 刷新，'2' 加载更多 */
	private String more;
	/** 分页游标（公告id） */
	private Integer pointId;

	public Integer getBulletinTypeId() {
		return bulletinTypeId;
	}

	public void setBulletinTypeId(Integer bulletinTypeId) {
		this.bulletinTypeId = bulletinTypeId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTagColor() {
		return tagColor;
	}

	public void setTagColor(int tagColor) {
		this.tagColor = tagColor;
	}

	public String getMore() {
		return more;
	}

	public void setMore(String more) {
		this.more = more;
	}

	public Integer getPointId() {
		return pointId;
	}

	public void setPointId(Integer pointId) {
		this.pointId = pointId;
	}

}
