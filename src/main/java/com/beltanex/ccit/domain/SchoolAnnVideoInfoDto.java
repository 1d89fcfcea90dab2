/*
 * Describes one campus video entry with a title, an image address and an image height. height is a
 * primitive int and reads 0 until set.
 */
package com.beltanex.ccit.domain;

/**
 * 校园视频
 */
public class SchoolAnnVideoInfoDto {

	/** 标题 */
	private String title;
	/** 图片地址 */
	private String imagePath;
	/** 图片高度 */
	private int height;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

}
