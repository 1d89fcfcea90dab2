package com.beltanex.android.framework.util;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtil {

	/** 空白字符: 空格、制表符、回车、换行 */
	private static final Pattern BLANK = Pattern.compile("\\s+");
	/** 制表符、回车、换行 */
	private static final Pattern LINE_BREAK = Pattern.compile("[\t\r\n]+");

	/**
	 * 是否为空(null或"")
	 * 
	 * @param str
	 * @return true:为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 是否不为空
	 * 
	 * @param str
	 * @return true:不为空
	 */
	public static boolean notEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 是否为null或文本"null"
	 * 
	 * @param str
	 * @return true:为null
	 */
	public static boolean isNull(String str) {
		return str == null || "null".equals(str);
	}

	/**
	 * 去掉所有空白字符(空格、制表符、回车、换行)
	 * 
	 * @param str
	 * @return 处理后的字符串,null时返回""
	 */
	public static String replaceBlank(String str) {
		if (str == null) {
			return "";
		}
		return BLANK.matcher(str).replaceAll("");
	}

	/**
	 * 去掉制表符、回车、换行,保留空格
	 * 
	 * @param str
	 * @return 处理后的字符串,null时返回""
	 */
	public static String replace2Blank(String str) {
		if (str == null) {
			return "";
		}
		return LINE_BREAK.matcher(str).replaceAll("");
	}
}
