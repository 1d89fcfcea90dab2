package com.beltanex.android.framework.util;

import java.util.regex.Pattern;

/**
 * 输入校验工具类
 */
public class ValidationUtil {

	/** 11位手机号码,以1开头 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	/** 电子邮箱 */
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * 是否是手机号码
	 * 
	 * @param str
	 * @return true:是
	 */
	public static boolean isMobileNumber(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	/**
	 * 是否是电子邮箱
	 * 
	 * @param str
	 * @return true:是
	 */
	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}
}
