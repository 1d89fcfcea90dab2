/*
 * Drives the one-card, attendance, punch-in and fitness-test screens against the stub server,
 * reading results from adapters, popups, fragments and the stub's own JSON data. The location fix
 * is faked through ccit.location.* system properties set by standAt, and the latitude and
 * longitude are cleared after each test. Several tests change a value in the stub's shared data
 * after a screen has loaded, so the screen's check and the server's check disagree, and then
 * restore that value in finally so later tests see the original. Logging in and opening a tile go
 * through TestSupport; starting a screen from a recorded intent goes through AppStart.
 */
package com.beltanex.ccit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.media.SoundPool;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.beltanex.android.framework.widget.datepicker.WheelView;
import com.beltanex.ccit.activity.AttendanceActivity;
import com.beltanex.ccit.activity.AttendancePunchCardActivity;
import com.beltanex.ccit.activity.BaseActivity;
import com.beltanex.ccit.activity.OneCardActivity;
import com.beltanex.ccit.activity.PhySiqueMontorDetailsActivity;
import com.beltanex.ccit.activity.PhysiqueMonitorActivity;
import com.beltanex.ccit.domain.TExamInfoDto;
import com.beltanex.ccit.fragment.OneCardFragment;
import com.beltanex.ischool.ccit.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.AppStart;

/** One-card, attendance, punch-in and the fitness test, against the stub. */
@RunWith(RobolectricTestRunner.class)
public class OneCardTest {

	/**
	 * One stub for the whole class; changes to its data last between tests unless they are
	 * restored.
	 */
	@ClassRule
	public static final ExternalResource SERVER = TestSupport.stubServer();

	/** The stub's campus centre is 32.06, 118.80 with a radius of 500 m. */
	private static void standAt(String lat, String lng, String accuracy) {
		// The four properties describe one fix: position, accuracy radius in metres, and the
		// address shown for it.
		System.setProperty("ccit.location.lat", lat);
		System.setProperty("ccit.location.lng", lng);
		System.setProperty("ccit.location.radius", accuracy);
		System.setProperty("ccit.location.addr", "示例校区图书馆");
	}

	@After
	public void noLocation() {
		// Only latitude and longitude are cleared, which is enough to leave no fix; the punch test
		// relies on this when it calls noLocation directly.
		System.clearProperty("ccit.location.lat");
		System.clearProperty("ccit.location.lng");
	}

	/** Logs in and clicks the n-th tile of the main screen's services grid; returns the screen it starts. */
	private static Activity openTile(String account, int tile) throws Exception {
		TestSupport.login(account, "123456");
		return TestSupport.tile(R.id.main_menu_bg_gv, tile);
	}

	private static Activity open(Class<?> screen) throws Exception {
		return AppStart.start(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		// The search starts at the decor view, so views in the whole window are found.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Each group becomes "title=childCount", joined by spaces; for example, two March rows and one
	 * February row give "2024年03月=2 2024年02月=1".
	 */
	private static String groups(ExpandableListView list) {
		ExpandableListAdapter ad = list.getExpandableListAdapter();
		StringBuilder s = new StringBuilder();
		for (int g = 0; g < ad.getGroupCount(); g++) {
			View row = ad.getGroupView(g, false, null, list);
			s.append(((TextView) row.findViewById(R.id.onecard_group_title)).getText()).append('=')
					.append(ad.getChildrenCount(g)).append(' ');
		}
		return s.toString().trim();
	}

	private static ExpandableListView page(Activity a, int index) {
		int n = 0;
		// Only OneCardFragment instances are counted, in the fragment manager's order: 0 is the
		// expenses page and 1 the deposits page. If fewer are attached, the method returns null.
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (f instanceof OneCardFragment && n++ == index) {
				return (ExpandableListView) f.getView().findViewById(R.id.elv_one_card);
			}
		}
		return null;
	}

	@Test
	public void oneCardGroupsExpensesAndDepositsByMonth() throws Exception {
		Activity card = openTile("student1", 0);
		assertTrue(card instanceof OneCardActivity);
		// Both pages load on their own, so the test waits until each has an adapter before reading
		// either.
		AppStart.waitFor(() -> page(card, 0).getExpandableListAdapter() != null
				&& page(card, 1).getExpandableListAdapter() != null);
		assertEquals("2024年03月=2 2024年02月=1", groups(page(card, 0)));
		View first = page(card, 0).getExpandableListAdapter().getChildView(0, 0, false, null, page(card, 0));
		// The three fields of the first child row are joined with spaces: date and time, place,
		// and amount.
		assertEquals("18号 12:05 第一食堂 :￥8.50", text(first, R.id.effectdate) + " " + text(first, R.id.propDescription)
				+ " " + text(first, R.id.result));
		((RadioButton) card.findViewById(R.id.rb_saving)).setChecked(true);
		idle();
		// Checking the deposits radio button moves the pager to its second page.
		assertEquals(1, ((android.support.v4.view.ViewPager) card.findViewById(R.id.one_card_pagers)).getCurrentItem());
		assertEquals("2024年03月=1 2024年01月=1", groups(page(card, 1)));
	}

	/** The month wheel picks 2024-03: the year wheel counts from 1990. */
	private static void pickMarch2024(Activity a) {
		((TextView) a.findViewById(R.id.title_right_btn)).performClick();
		// The year wheel counts from 1990, so item 34 is 2024; the month wheel counts from 0, so
		// item 2 is March.
		View picker = latestPopup().getContentView();
		((WheelView) picker.findViewById(com.beltanex.hhsoft_android_freamwork.R.id.year)).setCurrentItem(2024 - 1990);
		((WheelView) picker.findViewById(com.beltanex.hhsoft_android_freamwork.R.id.month)).setCurrentItem(2);
		picker.findViewById(com.beltanex.hhsoft_android_freamwork.R.id.affirm_button).performClick();
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Opens the type menu from the title; returns its list. */
	private static ListView typeMenu(Activity a) {
		((TextView) a.findViewById(R.id.title_name)).performClick();
		// The type menu opens as a popup window, and its list is read from that popup's content
		// view.
		return (ListView) latestPopup().getContentView().findViewById(R.id.listView);
	}

	/**
	 * The chosen text view of each row is collected, with the rows joined by single spaces.
	 */
	private static String rows(ListView list, int textId) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			s.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText()).append(' ');
		}
		return s.toString().trim();
	}

	private static void click(ListView list, int position) {
		// Position is passed as the row id as well, and the row view is built fresh from the
		// adapter.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void attendanceSwitchesMonthAndType() throws Exception {
		Activity a = openTile("student1", 2);
		assertTrue(a instanceof AttendanceActivity);
		ListView list = (ListView) a.findViewById(R.id.attendance_list);
		AppStart.waitFor(() -> list.getAdapter() != null);
		// Before any choice, a student sees the morning exercise type and the current month.
		assertEquals("学生早锻炼考勤", text(a, R.id.title_name));
		pickMarch2024(a);
		AppStart.waitFor(() -> list.getAdapter().getCount() == 2);
		// The title button shows the picked month as year.month.
		assertEquals("2024.03", text(a, R.id.title_right_btn));
		assertEquals("03月04日 03月05日", rows(list, R.id.tv_startTime));
		assertEquals("正常 迟到", rows(list, R.id.tv_comments));
		ListView menu = typeMenu(a);
		assertEquals("学生早锻炼考勤 学生活动考勤 学生晚归登记", rows(menu, R.id.textView));
		// Row 1 switches to activity attendance, which the stub has one March entry for.
		click(menu, 1);
		AppStart.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("学生活动考勤", text(a, R.id.title_name));
		assertEquals("03月10日", rows(list, R.id.tv_startTime));
		click(typeMenu(a), 2);
		AppStart.waitFor(() -> list.getAdapter().getCount() == 0);
		// With no rows, the empty-content view is shown instead.
		assertEquals(View.VISIBLE, a.findViewById(R.id.message_no_content).getVisibility());
	}

	@Test
	public void teacherAttendanceOnlyForTeachers() throws Exception {
		TestSupport.login("teacher1", "123456");
		Activity a = open(AttendanceActivity.class);
		assertEquals("教师考勤", text(a, R.id.title_name));
		// A teacher account gets the teacher type first in the menu and as the default title,
		// followed by the three student types.
		assertEquals("教师考勤 学生早锻炼考勤 学生活动考勤 学生晚归登记", rows(typeMenu(a), R.id.textView));
		ListView list = (ListView) a.findViewById(R.id.attendance_list);
		AppStart.waitFor(() -> list.getAdapter() != null); // the first month's reply, before another month is asked
		pickMarch2024(a);
		AppStart.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("正常", rows(list, R.id.tv_comments));
	}

	private static BaiduMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.bmapView)).getMap();
	}

	/** Waits until the punches are listed (after the scope) and a fix is shown against the scope; is the button on? */
	private static boolean punchOn(Activity a) throws Exception {
		ListView list = (ListView) a.findViewById(R.id.punch_card_time_list);
		// Set infoWindow and myLocationData fields on the map mark that the scope and the fix have
		// both been drawn. idle then lets the button state settle.
		AppStart.waitFor(() -> list.getAdapter() != null && map(a).infoWindow != null && map(a).myLocationData != null);
		idle();
		// The button counts as on only when a click listener is attached to it.
		return a.findViewById(R.id.btn_punch_card).hasOnClickListeners();
	}

	private static JSONArray punches() {
		return TestSupport.server.data().getJSONArray("punchRecords");
	}

	@Test
	public void punchInsideRadiusSavesAndListsIt() throws Exception {
		// Turns the GPS provider on before the screen checks for a fix.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		standAt("32.0601", "118.8001", "30");
		Activity a = openTile("student1", 5);
		assertTrue(a instanceof AttendancePunchCardActivity);
		ListView list = (ListView) a.findViewById(R.id.punch_card_time_list);
		AppStart.waitFor(() -> list.getAdapter() != null && a.findViewById(R.id.btn_punch_card).hasOnClickListeners());
		assertEquals("示例校区图书馆", text(a, R.id.my_location_value));
		assertEquals("(精确到：30米)", text(a, R.id.my_location_raduis));
		// Two overlays are expected once the scope and the fix are drawn.
		assertEquals(2, map(a).overlays.size());
		// The count is taken before punching, so the new record is found at index before.
		int before = punches().size();
		assertEquals("2024-03-04 07:58:00", rows(list, R.id.tv_punch_card_time));
		a.findViewById(R.id.btn_punch_card).performClick();
		AppStart.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, punches().size());
		JSONObject saved = punches().getJSONObject(before);
		assertEquals(1, saved.getIntValue("userId"));
		assertEquals("32.0601", saved.getString("latitude"));
		// The new punch is listed first, so the joined rows start with its time followed by a
		// space.
		assertTrue(rows(list, R.id.tv_punch_card_time).startsWith(saved.getString("recordTime") + " "));
		// sp is a private field of BaseActivity and is read by reflection to ask the SoundPool
		// shadow whether the punch sound played.
		Field sp = BaseActivity.class.getDeclaredField("sp");
		sp.setAccessible(true);
		assertTrue(shadowOf((SoundPool) sp.get(a)).wasResourcePlayed(R.raw.punch));
	}

	@Test
	public void punchButtonStaysOffOutsideRadiusOrWithPoorAccuracy() throws Exception {
		TestSupport.login("student1", "123456");
		standAt("32.0700", "118.8000", "30"); // about 1.1 km north of the centre
		assertFalse(punchOn(open(AttendancePunchCardActivity.class)));
		// Same spot, but an accuracy of 200 m is too coarse, so the button stays off.
		standAt("32.0601", "118.8001", "200");
		Activity a = open(AttendancePunchCardActivity.class);
		assertFalse(punchOn(a));
		assertEquals("(精确到：200米)", text(a, R.id.my_location_raduis));
		// Clearing latitude and longitude leaves no fix at all.
		noLocation();
		assertFalse(punchOn(open(AttendancePunchCardActivity.class)));
	}

	@Test
	public void punchRefusedWithMockLocationsOrOutsideTheServersRadius() throws Exception {
		TestSupport.login("student1", "123456");
		standAt("32.0601", "118.8001", "30");
		int before = punches().size();
		// With mock locations allowed, the button is still on, but a click is refused with a
		// toast.
		Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 1);
		Activity a = open(AttendancePunchCardActivity.class);
		assertTrue(punchOn(a));
		a.findViewById(R.id.btn_punch_card).performClick();
		assertEquals("请关闭系统设置中的允许模拟位置选项！", ShadowToast.getTextOfLatestToast());
		Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0);
		// The server's scope is shrunk to 5 m while the screen keeps the 500 m it loaded, so only
		// the server's check refuses.
		JSONObject scope = TestSupport.server.data().getJSONArray("punchScopes").getJSONObject(0);
		scope.put("centerSpace", 5);
		try {
			a.findViewById(R.id.btn_punch_card).performClick(); // the screen still holds the 500 m it loaded
			AppStart.waitFor(() -> "不在打卡范围内".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// The original 500 m is put back for later tests.
			scope.put("centerSpace", 500);
		}
		// Neither refusal stored a punch.
		assertEquals(before, punches().size());
	}

	/** Clicks the list's row at position (the pull header is row 0) and starts the detail screen it asks for. */
	private static Activity openExamItem(Activity list, int position) throws Exception {
		// Row 0 is the pull header, so content rows start at position 1.
		ListView lv = (ListView) list.findViewById(R.id.physique_monitor_listview);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		// The detail screen is started for a result, so its intent is read from the for-result
		// record.
		return AppStart.start(shadowOf(list).getNextStartedActivityForResult().intent);
	}

	private static TExamInfoDto examRow(Activity list, int position) {
		ListView lv = (ListView) list.findViewById(R.id.physique_monitor_listview);
		// Each row's title view carries its TExamInfoDto as a tag.
		return (TExamInfoDto) lv.getAdapter().getView(position, null, lv).findViewById(R.id.physique_monitor_title_content).getTag();
	}

	private static void enter(Activity detail, String value) {
		((TextView) detail.findViewById(R.id.physique_monitor_details_grade_edit)).setText(value);
		detail.findViewById(R.id.physique_monitor_details_save).performClick();
	}

	private static JSONObject storedScore(int infoId) {
		for (Object o : TestSupport.server.data().getJSONArray("examScores")) {
			JSONObject s = (JSONObject) o;
			// A score matches when both its infoId and its student number xh match.
			if (s.getIntValue("infoId") == infoId && "student1".equals(s.getString("xh"))) {
				return s;
			}
		}
		return null;
	}

	@Test
	public void fitnessResultInRangeIsSavedAndListed() throws Exception {
		Activity list = openTile("student1", 6);
		assertTrue(list instanceof PhysiqueMonitorActivity);
		ListView lv = (ListView) list.findViewById(R.id.physique_monitor_listview);
		// Five rows: the pull header, three items and the footer.
		AppStart.waitFor(() -> lv.getAdapter().getCount() == 5); // header, 3 items, footer
		assertEquals("春季体测·1000米跑", examRow(list, 1).getTitle());
		assertEquals("春季体测·立定跳远", examRow(list, 3).getTitle());
		Activity detail = openExamItem(list, 2);
		assertEquals("50米跑", text(detail, R.id.physique_monitor_details_subject_name));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.physique_monitor_details_alpha).getVisibility());
		enter(detail, "7.8");
		AppStart.waitFor(detail::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("7.8", storedScore(1).getString("examScore"));
		// The detail screen's result code is handed back to the list, which then reloads the row.
		shadowOf(list).receiveResult(new Intent(list, PhySiqueMontorDetailsActivity.class), shadowOf(detail).getResultCode(), null);
		AppStart.waitFor(() -> "7.8".equals(examRow(list, 2).getExamScore()));
		// Reopening the item shows the saved score in the edit field.
		assertEquals("7.8", text(openExamItem(list, 2), R.id.physique_monitor_details_grade_edit));
	}

	@Test
	public void fitnessResultOutOfRangeIsRefused() throws Exception {
		TestSupport.login("student1", "123456");
		Activity list = open(PhysiqueMonitorActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.physique_monitor_listview);
		AppStart.waitFor(() -> lv.getAdapter().getCount() == 5);
		Activity detail = openExamItem(list, 2);
		enter(detail, "20");
		// The screen checks the entry against its own range of 5 to 15 seconds, so 20 is refused
		// without a request.
		assertEquals("填写的数据不在正常范围内正常范围是:(5秒 ~ 15秒)", ShadowToast.getTextOfLatestToast());
		JSONObject item = TestSupport.server.data().getJSONArray("examItems").getJSONObject(0);
		// The server's maximum is lowered to 10, so 12 passes the screen's check but not the
		// server's.
		item.put("rangeMax", "10");
		try {
			enter(detail, "12"); // within the range the screen was given
			AppStart.waitFor(() -> "成绩不在有效范围内".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			item.put("rangeMax", "15");
		}
		// The refused entry leaves the detail screen open, and no score of 12 is stored.
		assertFalse(detail.isFinishing());
		assertTrue(storedScore(1) == null || !"12".equals(storedScore(1).getString("examScore")));
	}
}
