/*
 * Named int constants: small numbers plus negative codes for connection timeout, refused
 * connection and page not found.
 */
package com.beltanex.android.framework.constant;

/**
 * 常用数字参数
 */
public class NumberConstant {
	public static final int MINUS_ONE = -1;
	public static final int ZERO = 0;
	public static final int ONE = 1;
	public static final int TWO = 2;
	public static final int THREE = 3;
	public static final int FOUR = 4;
	public static final int FIVE = 5;
	public static final int SIX = 6;
	public static final int SEVEN = 7;
	public static final int EIGHT = 8;
	public static final int NINE = 9;
	public static final int TEN = 10;
	/**
	 * The fields are not in numeric order (ELEVEN follows TWENTY), so look them up by name.
	 */
	public static final int TWELF = 12;
	public static final int TWENTY = 20;
	public static final int ELEVEN = 11;
	public static final int FIFTEEN = 15;
	public static final int EIGHTEEN = 18;
	public static final int THRITY = 30;
	public static final int NUMBER_100 = 100;
	
	/**
     * 连接服务器异常
     */
	public static final int HTTP_CONNECTION_TIMEOUT = -1001;
	
	/**
     * 拒绝连接
     */
	public static final int HTTP_CONNECTION_SERVER_REFUSE_CODE = -1002;
	
	/**
     * 找不到页面
     */
	public static final int NOT_FIND_PAGER = -404;

}
