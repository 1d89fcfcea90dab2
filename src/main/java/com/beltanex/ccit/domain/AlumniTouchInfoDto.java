/*
 * Holds one alumni contact: the group it is listed under, name, signature and a head picture path.
 * TouchListAdapter groups contacts by groupName and prefixes head with the server address before
 * loading the picture.
 */
package com.beltanex.ccit.domain;

/**
 * 校友通讯录
 */
public class AlumniTouchInfoDto {

	/** 分组名称 */
	private String groupName;
	/** 姓名 */
	private String name;
	/** 个性签名 */
	private String signature;
	/** 头像路径 */
	private String head;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

}
