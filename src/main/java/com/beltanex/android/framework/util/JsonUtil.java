/*
 * Thin fastjson wrappers for object and list conversion. The parse methods catch failures, log
 * them under TAG together with the offending text, and return null or an empty list instead.
 * parseFirstFromJsonList builds on parseList, so it returns null for empty, invalid or empty-array
 * input.
 */
package com.beltanex.android.framework.util;

import com.alibaba.fastjson.JSON;
import com.beltanex.android.framework.log.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON工具类(fastjson)
 */
public class JsonUtil {
	private static final String TAG = MyLog.createTag(JsonUtil.class.getSimpleName());

	/**
	 * 对象转JSON字符串
	 * 
	 * @param obj
	 * @return JSON字符串
	 */
	public static String toJSONString(Object obj) {
		return JSON.toJSONString(obj);
	}

	/**
	 * JSON字符串转对象
	 * 
	 * @param json
	 * @param clazz
	 * @return 对象,为空或不是合法的JSON时返回null
	 */
	public static <T> T parseObject(String json, Class<T> clazz) {
		if (StringUtil.isEmpty(json)) {
			return null;
		}
		try {
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
			MyLog.e(TAG, "JSON解析失败：" + json, e);
			return null;
		}
	}

	/**
	 * JSON数组字符串转列表
	 * 
	 * @param json
	 * @param clazz
	 * @return 列表,为空或不是合法的JSON数组时返回空列表
	 */
	public static <T> List<T> parseList(String json, Class<T> clazz) {
		List<T> list = null;
		if (StringUtil.notEmpty(json)) {
			try {
				list = JSON.parseArray(json, clazz);
			} catch (Exception e) {
				MyLog.e(TAG, "JSON解析失败：" + json, e);
			}
		}
		// Also covers a null result from parseArray and the failure path, so callers always get a
		// non-null list.
		if (list == null) {
			list = new ArrayList<T>();
		}
		return list;
	}

	/**
	 * 取JSON数组的第一个元素
	 * 
	 * @param json
	 * @param clazz
	 * @return 第一个元素,没有时返回null
	 */
	public static <T> T parseFirstFromJsonList(String json, Class<T> clazz) {
		List<T> list = parseList(json, clazz);
		if (list.isEmpty()) {
			return null;
		}
		// Every element is parsed, but only the first is returned.
		return list.get(0);
	}
}
