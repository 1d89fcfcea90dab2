package com.beltanex.android.framework.log;

import android.util.Log;

import com.beltanex.android.framework.environment.AppEnvironmentConfig;
import com.beltanex.android.framework.util.StringUtil;

/**
 * 日志处理类
 */
public class MyLog {

	/**
	 * 把一个字符串转换为标准的日志类型<br/>
	 *
	 * @param TAG 日志标记类型
	 * @return 标准的日志类名称
	 */
	public static String createTag(String TAG) {
		// The tag is returned unchanged.
		return TAG;
	}

	/**
	 * 普通日志输出
	 *
	 * @param msg 日志内容
	 */
	public static void log(String msg) {
		if (StringUtil.notEmpty(msg)) {
			// The tag is the package name, which is empty before the application object is set.
			MyLog.e(AppEnvironmentConfig.getPackageName(), msg);
		}
	}

	/**
	 * 日志输出,标签固定为应用包名
	 *
	 * @param TAG 未使用
	 * @param msg 日志内容
	 */
	public static void log(String TAG, String msg) {
		if (StringUtil.notEmpty(msg)) {
			MyLog.e(AppEnvironmentConfig.getPackageName(), msg);
		}
	}

	/**
	 * 普通类型的日志输出<br/>
	 *
	 * @param tag 日志标签
	 * @param msg 日志内容
	 */
	public static void v(String tag, String msg) {
		if (StringUtil.notEmpty(msg)) {
			// Whatever the method name, this overload and most others write at error priority
			// through Log.e.
			Log.e(tag, msg);
		}
	}

	/**
	 * 带异常的普通类型日志输出<br/>
	 *
	 * @param tag 日志标签
	 * @param msg 日志内容
	 * @param tr  异常对象
	 */
	public static void v(String tag, String msg, Throwable tr) {
		// A message rejected by StringUtil.notEmpty drops the whole entry, including the
		// throwable.
		if (StringUtil.notEmpty(msg)) {
			Log.e(tag, msg, tr);
		}
	}

	/**
	 * Debug类型的日志输出<br/>
	 *
	 * @param tag 日志标签
	 * @param msg 日志内容
	 */
	public static void d(String tag, String msg) {
		if (StringUtil.notEmpty(msg)) {
			Log.e(tag, msg);
		}
	}

	/**
	 * 带异常的Debug类型的日志输出<br/>
	 *
	 * @param tag 日志标签
	 * @param msg 日志内容
	 * @param tr  异常对象
	 */
	public static void d(String tag, String msg, Throwable tr) {
		if (StringUtil.notEmpty(msg)) {
			// This is the only overload that writes at debug priority.
			Log.d(tag, msg, tr);
		}
	}

	/**
	 * Info类型的日志输出<br/>
	 *
	 * @param tag 日志标签
	 * @param msg 日志内容
	 */
	public static void i(String tag, String msg) {
		if (StringUtil.notEmpty(msg)) {
			Log.e(tag, msg);
		}
	}

	/**
	 * 带异常的Info类型的日志输出<br/>
	 *
	 * @param tag 日志标签
	 * @param msg 日志内容
	 * @param tr  异常对象
	 */
	public static void i(String tag, String msg, Throwable tr) {
		if (StringUtil.notEmpty(msg)) {
			Log.e(tag, msg, tr);
		}
	}

	/**
	 * Warn类型的日志输出<br/>
	 *
	 * @param tag 日志标签
	 * @param msg 日志内容
	 */
	public static void w(String tag, String msg) {
		if (StringUtil.notEmpty(msg)) {
			Log.e(tag, msg);
		}
	}

	/**
	 * 带异常的Warn类型的日志输出<br/>
	 *
	 * @param tag 日志标签
	 * @param msg 日志内容
	 * @param tr  异常对象
	 */
	public static void w(String tag, String msg, Throwable tr) {
		if (StringUtil.notEmpty(msg)) {
			Log.e(tag, msg, tr);
		}
	}

	/**
	 * Error类型的日志输出<br/>
	 *
	 * @param tag 日志标签
	 * @param msg 日志内容
	 */
	public static void e(String tag, String msg) {
		if (StringUtil.notEmpty(msg)) {
			Log.e(tag, msg);
		}
	}

	/**
	 * 带异常的Error类型的日志输出<br/>
	 *
	 * @param tag 日志标签
	 * @param msg 日志内容
	 * @param tr  异常对象
	 */
	public static void e(String tag, String msg, Throwable tr) {
		if (StringUtil.notEmpty(msg)) {
			Log.e(tag, msg, tr);
		}
	}

}
