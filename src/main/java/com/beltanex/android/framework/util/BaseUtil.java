/*
 * Sleep helper that hides the checked exception.
 */
package com.beltanex.android.framework.util;

/**
 * 基础工具类
 */
public class BaseUtil {

	/**
	 * 当前线程休眠,被中断时直接返回
	 * 
	 * @param millis 毫秒
	 */
	public static void threadSleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Sleep cleared the interrupt flag; setting it again lets callers still see the
			// interruption.
			Thread.currentThread().interrupt();
		}
	}
}
