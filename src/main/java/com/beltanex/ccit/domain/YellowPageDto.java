package com.beltanex.ccit.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 黄页
 */
public class YellowPageDto implements Serializable {

	private static final long serialVersionUID = 1150839691789098209L;

	/** 名称 */
	private String name;
	/** 下级 */
	private List<YellowPageDto> children = new ArrayList<YellowPageDto>();
	/** 详情 */
	private YellowPageDetailDto details;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<YellowPageDto> getChildren() {
		return children;
	}

	public void setChildren(List<YellowPageDto> children) {
		this.children = children;
	}

	public YellowPageDetailDto getDetails() {
		return details;
	}

	public void setDetails(YellowPageDetailDto details) {
		this.details = details;
	}

}
