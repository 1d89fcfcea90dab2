/*
 * Caches the system AlarmManager in a static field on first use and schedules one-shot alarms
 * through it at a given Date.
 */
package com.beltanex.android.framework.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.beltanex.android.framework.log.MyLog;

import java.util.Date;

/**
 * alarm服务公共操作
 * 
 */
public class AlarmUtil {

	private static AlarmManager alarmManager;
	private final static String TAG = AlarmUtil.class.getSimpleName();
	
	/**
	 * 获取AlarmManager
	 * 
	 * @param mContext
	 * @return 上下文为空时返回null
	 */
	public static AlarmManager getAlarmManager(Context mContext) {
		if(mContext==null){
			MyLog.log(TAG,"上下文对象不能为空");
			// installSingleAlarm calls set on this result directly, so callers must pass a
			// non-null context.
			return null;
		}
		if (alarmManager == null) {
			alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		}
		return alarmManager;
	}

	/**
	 * 安装一个单次的闹铃任务
	 * 
	 * @param mContext
	 * @param pendingIntent
	 * @param alarmTime
	 */
	public static void installSingleAlarm(Context mContext, PendingIntent pendingIntent, Date alarmTime) {
		AlarmManager am = getAlarmManager(mContext);
		// RTC_WAKEUP takes wall-clock milliseconds from getTime and wakes the device when the
		// alarm fires.
		am.set(AlarmManager.RTC_WAKEUP, alarmTime.getTime(), pendingIntent);
	}
	
	
}
