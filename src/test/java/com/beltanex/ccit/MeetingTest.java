package com.beltanex.ccit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beltanex.android.framework.widget.datepicker.WheelView;
import com.beltanex.ccit.activity.MettingCalendarActivity;
import com.beltanex.ccit.db.CalendarDao;
import com.beltanex.ccit.domain.MeetingSchedule;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ischool.ccit.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import stub.AppStart;

/** This week's meetings and the history, a reminder, its alarm and a reboot. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {

	@ClassRule
	public static final ExternalResource SERVER = TestSupport.stubServer();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void fresh() {
		AppModel.mettingList = null;
		AppModel.historyList = null;
		CalendarDao.getInstance(app).destroy(); // the DAO keeps the first context it is given
	}

	/** The list of a page of the meetings screen (0 this week, 1 history) once its rows are in. */
	private static ListView page(Activity a, int index) throws Exception {
		ViewPager pager = (ViewPager) a.findViewById(R.id.metting_pagers);
		View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
		ListView list = (ListView) page.findViewById(R.id.metting_listview);
		AppStart.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView t = (TextView) adapter.getView(i, null, list).findViewById(R.id.tv_meeting_title);
			if (t != null) {
				titles.add(t.getText().toString());
			}
		}
		return titles;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The meetings screen, opened from its home tile. */
	private static Activity start() throws Exception {
		return (MettingCalendarActivity) TestSupport.tile(R.id.main_menu_bg_gv, 13);
	}

	/** Opens this week's meeting at the position on its detail screen. */
	private static Activity detail(int position) throws Exception {
		Activity a = start();
		ListView week = page(a, 0);
		page(a, 1); // the history page's 1014 too: its reply must not land after the next test's reset
		week.performItemClick(week.getAdapter().getView(position, null, week), position, position);
		return AppStart.start(shadowOf(a).getNextStartedActivity());
	}

	/** Taps "add reminder", turns the wheels to now + the minutes (whole minutes) and confirms; returns that time. */
	private static Calendar remind(Activity detail, int minutes) {
		Calendar at = Calendar.getInstance();
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		at.add(Calendar.MINUTE, minutes);
		detail.findViewById(R.id.metting_details_btn).performClick();
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(at.get(Calendar.YEAR) - 1990);
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(at.get(Calendar.MONTH));
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(at.get(Calendar.DAY_OF_MONTH) - 1);
		((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(at.get(Calendar.HOUR_OF_DAY));
		((WheelView) picker.findViewById(R.id.min)).setCurrentItem(at.get(Calendar.MINUTE));
		picker.findViewById(R.id.affirm_button).performClick();
		return at;
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private void reboot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
	}

	// this week's meetings; the history pages back by the last date and the ids shown on it
	@Test
	public void thisWeeksMeetingsAndHistoryPagedBackByCursor() throws Exception {
		Activity a = start();
		assertEquals("[教学工作例会, 学生工作会议, 期末考试安排会]", titles(page(a, 0)).toString());
		a.findViewById(R.id.metting_rb_history).performClick();
		ListView history = page(a, 1);
		assertEquals("[网络安全培训, 安全工作部署会, 科研项目申报说明会, 党委中心组学习, 校园文化建设研讨会]", titles(history).toString());
		TextView more = (TextView) history.getAdapter().getView(5, null, history);
		more.performClick(); // the last two shown (ids 7, 6) share 2026-11-26: id 5 of that day still follows
		shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
		AppStart.waitFor(() -> history.getAdapter().getCount() == 7 + 1);
		assertEquals("[图书馆工作会议, 新学期工作部署会]", titles(history).subList(5, 7).toString());
		more.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
		AppStart.waitFor(() -> a.getString(R.string.load_full).equals(more.getText().toString()));
		assertEquals(7 + 1, history.getAdapter().getCount());
	}

	// rule: with a single meeting in the history, more pages back from that meeting alone
	@Test
	public void historyOfOneMeetingPagesBackFromIt() throws Exception {
		List<Object> meetings = TestSupport.server.data().getJSONArray("meetings");
		List<Object> older = new ArrayList<>(meetings.subList(0, 6)); // ids 4 to 9, before 网络安全培训
		meetings.removeAll(older);
		try {
			Activity a = start();
			a.findViewById(R.id.metting_rb_history).performClick();
			ListView history = page(a, 1);
			assertEquals("[网络安全培训]", titles(history).toString());
			TextView more = (TextView) history.getAdapter().getView(1, null, history);
			more.performClick();
			shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
			AppStart.waitFor(() -> a.getString(R.string.load_full).equals(more.getText().toString()));
		} finally {
			meetings.addAll(0, older);
		}
	}

	// a reminder on a meeting arms an alarm, a reboot re-arms it, at its time the alert rings
	@Test
	public void reminderArmsAlarmThatSurvivesRebootAndRingsTheAlert() throws Exception {
		Activity detail = detail(2);
		assertEquals("期末考试安排会", text(detail, R.id.metting_details_title_content));
		assertEquals("教务处", text(detail, R.id.metting_details_unit_content));
		assertEquals("各院系主任", text(detail, R.id.metting_details_person_content));
		Calendar at = remind(detail, 10);
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(at.getTime()),
				text(detail, R.id.metting_details_remidtime_content));
		ScheduledAlarm armed = alarms().getNextScheduledAlarm();
		assertEquals(at.getTimeInMillis(), armed.triggerAtTime);
		assertNull(alarms().peekNextScheduledAlarm()); // taken off, as a reboot clears the alarms
		reboot();
		ScheduledAlarm rearmed = alarms().peekNextScheduledAlarm();
		assertEquals(at.getTimeInMillis(), rearmed.triggerAtTime);
		alarms().fireAlarm(rearmed);
		Activity alert = AppStart.start(shadowOf(app).getNextStartedActivity());
		assertEquals("\u00a0\u00a0期末考试安排会", text(alert, R.id.tv_note_content));
		alert.findViewById(R.id.cancel_alarm).performClick();
		assertEquals(true, alert.isFinishing());
	}

	// rule: a reminder not more than five minutes ahead is refused, and nothing is armed or stored
	@Test
	public void reminderFiveMinutesAheadIsRefused() throws Exception {
		Activity detail = detail(0);
		remind(detail, 5);
		assertEquals("提醒时间至少大于当前时间5分钟", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(detail, R.id.metting_details_remidtime_content));
		assertNull(alarms().peekNextScheduledAlarm());
		assertEquals(0, CalendarDao.getInstance(app).selectCalendarAfterNow().size());
	}

	// rule: a reboot re-arms the stored reminders still ahead, keyed by meeting id, and not the past ones
	@Test
	public void rebootRearmsOnlyFutureReminders() throws Exception {
		CalendarDao dao = CalendarDao.getInstance(app);
		Calendar past = Calendar.getInstance();
		past.set(Calendar.MILLISECOND, 0);
		past.add(Calendar.HOUR, -1);
		Calendar ahead = (Calendar) past.clone();
		ahead.add(Calendar.DATE, 1);
		dao.saveCalendar(meeting(9, "安全工作部署会", past));
		dao.saveCalendar(meeting(12, "学生工作会议", ahead));
		reboot();
		List<ScheduledAlarm> armed = alarms().getScheduledAlarms();
		assertEquals(1, armed.size());
		assertEquals(ahead.getTimeInMillis(), armed.get(0).triggerAtTime);
		Intent alert = shadowOf(armed.get(0).operation).getSavedIntent();
		assertEquals("学生工作会议", alert.getStringExtra("key_clocck_content"));
		assertEquals(12, shadowOf(armed.get(0).operation).getRequestCode());
	}

	private static MeetingSchedule meeting(int id, String content, Calendar remind) {
		MeetingSchedule m = new MeetingSchedule();
		m.setMeetingId(id);
		m.setMeetingContent(content);
		m.setRemindTime(remind.getTime());
		return m;
	}
}
