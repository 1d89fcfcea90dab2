/*
 * Robolectric tests for the news, notices, campus-information and Q&A list screens, run against
 * one stub server per class. The static helpers carry every check: page() waits for a pager
 * fragment's list, ids() reads the ids the list shows, and stored() gives the ids the stub's table
 * holds, newest first. add() writes a row straight into the stub's data, pull() and more() act as
 * a user refreshing or loading more, and open() captures the web-viewer intent a row click starts.
 * AppModel's static news cache is emptied before each test, so a page never starts from rows an
 * earlier test left behind.
 */
package com.beltanex.ccit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beltanex.ccit.activity.NewsActivity;
import com.beltanex.ccit.activity.QuestionAndAnswerListActivity;
import com.beltanex.ccit.activity.WebViewActivity;
import com.beltanex.ccit.activity.XqNewsActivity;
import com.beltanex.ccit.domain.BulletinDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.PullToRefreshListView;
import com.beltanex.ischool.ccit.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.AppStart;

/** News and notices, campus information and Q&A lists, paged by pointId, opening the web viewer. */
@RunWith(RobolectricTestRunner.class)
public class BulletinTest {

	/**
	 * One stub server serves every test in the class; the helpers read and write its tables
	 * through TestSupport.server.data().
	 */
	@ClassRule
	public static final ExternalResource SERVER = TestSupport.stubServer();

	/**
	 * Runs before each test, because newsCacheMap is static and outlives a single test.
	 */
	@Before
	public void forgetPages() {
		// Without this, a page could show rows cached under its code by an earlier test instead of
		// asking the stub, as the notices test shows a reopened page does.
		AppModel.newsCacheMap.clear();
	}

	/** The list of the pager's page at a position, once its first rows are shown. */
	static PullToRefreshListView page(Activity a, int pagerId, int listId, int position) throws Exception {
		// This is the tag FragmentPagerAdapter gives each fragment it adds, so position 0 of the
		// pager is found as "android:switcher:<pagerId>:0".
		String tag = "android:switcher:" + pagerId + ":" + position;
		// The fragment, its view and the list's adapter can each still be missing, so all three
		// must hold before the list is read.
		AppStart.waitFor(() -> {
			Fragment f = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
			return f != null && f.getView() != null && ((ListView) f.getView().findViewById(listId)).getAdapter() != null;
		});
		// The lookup is repeated because the wait's lambda only answers yes or no and cannot hand
		// the view back.
		return (PullToRefreshListView) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag)
				.getView().findViewById(listId);
	}

	/** The bulletin ids a list shows, top to bottom. */
	static List<Integer> ids(ListView list) {
		// The list's adapter wraps the rows with the pull header and the load-more footer; the
		// wrapped adapter holds only BulletinDto rows, so header and footer never show up as ids.
		Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			ids.add(((BulletinDto) rows.getItem(i)).getBulletinId());
		}
		return ids;
	}

	/** The ids of a stub table's rows (of one category if given), newest first. */
	static List<Integer> stored(String table, Integer typeId) {
		// The comparator y - x sorts ids in descending order, matching the top-to-bottom order the
		// lists are expected to show; a null typeId keeps every row, which is how the question
		// tables are read.
		return TestSupport.server.data().getJSONArray(table).stream().map(o -> (JSONObject) o)
				.filter(r -> typeId == null || typeId.equals(r.getInteger("bulletinTypeId")))
				.map(r -> r.getInteger("bulletinId")).sorted((x, y) -> y - x).collect(Collectors.toList());
	}

	static int add(String table, Integer typeId, String title) {
		JSONArray rows = TestSupport.server.data().getJSONArray(table);
		// The new id is one past the table's largest, so it sorts first in stored(); on an empty
		// table max() has no value and getAsInt() throws.
		int id = rows.stream().mapToInt(o -> ((JSONObject) o).getIntValue("bulletinId")).max().getAsInt() + 1;
		// newsUrl is a relative path ending in the id, and the news test expects the web-viewer
		// URL to end in that same path with the new id.
		rows.add(new JSONObject().fluentPut("bulletinId", id).fluentPut("bulletinTypeId", typeId)
				.fluentPut("title", title).fluentPut("targetTime", "2018-10-01 09:00:00")
				.fluentPut("newsUrl", "/files/pages/news.html?id=" + id));
		return id;
	}

	/** Pulls the list down past its header and lets go; waits for the reply. */
	static void pull(ListView list) throws Exception {
		// The count includes the header and footer, so the wait below ends as soon as at least one
		// row has been added.
		int before = list.getAdapter().getCount();
		// Every event shares one timestamp, so down, moves and up form a single gesture.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Fourteen moves, y = 60, 110, … 710, drag the finger 700 px below the down point at y =
		// 10, well past the header's height.
		for (int y = 60; y <= 710; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 710, 0));
		// The main looper is paused; advancing its clock 500 ms runs the callbacks the release
		// posted before the reply is awaited.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		AppStart.waitFor(() -> list.getAdapter().getCount() > before);
	}

	/** Clicks the footer row (load more); waits until the footer no longer says loading. */
	static String more(PullToRefreshListView list) throws Exception {
		// The footer sits at the adapter's last position, so clicking there is the load-more tap.
		list.performItemClick(list.getmFooterView(), list.getAdapter().getCount() - 1, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		TextView hint = (TextView) list.getmFooterView().findViewById(R.id.listview_footer_hint_textview);
		// The hint reads the loading text while a request is out; the text left afterwards is
		// load_more or load_full, and the callers compare against those.
		AppStart.waitFor(() -> !hint.getText().toString().equals(text(R.string.load_ing)));
		return hint.getText().toString();
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Waits for the tab group to gain a child, then returns the tab labels left to right.
	 */
	static List<String> tabs(Activity a) throws Exception {
		RadioGroup tabs = (RadioGroup) a.findViewById(R.id.news_navigation_tabs);
		AppStart.waitFor(() -> tabs.getChildCount() > 0);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			names.add(((TextView) tabs.getChildAt(i)).getText().toString());
		}
		return names;
	}

	/** The web viewer's intent a row click starts. */
	static Intent open(Activity a, ListView list, int row) {
		// Position 0 is the pull-to-refresh header, so data row 0 is at position 1; getChildAt(row
		// + 1) assumes the list has not been scrolled.
		list.performItemClick(list.getChildAt(row + 1), row + 1, 0);
		// getNextStartedActivity removes the intent from the shadow's queue, so each click's
		// intent is read once.
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		return web;
	}

	@Test
	public void newsTileShowsCategoriesRefreshesLoadsMoreAndOpensRows() throws Exception {
		// The first tile of the main menu's grid opens the school-news screen.
		Activity news = TestSupport.tile(R.id.main_menu_zx_gv, 0);
		assertTrue(news instanceof NewsActivity);
		assertEquals(text(R.string.main_menu_school_news), ((TextView) news.findViewById(R.id.title_name)).getText());
		assertEquals(List.of("学院新闻", "媒体报道"), tabs(news));
		PullToRefreshListView list = page(news, R.id.news_content_pagers, R.id.news_fragment_list, 0);
		List<Integer> all = stored("bulletins", 1);
		// The first load shows the five newest rows of category 1.
		assertEquals(all.subList(0, 5), ids(list));

		int fresh = add("bulletins", 1, "新学期校园开放日");
		pull(list);
		// After the refresh the added row is on top and the earlier five remain under it, six in
		// all.
		assertEquals(fresh, (int) ids(list).get(0));
		assertEquals(6, ids(list).size());

		// all was read before the add, so all.size() + 1 is the category's full count; each click
		// until then must still offer load_more.
		while (ids(list).size() < all.size() + 1) {
			assertEquals(text(R.string.load_more), more(list));
		}
		// With every row shown, one more click reports load_full and must not change the rows.
		assertEquals(text(R.string.load_full), more(list));
		assertEquals(stored("bulletins", 1), ids(list));

		// Row 0 is the row added above, so the URL must end in its id; the title passed on is the
		// tab's name.
		Intent web = open(news, list, 0);
		assertEquals("学院新闻", web.getStringExtra("titleName"));
		assertEquals("http://203.0.113.10:8080/newactiveschool/files/pages/news.html?id=" + fresh,
				web.getStringExtra("httpUrl"));
		// a turned phone: the page that Android makes again shows the same rows
		assertEquals(stored("bulletins", 1), ids(page(TestSupport.turn(news), R.id.news_content_pagers, R.id.news_fragment_list, 0)));
	}

	@Test
	public void noticePagesSendTheirOwnCodeAndKeepTheirRowsUnderIt() throws Exception {
		// The second tile opens the notices screen, whose two tabs show categories 3 and 4.
		Activity notices = TestSupport.tile(R.id.main_menu_zx_gv, 1);
		assertEquals(text(R.string.main_menu_notice), ((TextView) notices.findViewById(R.id.title_name)).getText());
		assertEquals(List.of("教务通知", "学工通知"), tabs(notices));
		assertEquals(stored("bulletins", 3), ids(page(notices, R.id.news_content_pagers, R.id.news_fragment_list, 0)));
		((RadioGroup) notices.findViewById(R.id.news_navigation_tabs)).getChildAt(1).performClick();
		assertEquals(stored("bulletins", 4), ids(page(notices, R.id.news_content_pagers, R.id.news_fragment_list, 1)));
		// what = 11012 + int(bulletinTypeId + type): "31" and "41"
		assertEquals(stored("bulletins", 3), ids(AppModel.newsCacheMap.get(11043)));
		// For the second tab the code is 11012 + 41 = 11053.
		assertEquals(stored("bulletins", 4), ids(AppModel.newsCacheMap.get(11053)));

		// a page opened again shows the rows kept under its code, without asking the server
		add("bulletins", 3, "补充通知");
		// Reopened with type "1", the page reads its rows from the cache under 11043, so the row
		// added just before does not appear.
		Activity again = AppStart.start(new Intent(notices, NewsActivity.class).putExtra("key_news_type", "1"));
		assertEquals(ids(AppModel.newsCacheMap.get(11043)),
				ids(page(again, R.id.news_content_pagers, R.id.news_fragment_list, 0)));
		// stored() now puts the new row at index 0; the cache still equals entries 1 and 2, the
		// two rows it held before the add.
		assertEquals(stored("bulletins", 3).subList(1, 3), ids(AppModel.newsCacheMap.get(11043)));
	}

	/**
	 * Overload for the lists newsCacheMap holds, which are BulletinDto rows rather than a
	 * ListView.
	 */
	static List<Integer> ids(List<BulletinDto> rows) {
		return rows.stream().map(BulletinDto::getBulletinId).collect(Collectors.toList());
	}

	@Test
	public void cursorPagesHaveNoRepeatsAndNoGaps() throws Exception {
		// Started directly with type "2" rather than from a tile.
		Activity news = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class)
				.putExtra("key_news_type", "2"));
		PullToRefreshListView list = page(news, R.id.news_content_pagers, R.id.news_fragment_list, 0);
		// Seven rows go into category 1 before any refresh, so the refresh and later pages must
		// span old and new rows.
		for (int i = 0; i < 7; i++) {
			add("bulletins", 1, "新闻" + i);
		}
		pull(list);
		// After the first refresh the list shows exactly ten rows.
		assertEquals(10, ids(list).size());
		pull(list);
		String hint;
		// Loads more until the hint stops offering more; comparing with stored() in order then
		// catches any id repeated or skipped between pages.
		do {
			hint = more(list);
		} while (hint.equals(text(R.string.load_more)));
		assertEquals(text(R.string.load_full), hint);
		assertEquals(stored("bulletins", 1), ids(list));
	}

	@Test
	public void campusInformationShowsItsCategoriesAndOpensRowsOnItsHost() throws Exception {
		// The third tile opens XqNewsActivity, whose first tab shows category 5.
		Activity xq = TestSupport.tile(R.id.main_menu_zx_gv, 2);
		assertTrue(xq instanceof XqNewsActivity);
		assertEquals(text(R.string.title_xq_news), ((TextView) xq.findViewById(R.id.title_name)).getText());
		assertEquals(List.of("校区动态", "校园生活"), tabs(xq));
		PullToRefreshListView list = page(xq, R.id.news_content_pagers, R.id.news_fragment_list, 0);
		assertEquals(stored("bulletins", 5), ids(list));
		// what = 11021 + int("53")
		assertEquals(stored("bulletins", 5), ids(AppModel.newsCacheMap.get(11074)));
		int fresh = add("bulletins", 5, "校区停水通知");
		pull(list);
		assertEquals(fresh, (int) ids(list).get(0));
		// The category is small enough that the first load-more after the refresh already reports
		// load_full.
		assertEquals(text(R.string.load_full), more(list));

		// Row 1 is the second row, since the refreshed row now holds row 0.
		Intent web = open(xq, list, 1);
		assertEquals("校区动态", web.getStringExtra("titleName"));
		assertEquals("http://203.0.113.58:8080/newactiveschool/files/pages/xq.html?id=13", web.getStringExtra("httpUrl"));
		assertEquals(stored("bulletins", 5), ids(page(TestSupport.turn(xq), R.id.news_content_pagers, R.id.news_fragment_list, 0)));
	}

	@Test
	public void questionTileShowsStudentAndTeacherQuestions() throws Exception {
		// Tile 4 of the other main-menu grid opens the question list, with students on page 0 and
		// teachers on page 1.
		Activity qa = TestSupport.tile(R.id.main_menu_bg_gv, 4);
		assertTrue(qa instanceof QuestionAndAnswerListActivity);
		PullToRefreshListView students = page(qa, R.id.view_pager, R.id.list, 0);
		// The first load shows five student questions; one more click still offers more, and the
		// next reports load_full with all rows shown.
		assertEquals(stored("studentQuestions", null).subList(0, 5), ids(students));
		assertEquals(text(R.string.load_more), more(students));
		assertEquals(text(R.string.load_full), more(students));
		assertEquals(stored("studentQuestions", null), ids(students));

		// Tapping the teacher button moves the pager to page 1.
		qa.findViewById(R.id.teacher_question).performClick();
		PullToRefreshListView teachers = page(qa, R.id.view_pager, R.id.list, 1);
		assertEquals(stored("teacherQuestions", null), ids(teachers));
		add("teacherQuestions", null, "期末复习范围");
		pull(teachers);
		// After the refresh the teachers list matches the table including the added question.
		assertEquals(stored("teacherQuestions", null), ids(teachers));

		// The students list stays attached after switching tabs, so its first row can still be
		// clicked.
		Intent web = open(qa, students, 0);
		assertEquals("学生问题", web.getStringExtra("titleName"));
		assertEquals("http://203.0.113.58:8080/newactiveschool/files/pages/qa.html?id=6", web.getStringExtra("httpUrl"));
		assertEquals(stored("teacherQuestions", null), ids(page(TestSupport.turn(qa), R.id.view_pager, R.id.list, 1)));
	}
}
