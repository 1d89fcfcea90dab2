/*
 * Pairs an error string with an ImageUrlDto message payload; both fields are package-private.
 */
package com.beltanex.ccit.domain;

public class ImageUploadUrlDto {
	String err;

	ImageUrlDto msg;

	public String getErr() {
		return err;
	}

	public void setErr(String err) {
		this.err = err;
	}

	public ImageUrlDto getMsg() {
		return msg;
	}

	public void setMsg(ImageUrlDto msg) {
		this.msg = msg;
	}

}
