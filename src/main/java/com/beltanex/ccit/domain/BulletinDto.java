/*
 * Holds one notice or news item: its ids, title, HTML content, publish time, a relative
 * detail-page path and an icon attachment whose url is also relative. This class stores the paths
 * as received and does not resolve them against any base address.
 */
package com.beltanex.ccit.domain;

import java.util.Date;

/**
 * 新闻/公告
 */
public class BulletinDto {

	/** 公告id */
	private Integer bulletinId;
	/** 公告分类id */
	private Integer bulletinTypeId;
	/** 标题 */
	private String title;
	/** 内容（HTML） */
	private String content;
	/** 发布时间 */
	private Date targetTime;
	/** 详情页相对路径 */
	private String newsUrl;
	/** 附件（图标），url 为相对路径 */
	private ImageUrlDto attachment;

	public Integer getBulletinId() {
		return bulletinId;
	}

	public void setBulletinId(Integer bulletinId) {
		this.bulletinId = bulletinId;
	}

	public Integer getBulletinTypeId() {
		return bulletinTypeId;
	}

	public void setBulletinTypeId(Integer bulletinTypeId) {
		this.bulletinTypeId = bulletinTypeId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the stored Date object itself, so changing it also changes this bulletin's time.
	 */
	public Date getTargetTime() {
		return targetTime;
	}

	public void setTargetTime(Date targetTime) {
		this.targetTime = targetTime;
	}

	public String getNewsUrl() {
		return newsUrl;
	}

	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
	}

	/**
	 * Null until set, so calling getAttachment().getUrl() needs a null check first.
	 */
	public ImageUrlDto getAttachment() {
		return attachment;
	}

	public void setAttachment(ImageUrlDto attachment) {
		this.attachment = attachment;
	}

}
