/*
 * Declares a serializable callback that rotates something about a given centre point, together
 * with two tag string constants, "one" and "two".
 */
package com.beltanex.android.framework.util;

import java.io.Serializable;

/**
 * 点击tabhost时，对menu的一些处理(主要针对是反转图标箭头)
 */
public interface ITabHostMenuHandler extends Serializable{

	final class SUB_NAME {
		public static final String TAG_ONE = "one";
		public static final String TAG_TWO = "two";
	}
	
	void applyRotation(int subName,float centerX,float centerY);
}
