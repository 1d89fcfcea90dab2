/*
 * Serializable holder for one row of book-borrowing violation data; it does no checking or
 * conversion, and each value is read back exactly as it was set.
 */
package com.beltanex.ccit.domain;

import java.io.Serializable;

public class BooksBorrowOverDateDto implements Serializable{
	/**
	 * Fixed, so serialized instances stay readable after changes that keep the fields compatible.
	 */
	private static final long serialVersionUID = 1994441210328290374L;
	private Integer rn;				// 序号
	private String bookName;		// 书名
	private String peccancyName;	// 违规名称
	private String recodDate;		// 记录日期
	/**
	 * Both amounts are kept as text, so any numeric formatting or arithmetic happens outside this
	 * class.
	 */
	private String prepaidSum;		// 预付金额
	private String outOfPocket;		// 自付金额
	
	public Integer getRn() {
		return rn;
	}
	public void setRn(Integer rn) {
		this.rn = rn;
	}
	public String getBookName() {
		return bookName;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public String getPeccancyName() {
		return peccancyName;
	}
	public void setPeccancyName(String peccancyName) {
		this.peccancyName = peccancyName;
	}
	public String getRecodDate() {
		return recodDate;
	}
	public void setRecodDate(String recodDate) {
		this.recodDate = recodDate;
	}
	public String getPrepaidSum() {
		return prepaidSum;
	}
	public void setPrepaidSum(String prepaidSum) {
		this.prepaidSum = prepaidSum;
	}
	public String getOutOfPocket() {
		return outOfPocket;
	}
	public void setOutOfPocket(String outOfPocket) {
		this.outOfPocket = outOfPocket;
	}
	
}
