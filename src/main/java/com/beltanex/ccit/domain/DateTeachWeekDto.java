/*
 * Holds a day label and a teaching week as text, plus a checked flag that starts false.
 */
package com.beltanex.ccit.domain;

public class DateTeachWeekDto {

	// 日期名称：一、二、三 ... 等
	private String weekOfDay;
	
	// teachWeek：教学周
	private String teachWeek;
	
	// 是否选中
	private boolean isChecked = false;

	public final String getWeekOfDay() {
		return weekOfDay;
	}

	public final void setWeekOfDay(String weekOfDay) {
		this.weekOfDay = weekOfDay;
	}

	public final String getTeachWeek() {
		return teachWeek;
	}

	public final void setTeachWeek(String teachWeek) {
		this.teachWeek = teachWeek;
	}

	/**
	 * The boolean accessors are final and named isChecked/setChecked, which gives a bean property
	 * named checked.
	 */
	public final boolean isChecked() {
		return isChecked;
	}

	public final void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
    
}
