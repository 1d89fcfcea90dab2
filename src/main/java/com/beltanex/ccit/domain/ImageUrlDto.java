/*
 * Wraps a single image address string, null until set.
 */
package com.beltanex.ccit.domain;

/**
 * 图片地址
 */
public class ImageUrlDto {

	/** 图片地址 */
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
