/*
 * Describes one home-screen menu entry: a name, a code that identifies the entry, and two drawable
 * resource ids. The ids are primitive ints, so an unset icon or background reads 0 rather than
 * null.
 */
package com.beltanex.ccit.domain;

/**
 * 首页菜单
 */
public class MainMenuDto {

	/** 菜单名称 */
	private String name;
	/** 菜单编码 */
	private String code;
	/** 图标（drawable 资源id） */
	private int icon;
	/** 背景（drawable 资源id） */
	private int background;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getBackground() {
		return background;
	}

	public void setBackground(int background) {
		this.background = background;
	}

}
