/*
 * Holds one home-page advertisement as a plain record: a picture path, a name, an event-type code
 * that chooses what a tap does, and the target address. It has getters and setters only.
 */
package com.beltanex.ccit.domain;

/**
 * 首页广告
 */
public class AD {

	/** 广告图片路径 */
	private String adImage;
	/** 点击事件类型：'1' 网页，'2' 图片显示 */
	private String eventType;
	/** 跳转地址 */
	private String redirectorUrl;
	/** 广告名称 */
	private String name;

	public String getAdImage() {
		return adImage;
	}

	public void setAdImage(String adImage) {
		this.adImage = adImage;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getRedirectorUrl() {
		return redirectorUrl;
	}

	public void setRedirectorUrl(String redirectorUrl) {
		this.redirectorUrl = redirectorUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
