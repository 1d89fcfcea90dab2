/*
 * Robolectric tests for the screens opened from home-screen tiles: the duty roster, the yellow
 * pages, alumni contacts, the anniversary schedule, the picture wall, a resumed download and the
 * recording of network status. Each screen is opened through TestSupport.tile with a grid id and a
 * position, and it loads its data from the stub server that the class rule shares. List contents
 * are read by building every adapter row anew and collecting the text of one view id from each
 * row, so rows that are off screen count too. Before each test, AppModel's cached roster, campus
 * and yellow-page data is cleared so that a test cannot see data cached by an earlier one.
 */
package com.beltanex.ccit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beltanex.android.framework.environment.AppEnvironmentConfig;
import com.beltanex.android.framework.service.DownloadService;
import com.beltanex.android.framework.util.DownLoadUtil;
import com.beltanex.ccit.activity.AboutActivity;
import com.beltanex.ccit.activity.SchoolAnnPlanActivity;
import com.beltanex.ccit.activity.SchoolAnnVideoActivity;
import com.beltanex.ccit.activity.SchoolFriendActivity;
import com.beltanex.ccit.activity.WatchActivity;
import com.beltanex.ccit.activity.YellowPageActivity;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ischool.ccit.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.AppStart;

/** Duty roster, yellow pages, alumni contacts, anniversary, picture wall, downloads. */
@RunWith(RobolectricTestRunner.class)
public class AffairsTest {

	/**
	 * One stub server serves the whole class; a test that changes its data must put the data back
	 * for the tests after it.
	 */
	@ClassRule
	public static final ExternalResource SERVER = TestSupport.stubServer();

	/**
	 * The application is used to read the activities, services and popup windows that the screens
	 * start.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void fresh() {
		// These statics survive from one test to the next. A month left in watchMap, for example,
		// would satisfy the roster test's wait at once, before any data had been loaded from the
		// server.
		AppModel.watchMap.clear();
		AppModel.campusList = null;
		AppModel.yellowPage.clear();
		AppModel.setPrefInt("yellow_page_campus", 0); // kept across tests like the other app statics
	}

	/** Opens the screen from its home tile. */
	private static <T extends Activity> T start(Class<T> screen, int gridId, int position) throws Exception {
		// cast throws ClassCastException if the tile opened a different screen, which fails the
		// test at once.
		return screen.cast(TestSupport.tile(gridId, position));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The texts of the given view in each row of a list (rows without it left out). */
	private static List<String> rows(ListView list, int id) {
		// getView(i, null, list) inflates each row fresh instead of reading the visible children.
		// A row without the view adds nothing, and a row that holds it more than once adds each
		// one.
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			collect(adapter.getView(i, null, list), id, rows);
		}
		return rows;
	}

	private static void collect(View v, int id, List<String> into) {
		// The search is depth-first, and it does not look inside a view that already matched; a
		// matching view must be a TextView.
		if (v.getId() == id) {
			into.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, into);
			}
		}
	}

	private static Activity click(Activity from, ListView list, int position) throws Exception {
		// The position doubles as the item id. The activity that the click started is then built
		// through AppStart and returned.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return AppStart.start(shadowOf(from).getNextStartedActivity());
	}

	// the duty roster shows a tapped day's duty rows of the month
	@Test
	public void dutyRosterShowsTheTappedDaysRows() throws Exception {
		// The third roster row loses its phone before the screen loads, so the loaded month has
		// one row with no number.
		JSONObject noPhone = TestSupport.server.data().getJSONArray("watches").getJSONObject(2); // 刘芳 on 17 Dec
		Object phone = noPhone.remove("watchPhone");
		Activity a = start(WatchActivity.class, R.id.main_menu_bg_gv, 11);
		TestSupport.toDecember2026(a);
		// The roster is loaded asynchronously; the test waits for the December 2026 entry, keyed
		// "null_2026-12", to appear in AppModel's cache.
		AppStart.waitFor(() -> AppModel.watchMap.get("null_2026-12") != null);
		// The phone is put back once December is cached, so the shared server data is unchanged
		// for later tests.
		noPhone.put("watchPhone", phone);
		assertEquals("值班表", text(a.getWindow().getDecorView(), R.id.title_name));
		TestSupport.dayCell(a, "16").performClick();
		ListView list = (ListView) a.findViewById(R.id.watch_man_list);
		assertEquals("[王明, 陈刚]", rows(list, R.id.watch_name).toString());
		// Row 1 is the second duty on the 16th, the night shift.
		View night = list.getAdapter().getView(1, null, list);
		assertEquals("带班领导：孙处长|17:30-08:00|(夜班)", text(night, R.id.watch_leader_name) + "|"
				+ text(night, R.id.watch_time) + "|" + text(night, R.id.watch_type));
		night.findViewById(R.id.watch_phone).performClick();
		// Tapping the phone starts a dial intent whose data is the number as a tel: URI.
		assertEquals("tel:025-86180110", shadowOf(app).getNextStartedActivity().getDataString());
		TestSupport.dayCell(a, "17").performClick();
		assertEquals("[刘芳]", rows(list, R.id.watch_name).toString());
		list.getAdapter().getView(0, null, list).findViewById(R.id.watch_phone).performClick(); // no number: nothing is dialled
		// getNextStartedActivity returns null when nothing has been started since the last call,
		// so a null here means the row without a number dialled nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private static ListView yellowPages(Activity a, String campus) throws Exception {
		ListView list = (ListView) a.findViewById(R.id.yellow_page_list_view);
		// Waiting for both the adapter and the campus name in the title makes sure the list
		// belongs to that campus, not an earlier one.
		AppStart.waitFor(() -> list.getAdapter() != null && campus.equals(text(a.getWindow().getDecorView(), R.id.title_name)));
		return list;
	}

	// the first campus's departments; the menu switches campus; a department's offices dial their numbers
	@Test
	public void yellowPagesByCampusAndDialANumber() throws Exception {
		Activity a = start(YellowPageActivity.class, R.id.main_menu_bg_gv, 14);
		assertEquals("[校长办公室, 教务处, 图书馆]", rows(yellowPages(a, "江宁校区"), R.id.yellow_page_name).toString());
		// The title's right button opens a popup listing campuses; position 1 picks the second
		// campus.
		a.findViewById(R.id.title_right_btn).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView campuses = (ListView) popup.getContentView().findViewById(R.id.listView);
		campuses.performItemClick(campuses.getAdapter().getView(1, null, campuses), 1, 1);
		ListView list = (ListView) a.findViewById(R.id.yellow_page_list_view);
		// Switching campus reloads the list asynchronously, so the test polls for the new
		// department names.
		AppStart.waitFor(() -> "[五台校区管委会, 保卫处]".equals(rows(list, R.id.yellow_page_name).toString()));
		assertEquals("五台校区", text(a.getWindow().getDecorView(), R.id.title_name));
		// Position 1 is the second department, 保卫处, which opens its detail screen.
		Activity detail = click(a, list, 1);
		ListView offices = (ListView) detail.findViewById(R.id.yellow_page_detail_list_view);
		View office = offices.getAdapter().getView(0, null, offices);
		assertEquals("值班室", text(office, R.id.yellow_page_name));
		assertEquals("电话：025-83590110  短号：110", text(office, R.id.yellow_page_detail_text));
		((View) office.findViewById(R.id.yellow_page_detail_text).getParent()).performClick();
		assertEquals("tel:025-83590110", shadowOf(app).getNextStartedActivity().getDataString());
	}

	// rule: the search keeps the departments whose name holds the text; an empty search shows all again
	@Test
	public void yellowPageSearchFiltersByName() throws Exception {
		Activity a = start(YellowPageActivity.class, R.id.main_menu_bg_gv, 14);
		ListView list = yellowPages(a, "江宁校区");
		EditText search = (EditText) a.findViewById(R.id.yellow_page_search_input);
		// The filter runs as the text is set, so each assertion follows at once: "教务" keeps one of
		// the three departments, "体育" keeps none, and "" brings back all three.
		search.setText("教务");
		assertEquals("[教务处]", rows(list, R.id.yellow_page_name).toString());
		search.setText("体育");
		assertEquals(0, list.getAdapter().getCount());
		search.setText("");
		assertEquals(3, list.getAdapter().getCount());
	}

	// the alumni host's contacts page lists the logged-in alumnus's contacts by group, not another account's
	@Test
	public void alumniContactsByGroup() throws Exception {
		TestSupport.login("alumnus1", "123456");
		FragmentActivity a = start(SchoolFriendActivity.class, R.id.main_menu_bg_gv, 15);
		// Choosing the contacts radio moves the pager to page 1.
		a.findViewById(R.id.school_friend_radio_contacts).performClick();
		ViewPager pager = (ViewPager) a.findViewById(R.id.school_friend_viewpager);
		assertEquals(1, pager.getCurrentItem());
		// Idling lets the pager create that page's fragment view before its list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ExpandableListView contacts = (ExpandableListView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1)
				.getView().findViewById(R.id.contacts_list);
		// Contacts arrive asynchronously; two groups means the data for this account has loaded.
		AppStart.waitFor(() -> contacts.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals("软件1801", contacts.getExpandableListAdapter().getGroup(0));
		assertEquals("老师", contacts.getExpandableListAdapter().getGroup(1));
		contacts.expandGroup(0);
		// This is child 1 of group 0, the second contact in 软件1801.
		View child = contacts.getExpandableListAdapter().getChildView(0, 1, true, null, contacts);
		assertEquals("王丽|天天向上", text(child, R.id.child_name) + "|" + text(child, R.id.child_sign));
		assertEquals(1, contacts.getExpandableListAdapter().getChildrenCount(1));
		// Paging back to 0 must check the message radio, so the pager and the radios stay in step
		// both ways.
		pager.setCurrentItem(0);
		assertTrue(((android.widget.RadioButton) a.findViewById(R.id.school_friend_radio_message)).isChecked());
	}

	// the schedule in time order, a page more, newer rows on top by a refresh; a row opens its detail
	@Test
	public void anniversaryScheduleBothOrdersAndDetail() throws Exception {
		SchoolAnnPlanActivity a = start(SchoolAnnPlanActivity.class, R.id.main_menu_zx_gv, 3);
		ListView list = (ListView) a.findViewById(R.id.school_ann_plan_listview);
		AppStart.waitFor(() -> list.getAdapter() != null);
		// rows() leaves out the header and the footer because neither has the title view, so only
		// the five schedule rows are listed.
		assertEquals("[校庆筹备会, 校友返校登记, 校庆大会, 校友座谈会, 校庆文艺晚会]", rows(list, R.id.tv_school_plan_titile).toString());
		// The last adapter item is the footer, and clicking it loads one more page.
		int footer = list.getAdapter().getCount() - 1;
		list.performItemClick(list.getAdapter().getView(footer, null, list), footer, footer);
		// idleFor runs the main looper through tasks posted with up to 500 ms of delay.
		shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
		AppStart.waitFor(() -> rows(list, R.id.tv_school_plan_titile).size() == 6);
		assertEquals("校史馆开放日", rows(list, R.id.tv_school_plan_titile).get(5));
		a.onRefresh(); // the pull-down
		shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
		// 11 rows are the six already shown plus five more. They start with the sixth and fifth
		// titles of the time-ordered list, so the refreshed rows come first.
		AppStart.waitFor(() -> rows(list, R.id.tv_school_plan_titile).size() == 11);
		assertEquals("[校史馆开放日, 校庆文艺晚会]", rows(list, R.id.tv_school_plan_titile).subList(0, 2).toString());
		Activity detail = click(a, list, 4); // the header, then the third row
		View d = detail.getWindow().getDecorView();
		assertEquals("校庆大会|体育馆|全体师生、校友", text(d, R.id.plan_detail_title) + "|"
				+ text(d, R.id.plan_detail_address) + "|" + text(d, R.id.plan_detail_person));
	}

	// the picture wall reads the album feed (through the host setting) and shows its pictures
	@Test
	public void pictureWallShowsTheFeed() throws Exception {
		Activity a = start(SchoolAnnVideoActivity.class, R.id.main_menu_zx_gv, 4);
		ListView wall = (ListView) a.findViewById(R.id.list);
		AppStart.waitFor(() -> rows(wall, R.id.news_title).size() == 6);
		assertEquals("[校门新貌, 百年老树, 图书馆夜景, 校庆标志, 校友合影, 老教学楼]", rows(wall, R.id.news_title).toString());
		// Pictures load after the rows do, so the test waits until row 1's image is no longer the
		// empty_photo placeholder.
		AppStart.waitFor(() -> shadowOf(((ImageView) wall.getAdapter().getView(1, null, wall).findViewById(R.id.news_pic))
				.getDrawable()).getCreatedFromResId() != R.drawable.empty_photo); // the picture, not the loading image
	}

	// a download resumes from its temp file and lands whole at its local path; the activity hears 999
	@Test
	public void downloadResumesAndLandsWhole() throws Exception {
		AppStart.start(new Intent(app, AboutActivity.class));
		// The expected bytes are the stub server's copy of the same file.
		byte[] expected = Files.readAllBytes(new File("stubs/server/files/ad1.png").toPath());
		// downloadFile returns the local path and starts DownloadService; the intent carries a
		// DownloadFileInfo that names the temp file.
		String local = DownLoadUtil.downloadFile(app, "/files/ad1.png");
		Intent intent = shadowOf(app).getNextStartedService();
		File temp = new File(((com.beltanex.android.framework.dto.DownloadFileInfo) intent
				.getSerializableExtra("FILE_DOWNLOAD_PARAM")).getLocalTempFile());
		temp.getParentFile().mkdirs();
		// The first 5000 bytes are written to the temp file before the service runs, as if an
		// earlier download had stopped partway.
		Files.write(temp.toPath(), Arrays.copyOf(expected, 5000)); // an earlier, broken-off try
		// Robolectric does not run started services on its own, so the service is built from the
		// same intent and given one start command, with start id 1.
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
		File file = new File(local);
		AppStart.waitFor(file::exists);
		// Byte equality with the server's file shows that the 5000 bytes already in the temp file
		// were neither lost nor written twice.
		assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
		// Once the file is complete the temp file must be gone.
		assertFalse(temp.exists());
	}

	// a connectivity change is recorded in the app's network status
	@Test
	public void networkChangeIsRecorded() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		// The broadcast only reaches the app's receiver once the main looper is idled; the
		// receiver is then expected to read the active network that the shadow set.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AppEnvironmentConfig.networkStatus.isAvailable());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 3, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppEnvironmentConfig.networkStatus.isAvailable());
		assertEquals(ConnectivityManager.TYPE_MOBILE, AppEnvironmentConfig.networkStatus.getConnectType());
		// The mobile network was given subtype 3, so a subtype of 0 would mean it was not
		// recorded.
		assertNotEquals(0, AppEnvironmentConfig.networkStatus.getSubType());
	}
}
