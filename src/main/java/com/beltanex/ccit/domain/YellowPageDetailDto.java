/*
 * Holds one department's directory details: arrays of full and short phone numbers, a detail id,
 * and text fields for the title, description, address, email and home page. It is Serializable
 * with a fixed serialVersionUID. The two number arrays are independent, so nothing ties an entry
 * in one array to the same index in the other.
 */
package com.beltanex.ccit.domain;

import java.io.Serializable;

public class YellowPageDetailDto implements Serializable{
    
    /**
     * A fixed value keeps previously serialized instances readable; changing it causes an
     * InvalidClassException when they are deserialized.
     */
    private static final long serialVersionUID = -6086866756720983574L;
    /** 部门电话号码 */
    private String[] depTel;
    /** 部门所属的短号 */
    private String[] depShortTel;
    /** 部门详情id */
    private Integer depDetailsId;
    /** 部门程序中文名称 */
    private String depTitle;
    /** 部门详细介绍 */
    private String depContent;
    /** 部门所在地址 */
    private String depAddress;
    /** 部门Email */
    private String depLink;
    /** 部门首页网址 */
    private String depUrl;
    
    /**
     * Returns the array itself, not a copy, so writing into it changes this object's data.
     */
    public String[] getDepTel() {
		return depTel;
	}
    
	public String[] getDepShortTel() {
		return depShortTel;
	}

	public void setDepShortTel(String[] depShortTel) {
		this.depShortTel = depShortTel;
	}

	/**
	 * Stores the caller's array reference, so later changes to that array show through here, and a
	 * null argument is kept as null.
	 */
	public void setDepTel(String[] depTel) {
		this.depTel = depTel;
	}

	public Integer getDepDetailsId() {
        return depDetailsId;
    }
    
    public void setDepDetailsId(Integer depDetailsId) {
        this.depDetailsId = depDetailsId;
    }
    
    public String getDepTitle() {
        return depTitle;
    }
    
    public void setDepTitle(String depTitle) {
        this.depTitle = depTitle;
    }
    
    public String getDepContent() {
        return depContent;
    }
    
    public void setDepContent(String depContent) {
        this.depContent = depContent;
    }
    
    public String getDepAddress() {
        return depAddress;
    }
    
    public void setDepAddress(String depAddress) {
        this.depAddress = depAddress;
    }
    
    public String getDepLink() {
        return depLink;
    }
    
    public void setDepLink(String depLink) {
        this.depLink = depLink;
    }
    
    public String getDepUrl() {
        return depUrl;
    }
    
    public void setDepUrl(String depUrl) {
        this.depUrl = depUrl;
    }
    
}
