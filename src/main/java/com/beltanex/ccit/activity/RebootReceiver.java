/*
 * On each received broadcast, loads the schedules that come after now from CalendarDao and sets
 * one alarm per schedule through AlarmManagerService. Each alarm targets AlarmAlertActivity with
 * the meeting content in its extras. Schedules without a reminder time are logged and skipped.
 */
package com.beltanex.ccit.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.beltanex.android.framework.log.MyLog;
import com.beltanex.android.framework.service.AlarmManagerService;
import com.beltanex.ccit.db.CalendarDao;
import com.beltanex.ccit.domain.MeetingSchedule;

import java.util.Date;
import java.util.List;

/***********************************************************************
 * <pre>
 * FileName:     RebootReceiver.java
 *
 * Description:  开关机广播接受者
 * </pre>
 **********************************************************************/
public class RebootReceiver extends BroadcastReceiver {
	private static final String TAG = RebootReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		CalendarDao dao = CalendarDao.getInstance(context);
		List<MeetingSchedule> calendarlist = dao.selectCalendarAfterNow();
		// A null list is only logged; an empty list simply sets no alarms.
		if (calendarlist == null) {
			MyLog.e(TAG, "日程数据为空");
		} else {
			// 设置下次闹钟
			for (MeetingSchedule calendar : calendarlist) {
				setStartClock(context, calendar);
			}
		}
	}

	/**
	 * 设置闹钟
	 * 
	 * @param context
	 * @param calendar
	 */
	private void setStartClock(Context context, MeetingSchedule calendar) {
		Date remindTime = calendar.getRemindTime();
		if (remindTime == null) {
			MyLog.e(TAG, "提示时间为空");
		} else {
			long clocltime = remindTime.getTime();
			// The meeting id is the request code passed to setAlarm, and the meeting content
			// travels in the intent extras for AlarmAlertActivity to read.
			int reqeustCode = calendar.getMeetingId();
			Bundle bundle = new Bundle();
			Intent intent = new Intent(context, AlarmAlertActivity.class);
			bundle.putString("key_clocck_content", calendar.getMeetingContent());
			intent.putExtras(bundle);
			AlarmManagerService alarmManagerService = AlarmManagerService.getInstance(context);
			alarmManagerService.setAlarm(Long.valueOf(clocltime), reqeustCode, intent);
		}
	}
}
