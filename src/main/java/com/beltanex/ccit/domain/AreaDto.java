/*
 * Carries one province or city as an id and a name, both null until their setters are called.
 */
package com.beltanex.ccit.domain;

/**
 * 省份/城市
 */
public class AreaDto {

	/** 地区id */
	private Integer areaId;
	/** 地区名称 */
	private String areaName;

	public Integer getAreaId() {
		return areaId;
	}

	public void setAreaId(Integer areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

}
