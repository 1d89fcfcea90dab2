/*
 * Converts a Gregorian date into the traditional name of its lunar day of month, using ICU's
 * ChineseCalendar and two character tables.
 */
package com.beltanex.android.framework.util;

import android.icu.util.ChineseCalendar;

import java.util.Date;

/**
 * 农历工具类
 */
public class LunarDateUtil {

	private static final String[] DAY_PREFIX = { "初", "十", "廿", "三" };
	private static final String[] DAY_NUMBER = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	/**
	 * 农历日期的日(初一至三十)
	 * 
	 * @param date 公历日期
	 * @return 农历日,如"初一"、"十五"、"廿三"
	 */
	public static String getLunarDay(Date date) {
		ChineseCalendar calendar = new ChineseCalendar(date);
		int day = calendar.get(ChineseCalendar.DAY_OF_MONTH);
		if (day == 10) {
			return "初十";
		} else if (day == 20) {
			return "二十";
		} else if (day == 30) {
			return "三十";
		}
		// Example: day 15 gives DAY_PREFIX[1] + DAY_NUMBER[4], which is "十五". Days 10, 20 and 30
		// are returned above, because day / 10 would pick the next decade's prefix (day 10 would
		// become "十十").
		return DAY_PREFIX[day / 10] + DAY_NUMBER[(day - 1) % 10];
	}
}
