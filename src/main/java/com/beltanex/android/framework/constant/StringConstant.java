/*
 * String keys for passing URL, cache mode, title and client type to a WebView screen, together
 * with client-type values, digit strings and connection-error codes.
 */
package com.beltanex.android.framework.constant;

/**
 * 常用字符串参数
 */
public class StringConstant {
	/**
	 * Webview参数
	 * 加载路径
	 */
	public static final String LOAD_WEBVIEW_CLIENT_HTTPURL = "httpUrl";

	/**
	 * Webview参数
	 * 加载 标记
	 */
	public static final  String LOAD_WEBVIEW_CLIENT_CACHE_MODEL = "cache_model";

	/**
	 * Decimal strings with the same values as NumberConstant.ZERO through THREE.
	 */
	public static final String ZERO = "0";
	public static final String ONE = "1";
	public static final String TWO = "2";
	public static final String THREE = "3";
	
	/**
	 * Webview参数
	 * 加载页面TITLE
	 */
	public static final  String LOAD_WEBVIEW_CLIENT_TITLE = "titleName";

	/**
	 * WebView类型参数
	 */
	public static final  String LOAD_WEBVIEW_CLIENT_TYPE = "clientType";
	/**
	 * 对应WebView类型参数值
	 */
	public interface WebViewClientType{
		/**
		 * Values for the LOAD_WEBVIEW_CLIENT_TYPE extra.
		 */
		public final static String CHROM_CLIENT = "chrom";//CHROM核
		public final static String DEFAULT_CLIENT = "default";//DEFAULT核
	}

	/**
	 * String forms of the error cases that NumberConstant encodes as -1001 and -1002.
	 */
	public static final String HTTP_CONNECTION_TIMEOUT_CODE = "http_connection_timeout";

	public static final String HTTP_CONNECTION_SERVER_REFUSE_CODE = "http_connection_server_refuse";

}
