/*
 * Serves both as a forum board record and as a query. The record side carries id, name, icon,
 * description and topic and follower counts; the query side carries a user id and paging by page
 * index and page size. All fields are boxed types or strings, so unset values read null.
 */
package com.beltanex.ccit.domain;

import java.io.Serializable;

/**
 * 版块
 */
public class ForumDto implements Serializable {

	/**
	 * A fixed serial id lets serialized instances load after compatible field changes.
	 */
	private static final long serialVersionUID = -6624625754411290495L;

	/** 版块id */
	private Integer fid;
	/** 版块名称 */
	private String name;
	/** 版块图标 */
	private String icon;
	/** 版块简介 */
	private String description;
	/** 主题数 */
	private Integer threads;
	/** 关注数 */
	private Integer attentions;
	/** 用户id */
	private Integer userId;
	/** 页码 */
	private Integer pageIndex;
	/** 每页条数 */
	private Integer pageSize;

	public Integer getFid() {
		return fid;
	}

	public void setFid(Integer fid) {
		this.fid = fid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getThreads() {
		return threads;
	}

	public void setThreads(Integer threads) {
		this.threads = threads;
	}

	public Integer getAttentions() {
		return attentions;
	}

	public void setAttentions(Integer attentions) {
		this.attentions = attentions;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	/**
	 * pageIndex and pageSize are kept raw; whether pages start at 0 or 1, and any bound on the
	 * size, are not fixed here.
	 */
	public Integer getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(Integer pageIndex) {
		this.pageIndex = pageIndex;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

}
