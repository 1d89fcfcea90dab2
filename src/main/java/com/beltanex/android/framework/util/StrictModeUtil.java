/*
 * Turns on StrictMode for the calling thread and for the whole VM, detecting every supported
 * violation and only logging it.
 */
package com.beltanex.android.framework.util;

import android.os.StrictMode;

/**
 * 严格模式工具类
 */
public class StrictModeUtil {

	/**
	 * 开启严格模式,违规时只写日志
	 */
	public static void enableStrictMode() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectAll()
				.penaltyLog()
				.build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectAll()
				.penaltyLog()
				.build());
	}
}
