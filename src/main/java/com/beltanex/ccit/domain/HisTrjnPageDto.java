/*
 * Query parameters on top of BaseDto: a date range, sno, inputObject, monthStr and paging values,
 * all stored as given with no validation.
 */
package com.beltanex.ccit.domain;

public class HisTrjnPageDto extends BaseDto {
	
	/**
	 * Start and end dates are plain strings; no format and no start-before-end order is checked
	 * here.
	 */
	private String inputEndDate;
	
	
	private String inputStartDate;
	
	
	private String sno;
	
	
	private String inputObject;
	
	
	private String monthStr;
	
	
	/**
	 * pageIndex and pageSize are Integer, so either may be null when unset; this class does not
	 * decide whether counting starts at 0 or 1.
	 */
	private Integer pageIndex;
	
	
	private Integer pageSize;

	
	public String getInputEndDate() {
		return inputEndDate;
	}

	public void setInputEndDate(String inputEndDate) {
		this.inputEndDate = inputEndDate;
	}

	public String getInputObject() {
		return inputObject;
	}

	public void setInputObject(String inputObject) {
		this.inputObject = inputObject;
	}

	public String getInputStartDate() {
		return inputStartDate;
	}

	public void setInputStartDate(String inputStartDate) {
		this.inputStartDate = inputStartDate;
	}

	public String getMonthStr() {
		return monthStr;
	}

	public void setMonthStr(String monthStr) {
		this.monthStr = monthStr;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public String getSno() {
		return sno;
	}

	public void setSno(String sno) {
		this.sno = sno;
	}

	public Integer getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(Integer pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	

}
