/*
 * Formats, parses, shifts and compares java.util.Date values in the default time zone, using
 * Calendar and SimpleDateFormat with Locale.CHINA. The day-based helpers go through startOfDay,
 * which clears the time-of-day fields, so month bounds and day differences are taken at local
 * midnight. A new SimpleDateFormat is made per call, so the methods share no mutable state. The
 * unit constants map addDate's int codes onto Calendar fields.
 */
package com.beltanex.android.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

	/** addDate的单位: 年 */
	private static final int UNIT_YEAR = 1;
	/** addDate的单位: 月 */
	private static final int UNIT_MONTH = 2;
	/** addDate的单位: 日 */
	private static final int UNIT_DAY = 3;
	/** addDate的单位: 小时 */
	private static final int UNIT_HOUR = 4;
	/** addDate的单位: 分钟 */
	private static final int UNIT_MINUTE = 5;
	/** addDate的单位: 秒 */
	private static final int UNIT_SECOND = 6;

	/**
	 * Millisecond lengths used by friendlyTime and diffDay; ONE_DAY is 86,400,000 ms, a fixed 24
	 * hours regardless of daylight saving.
	 */
	private static final long ONE_MINUTE = 60 * 1000L;
	private static final long ONE_HOUR = 60 * ONE_MINUTE;
	private static final long ONE_DAY = 24 * ONE_HOUR;

	/**
	 * 当前日期时间
	 */
	public static Date getDate() {
		return new Date();
	}

	/**
	 * 当前时间的毫秒数
	 */
	public static long getTime() {
		return System.currentTimeMillis();
	}

	/**
	 * 当前时间,格式yyyy-MM-dd HH:mm:ss
	 */
	public static String getDetailDate() {
		return dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 日期转字符串
	 * 
	 * @param date 日期,为null时返回""
	 * @param pattern 格式
	 * @return 格式化后的字符串
	 */
	public static String dateToString(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		// A new formatter per call because SimpleDateFormat is not thread-safe; an invalid pattern
		// throws IllegalArgumentException.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 字符串转日期
	 * 
	 * @param str 日期字符串
	 * @param pattern 格式
	 * @return 日期
	 * @throws ParseException 字符串为null或不符合格式
	 */
	public static Date stringToDate(String str, String pattern) throws ParseException {
		if (str == null) {
			throw new ParseException("date string is null", 0);
		}
		// The parser is lenient by default, so an out-of-range month such as 13 rolls into the
		// next year, and text after a matching prefix is ignored.
		return new SimpleDateFormat(pattern, Locale.CHINA).parse(str);
	}

	/**
	 * 字符串转日期,同stringToDate
	 */
	public static Date string2Date(String str, String pattern) throws ParseException {
		return stringToDate(str, pattern);
	}

	/**
	 * 按格式截取日期,例如"yyyy-MM-dd"去掉时间部分
	 * 
	 * @param date 日期,为null时返回null
	 * @param pattern 格式
	 * @return 截取后的日期
	 */
	public static Date formatDate(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		try {
			// Round-trips through text so fields missing from the pattern reset: with
			// "yyyy-MM-dd", 15:42:10 becomes 00:00:00 of the same day.
			return stringToDate(dateToString(date, pattern), pattern);
		} catch (ParseException e) {
			// Reached only when the pattern's own output cannot be parsed back; the input is then
			// returned unchanged.
			return date;
		}
	}

	/**
	 * 比较两个日期
	 * 
	 * @return 1:a晚于b, 0:相等, -1:a早于b
	 */
	public static int compareDate(Date a, Date b) {
		// Only the sign of the difference matters; a null argument throws NullPointerException.
		long diff = a.getTime() - b.getTime();
		if (diff > 0) {
			return 1;
		} else if (diff < 0) {
			return -1;
		}
		return 0;
	}

	/**
	 * 日期加减
	 * 
	 * @param date 日期
	 * @param unit 单位: 1年 2月 3日 4小时 5分钟 6秒
	 * @param amount 数量,可为负数
	 * @return 新的日期
	 */
	public static Date addDate(Date date, int unit, int amount) {
		int field;
		switch (unit) {
		case UNIT_YEAR:
			field = Calendar.YEAR;
			break;
		case UNIT_MONTH:
			field = Calendar.MONTH;
			break;
		case UNIT_DAY:
			field = Calendar.DAY_OF_MONTH;
			break;
		case UNIT_HOUR:
			field = Calendar.HOUR_OF_DAY;
			break;
		case UNIT_MINUTE:
			field = Calendar.MINUTE;
			break;
		case UNIT_SECOND:
			field = Calendar.SECOND;
			break;
		default:
			// Codes outside 1 to 6 are rejected rather than silently ignored.
			throw new IllegalArgumentException("unknown unit " + unit);
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.add carries into larger fields and clamps the day: adding one month to January
		// 31 gives the last day of February.
		calendar.add(field, amount);
		return calendar.getTime();
	}

	/**
	 * 加减月份
	 */
	public static Date addMonth(Date date, int months) {
		return addDate(date, UNIT_MONTH, months);
	}

	/**
	 * 加减天数
	 */
	public static Date addDay2(Date date, int days) {
		return addDate(date, UNIT_DAY, days);
	}

	/**
	 * 两个日期相差的天数(按日历日计算)
	 * 
	 * @return end减start的天数,end在start之前时为负数
	 */
	public static int diffDay(Date start, Date end) {
		// Both ends are truncated to midnight first, so 23:59 of one day and 00:01 of the next
		// count as 1 day, and a 23-hour gap across a daylight saving change, about 0.958 days,
		// rounds to 1.
		Calendar s = startOfDay(start);
		Calendar e = startOfDay(end);
		// 四舍五入,抵消夏令时造成的一小时误差
		return (int) Math.round((double) (e.getTimeInMillis() - s.getTimeInMillis()) / ONE_DAY);
	}

	/**
	 * 友好的时间显示: 刚刚、N分钟前、N小时前、N天前,更早的显示日期
	 * 
	 * @param date 日期,为null时返回""
	 */
	public static String friendlyTime(Date date) {
		if (date == null) {
			return "";
		}
		// Negative for future dates, which falls into the first branch and shows "刚刚".
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < ONE_MINUTE) {
			return "刚刚";
		} else if (diff < ONE_HOUR) {
			// Integer division floors: 150,000 ms gives 2 minutes and 3,599,999 ms gives 59.
			return diff / ONE_MINUTE + "分钟前";
		} else if (diff < ONE_DAY) {
			return diff / ONE_HOUR + "小时前";
		} else if (diff < 7 * ONE_DAY) {
			return diff / ONE_DAY + "天前";
		}
		// Seven days or more fall back to the calendar date.
		return dateToString(date, "yyyy-MM-dd");
	}

	/**
	 * 星期几
	 * 
	 * @param date 日期,为null时返回""
	 * @param locale 语言,为null时用中文(星期一)
	 */
	public static String getCnEnDayOfWeek(Date date, Locale locale) {
		if (date == null) {
			return "";
		}
		// EEEE gives the full weekday name in the chosen locale, for example Monday with
		// Locale.US.
		return new SimpleDateFormat("EEEE", locale == null ? Locale.CHINA : locale).format(date);
	}

	/**
	 * 当月第一天(0点)
	 */
	public static Date getFirstDayOfMonth2(Date date) {
		Calendar calendar = startOfDay(date);
		// Clearing the time first and then setting day 1 gives local midnight of the month's first
		// day.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}

	/**
	 * 当月最后一天(0点)
	 */
	public static Date getLastDayOfMonth(Date date) {
		Calendar calendar = startOfDay(date);
		// getActualMaximum follows the month and leap year, giving 28, 29, 30 or 31.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return calendar.getTime();
	}

	/**
	 * 日期在当月的第几天
	 */
	public static int getDayOfMonth(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 星期几: 1星期日 ... 7星期六
	 */
	public static int getDayOfWeek(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Returns a Calendar in the default time zone set to midnight of the given day; callers change
	 * it further, so a fresh instance is made each time.
	 */
	private static Calendar startOfDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}
}
