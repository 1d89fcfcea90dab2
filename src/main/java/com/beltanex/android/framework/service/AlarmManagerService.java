/*
 * Schedules one-shot wake-up alarms that open an activity at a wall-clock time. Each getInstance
 * call builds a new object around the given context, and both setAlarm overloads end in the Long
 * version.
 */
package com.beltanex.android.framework.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

/**
 * 计时服务类
 */
public class AlarmManagerService {
	public static Integer CALENDAR_ALARM_REQUEST_CODE = 0;

	private Context mContext;

	private AlarmManagerService(Context context) {
		this.mContext = context;
	}

	/**
	 * 获取实例
	 */
	public static AlarmManagerService getInstance(Context context) {
		return new AlarmManagerService(context);
	}

	/**
	 * 创建一个唯一的PendingIntent实例
	 */
	public PendingIntent getDistinctPendingIntent(Intent intent, int requestCode) {
		// FLAG_UPDATE_CURRENT reuses a matching PendingIntent for the same requestCode and
		// replaces its extras, so setting an alarm with an existing code and an equal intent
		// replaces the earlier alarm.
		PendingIntent pi = PendingIntent.getActivity(mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pi;
	}

	/**
	 * 设置计时
	 */
	public void setAlarm(Long triggerAtTime, int requestCode, Intent intent) {
		PendingIntent pi = getDistinctPendingIntent(intent, requestCode);
		AlarmManager manager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		manager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pi);// 设置一个闹钟，第一个参数AlarmManager.RTC_WAKEUP表示闹钟在睡眠状态下会唤醒系统并执行提示功能；第二个参数是触发提醒的时间
	}
	/**
	 * 设置计时
	 */
	public void setAlarm(Date alarmDate, int requestCode, Intent intent) {
		// Milliseconds since the epoch, the time base RTC_WAKEUP expects.
		Long triggerAtTime = alarmDate.getTime();
		setAlarm(triggerAtTime, requestCode, intent);
	}
}
