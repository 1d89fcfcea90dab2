/*
 * Robolectric tests of the academic screens, driven through the UI. A test logs in, taps a tile of
 * the home-screen grid, starts the screen that tile asks for, and waits until an adapter is set
 * before reading rows. freshCaches clears the static AppModel caches before every test, so each
 * test loads its data again. rows joins chosen view texts of each adapter row into plain strings.
 * page, popupItem, pick and loadMore drive pagers, pop-up menus, the date picker and list footers.
 * Some tests rebuild a screen through TestSupport.turn or a lifecycle round trip and check the
 * data again.
 */
package com.beltanex.ccit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beltanex.android.framework.widget.datepicker.WheelView;
import com.beltanex.ccit.activity.BusTimeActivity;
import com.beltanex.ccit.activity.LoginActivity;
import com.beltanex.ccit.activity.ScheduleActivity;
import com.beltanex.ccit.domain.WatchCalendarMonth;
import com.beltanex.ccit.domain.WatchCalendarWeek;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.PullToRefreshListView;
import com.beltanex.ischool.ccit.R;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.AppStart;

/** Timetable, grades, free classrooms, library loans, teaching progress, school bus. */
@RunWith(RobolectricTestRunner.class)
public class AcademicTest {

	/**
	 * JUnit runs an ExternalResource class rule once around the whole class, so all tests share
	 * one stub server.
	 */
	@ClassRule
	public static final ExternalResource SERVER = TestSupport.stubServer();

	/** Positions of the academic tiles on the home screen. */
	private static final int COURSE = 0, CLASSROOM = 1, BOOKS = 2, SCORE = 3;

	@Before
	public void freshCaches() {
		// These AppModel fields are static and outlive a single test in the same JVM; resetting
		// them keeps one test's loaded data out of the next.
		AppModel.teachWeekDto = null;
		AppModel.termlist = null;
		AppModel.freeClassroomList = null;
		AppModel.kxjsDetailsList.clear();
		AppModel.booksBorrowList = null;
		AppModel.booksBorrowOverDateList = null;
	}

	/** Logs in as the student, taps an academic tile on the home screen and starts the screen it opens. */
	private static Activity tile(int position) throws Exception {
		TestSupport.login("student1", "123456");
		return TestSupport.tile(R.id.main_menu_jw_gv, position);
	}

	private static Activity click(Activity from, ListView list, int position) throws Exception {
		// The row view is built afresh and the position is passed as the id. The intent the click
		// recorded is then taken from the shadow activity and started with AppStart.start.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return AppStart.start(shadowOf(from).getNextStartedActivity());
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Each row of a list (headers and footers left out) as the texts of the given views, joined by "|". */
	private static List<String> rows(ListView list, int... ids) {
		// Rows without the first requested view, such as the header and footer, are skipped. An
		// empty text leaves an empty field, so a row may read 01| when its second view is blank.
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (row.findViewById(ids[0]) == null) {
				continue;
			}
			StringBuilder s = new StringBuilder();
			for (int id : ids) {
				s.append(s.length() > 0 ? "|" : "").append(text(row, id));
			}
			rows.add(s.toString());
		}
		return rows;
	}

	/** The list of a pager's page (the page made current first). */
	private static ListView page(ViewPager pager, int index, int listId) {
		// The page is set without animation, then the main looper runs until idle so the page for
		// that position exists before it is looked up.
		pager.setCurrentItem(index, false);
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) TestSupport.shown(pager, index).findViewById(listId);
	}

	/** Taps the item of the pop-up menu that the last tap opened. */
	private static void popupItem(int position) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.listView);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	// the timetable opens on the current teaching week; a class opens its detail
	@Test
	public void timetableOpensOnCurrentWeekAndAClassOpensItsDetail() throws Exception {
		Activity a = tile(COURSE);
		ViewPager pager = (ViewPager) a.findViewById(R.id.curr_viewpage);
		AppStart.waitFor(() -> pager.getAdapter() != null);
		// Expected week: whole weeks since the term's first Monday plus one, clamped to 1..20.
		// During the first week the count is 0, giving 1; before the term it is negative and also
		// gives 1. The title pads it to two digits, so week 4 reads 04.
		long week = Math.min(20, Math.max(1, ChronoUnit.WEEKS.between(LocalDate.of(2026, 9, 7), LocalDate.now()) + 1));
		assertEquals(String.format("第%02d周", week), text(a, R.id.title_name));
		ListView monday = page(pager, 0, R.id.list_view);
		assertEquals("01-02|高等数学", rows(monday, R.id.curr_class_time, R.id.curr_course_name).get(0));
		Activity detail = click(a, monday, 0);
		assertEquals("高等数学", text(detail, R.id.curr_detail_name));
		// The detail date is that week's Monday: the term start plus week - 1 weeks.
		assertEquals(LocalDate.of(2026, 9, 7).plusWeeks(week - 1).toString(), text(detail, R.id.curr_detail_time));
		assertEquals("1,2", text(detail, R.id.curr_detail_jieshu));

		// The activity returned by TestSupport.turn must again get an adapter and show the same
		// first Monday row.
		ViewPager turned = (ViewPager) TestSupport.turn(a).findViewById(R.id.curr_viewpage);
		AppStart.waitFor(() -> turned.getAdapter() != null);
		assertEquals("01-02|高等数学", rows(page(turned, 0, R.id.list_view), R.id.curr_class_time, R.id.curr_course_name).get(0));
	}

	// rule: a week from the menu gets the dates of its Monday to Sunday, and each class its day and periods
	@Test
	public void weekMenuLaysTheWeekOutOnItsDatesAndPeriods() throws Exception {
		Activity a = tile(COURSE);
		ViewPager pager = (ViewPager) a.findViewById(R.id.curr_viewpage);
		AppStart.waitFor(() -> pager.getAdapter() != null);
		// The old adapter is kept so the wait ends only when the pager holds a different adapter
		// object, after the picked week has loaded.
		PagerAdapter before = pager.getAdapter();
		a.findViewById(R.id.title_right_btn).performClick();
		// Fourth menu entry; the title check below expects week 04, so entry n is week n + 1.
		popupItem(3);
		AppStart.waitFor(() -> pager.getAdapter() != before);
		assertEquals("第04周", text(a, R.id.title_name));
		assertEquals("9月\n", text(a, R.id.curr_month));
		String days = "";
		for (int id : new int[] { R.id.rb_monday, R.id.rb_tuesday, R.id.rb_wednesday, R.id.rb_thursday,
				R.id.rb_friday, R.id.rb_saturday, R.id.rb_sunday }) {
			days += text(a, id).replace('\n', ' ') + ",";
		}
		// Week 4's Monday to Sunday runs past the end of a 30-day month and restarts at 1, with
		// each weekday on a second line.
		assertEquals("28 一,29 二,30 三,1 四,2 五,3 六,4 日,", days);
		// Page 2 is Wednesday, with Monday as page 0. A class over several periods is merged into
		// one row, so 03-04 leaves Wednesday 11 rows, and Friday's 05-07 leaves it 10.
		assertEquals("[01|, 02|, 03-04|大学英语, 05|, 06|, 07|, 08|, 09|, 10|, 11|, 12|]",
				rows(page(pager, 2, R.id.list_view), R.id.curr_class_time, R.id.curr_course_name).toString());
		assertEquals("[01|, 02|, 03|, 04|, 05-07|软件工程实训, 08|, 09|, 10|, 11|, 12|]",
				rows(page(pager, 4, R.id.list_view), R.id.curr_class_time, R.id.curr_course_name).toString());
		// Sunday has no class, so each of the 12 periods keeps its own row.
		assertEquals(12, page(pager, 6, R.id.list_view).getCount());
	}

	// the newest term's grades first; the menu switches to another term
	@Test
	public void gradesSwitchByTerm() throws Exception {
		Activity a = tile(SCORE);
		ListView list = (ListView) a.findViewById(R.id.score_listview);
		AppStart.waitFor(() -> list.getAdapter() != null);
		assertEquals("2025-2026下学期", text(a, R.id.title_name));
		int[] cols = { R.id.score_subject_content, R.id.score_grade_content, R.id.score_credit_content };
		// Subject, grade and credit per row; the 52 in the second row is the failing grade used
		// below.
		assertEquals("[数据结构|88|4, 大学物理|52|3]", rows(list, cols).toString());
		ListAdapter before = list.getAdapter();
		a.findViewById(R.id.title_right_btn).performClick();
		popupItem(1);
		AppStart.waitFor(() -> list.getAdapter() != before);
		assertEquals("2025-2026上学期", text(a, R.id.title_name));
		assertEquals("[高等数学|91|5, 体育|良好|1]", rows(list, cols).toString());
	}

	// rule: a grade under 60 is shown in red, a pass in the normal colour
	@Test
	public void failedGradeIsRed() throws Exception {
		Activity a = tile(SCORE);
		ListView list = (ListView) a.findViewById(R.id.score_listview);
		AppStart.waitFor(() -> list.getAdapter() != null);
		int red = a.getResources().getColor(R.color.red);
		// Row 1 holds 52, which is under 60; row 0 holds 88.
		assertEquals(red, grade(list, 1).getCurrentTextColor());
		assertEquals(a.getResources().getColor(R.color.curriculum_text), grade(list, 0).getCurrentTextColor());
	}

	private static TextView grade(ListView list, int position) {
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.score_grade_content);
	}

	/** Opens the free rooms of the first building (from the building list) on the given day. */
	private static Activity freeRooms(int year, int month, int day) throws Exception {
		Activity buildings = tile(CLASSROOM);
		ListView list = (ListView) buildings.findViewById(R.id.show_listview);
		AppStart.waitFor(() -> list.getAdapter() != null);
		assertEquals("[第一教学楼, 第二教学楼]", rows(list, R.id.free_classrooom_floor).toString());
		Activity a = click(buildings, list, 0);
		pick(a, year, month, day);
		return a;
	}

	/** Picks a day on the free rooms' date picker and waits for its rooms. */
	private static void pick(Activity a, int year, int month, int day) throws Exception {
		ViewPager pager = (ViewPager) a.findViewById(R.id.free_classroom_pagers_details);
		AppStart.waitFor(() -> pager.getAdapter() != null);
		PagerAdapter before = pager.getAdapter();
		a.findViewById(R.id.title_right_btn).performClick();
		// The year wheel's index is year - 1990, and month and day are zero-based, so year 2026,
		// month 12, day 14 sets indexes 36, 11 and 13.
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(year - 1990);
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(month - 1);
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(day - 1);
		picker.findViewById(R.id.affirm_button).performClick();
		AppStart.waitFor(() -> pager.getAdapter() != before);
	}

	private static final int[] ROOM = { R.id.tv_classroom_details1, R.id.tv_classroom_details2,
			R.id.tv_classroom_details3, R.id.tv_classroom_details4, R.id.tv_classroom_details5 };

	// a building's rooms on a picked date, morning and afternoon tabs
	@Test
	public void freeRoomsChangeWithDateAndPeriod() throws Exception {
		Activity a = freeRooms(2026, 12, 14); // a Monday
		assertEquals("第一教学楼", text(a, R.id.title_name));
		assertEquals("2026-12-14", text(a, R.id.title_right_btn));
		ViewPager pager = (ViewPager) a.findViewById(R.id.free_classroom_pagers_details);
		// Morning page: the room, then one field per period, blank when busy and the free mark
		// when free; JX1-101 is busy in the first two periods.
		assertEquals("[JX1-101|||空闲|空闲, JX1-102|空闲|空闲|空闲|空闲]",
				rows(page(pager, 0, R.id.show_listview), ROOM).toString());
		a.findViewById(R.id.free_classroom_pm).performClick();
		assertEquals("第五节", text(a, R.id.lesson_content1));
		assertEquals("[JX1-101|空闲|空闲|空闲|空闲, JX1-102||||]",
				rows(page(pager, 1, R.id.show_listview), ROOM).toString());

		// a turned phone, then another day: the page that Android made again shows that day's rooms
		Activity turned = TestSupport.turn(a);
		// A new day is picked on the rebuilt activity, and its page must show that day's rooms.
		pick(turned, 2026, 12, 16);
		ViewPager again = (ViewPager) turned.findViewById(R.id.free_classroom_pagers_details);
		assertEquals("JX1-101|空闲|空闲||", rows(page(again, 0, R.id.show_listview), ROOM).get(0));
	}

	// rule: a period is free unless the room's busy list names it exactly (period 1 is not 10)
	@Test
	public void freePeriodMarking() throws Exception {
		Activity a = freeRooms(2026, 12, 16); // a Wednesday: JX1-101 busy 3, 4, 9, 10
		ViewPager pager = (ViewPager) a.findViewById(R.id.free_classroom_pagers_details);
		// Wednesday's busy list holds 3, 4, 9 and 10. The morning page blanks 3 and 4 and keeps 1
		// free although 10 is listed. Page 2 blanks 9 and 10 and keeps 11 and 12 free.
		assertEquals("JX1-101|空闲|空闲||", rows(page(pager, 0, R.id.show_listview), ROOM).get(0));
		assertEquals("JX1-101|||空闲|空闲", rows(page(pager, 2, R.id.show_listview), ROOM).get(0));
	}

	// current loans and overdue items list and open their details
	@Test
	public void loansAndOverdueItemsListAndOpen() throws Exception {
		Activity a = tile(BOOKS);
		ViewPager pager = (ViewPager) a.findViewById(R.id.books_borrow_pagers);
		ListView loans = page(pager, 0, R.id.books_borrow_list_view);
		AppStart.waitFor(() -> loans.getAdapter() != null && loans.getCount() > 2);
		assertEquals(10 + 2, loans.getCount()); // a page of ten, the header and the footer
		// Position 0 is the header, so position 2 opens the second loan.
		Activity detail = click(a, loans, 2);
		assertEquals("算法导论", text(detail, R.id.book_borrow_titile_content));
		assertEquals("Thomas H. Cormen", text(detail, R.id.book_author_content));
		assertEquals("2026-10-12", text(detail, R.id.book_return_time_content));
		a.findViewById(R.id.borrow_books_rb_over_date).performClick();
		assertEquals(a.getString(R.string.book_over_date), text(a, R.id.books_borrow_tab_one));
		ListView overdue = page(pager, 1, R.id.books_borrow_list_view);
		AppStart.waitFor(() -> overdue.getAdapter() != null && overdue.getCount() > 2);
		assertEquals("[超期|2026-12-03|围城, 丢失|2026-06-18|三体]",
				rows(overdue, R.id.tv_startTime, R.id.tv_startAddress, R.id.tv_carCount).toString());
		detail = click(a, overdue, 2);
		assertEquals("丢失", text(detail, R.id.book_peccancy_name_title_content));
		assertEquals("46.00", text(detail, R.id.book_out_Of_Pocket_content));
	}

	// rule: the footer asks for the rows after the last rn held, until a page comes back empty
	@Test
	public void loanCursorLoadsTheRestThenStops() throws Exception {
		Activity a = tile(BOOKS);
		ListView loans = page((ViewPager) a.findViewById(R.id.books_borrow_pagers), 0, R.id.books_borrow_list_view);
		AppStart.waitFor(() -> loans.getAdapter() != null && loans.getCount() > 2);
		TextView hint = (TextView) ((PullToRefreshListView) loans).getmFooterView()
				.findViewById(R.id.listview_footer_hint_textview);
		// The footer tap asks for the rows after the tenth; the two that come back make 12 loans
		// plus header and footer.
		loadMore(loans);
		AppStart.waitFor(() -> loans.getCount() == 12 + 2);
		// rows leaves out the header and footer, so indexes 10 and 11 are the appended loans.
		assertEquals("[人月神话, 重构]", rows(loans, R.id.tv_carCount).subList(10, 12).toString());
		loadMore(loans);
		// The second request comes back empty: the hint changes to the load_full text, and the
		// count stays 14.
		AppStart.waitFor(() -> a.getString(R.string.load_full).equals(hint.getText().toString()));
		assertEquals(12 + 2, loans.getCount());
	}

	private static void loadMore(ListView list) {
		int footer = list.getCount() - 1;
		list.performItemClick(list.getAdapter().getView(footer, null, list), footer, footer);
		// Advances the main looper's clock by 500 ms, running tasks posted with delays inside that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
	}

	// the teaching-progress tile needs a login, then its calendar lists a day's entries
	@Test
	public void progressCalendarListsADaysEntriesAndOpensOne() throws Exception {
		AppModel.clearStaticVariable();
		// While logged out, the tile opens the login screen; tile(6) then logs in first and gets
		// the schedule screen.
		assertTrue(TestSupport.tile(R.id.main_menu_jw_gv, 6) instanceof LoginActivity);
		Activity a = tile(6);
		assertTrue(a instanceof ScheduleActivity);
		TestSupport.toDecember2026(a);
		// The wait ends once the month's entries are stored under their year-month key in
		// AppModel.jxjdMap.
		AppStart.waitFor(() -> AppModel.jxjdMap.get("2026-12") != null);
		assertEquals("2026年12月", text(a, R.id.watch_time_solar));
		TestSupport.dayCell(a, "16").performClick();
		ListView list = (ListView) a.findViewById(R.id.watch_man_list);
		assertEquals("[高等数学, 大学英语]", rows(list, R.id.calendar_kcmc).toString());
		Activity detail = click(a, list, 1);
		assertEquals("Unit 8", text(detail, R.id.schedule_detail_jdnr));
		assertEquals("2026-12-16", text(detail, R.id.schedule_detail_skrq));
		assertEquals("15", text(detail, R.id.schedule_detail_zc));
	}

	// rule: the calendar's lunar days (Spring Festival 2024 fell on 10 February)
	@Test
	public void lunarDaysOfKnownDates() throws Exception {
		Map<String, String> lunar = new HashMap<>();
		// Every cell of the month's weeks, Sunday first, goes into a map from solar day text to
		// lunar text, and a later cell with the same day text replaces an earlier one.
		for (WatchCalendarWeek w : WatchCalendarMonth
				.getWatchCalendarMonth(new SimpleDateFormat("yyyy-MM-dd").parse("2024-02-01")).getWeekList()) {
			for (WatchCalendarWeek.CalendarCell c : new WatchCalendarWeek.CalendarCell[] { w.getSun(), w.getMon(),
					w.getTues(), w.getWednes(), w.getThurs(), w.getFri(), w.getSatur() }) {
				lunar.put(c.getSolar(), c.getLunar());
			}
		}
		assertEquals("廿二", lunar.get("1"));
		assertEquals("三十", lunar.get("9"));
		// Day 9 is the last day of one lunar month and day 10 the first of the next. Days 19, 24
		// and 29 follow as its 10th, 15th and 20th days, and day 1, eight days before day 9, is
		// the 22nd of the month before.
		assertEquals("初一", lunar.get("10"));
		assertEquals("初十", lunar.get("19"));
		assertEquals("十五", lunar.get("24"));
		assertEquals("二十", lunar.get("29"));
	}

	// the bus timetable splits the buses by campus, and still has its two pages, on the checked campus, after leaving and coming back
	@Test
	public void busTimetableShowsEachCampus() throws Exception {
		Activity main = AppStart.launch();
		GridView bg = (GridView) main.findViewById(R.id.main_menu_bg_gv);
		// The thirteenth grid cell is clicked, with position 12 and id 0. The started intent then
		// builds BusTimeActivity through Robolectric's controller so its lifecycle can be driven.
		bg.performItemClick(bg.getChildAt(12), 12, 0);
		ActivityController<BusTimeActivity> bus = Robolectric.buildActivity(BusTimeActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		Activity a = bus.get();
		assertEquals("校车时刻表", text(a, R.id.title_name));
		ViewPager pager = (ViewPager) a.findViewById(R.id.bustime_pagers);
		AppStart.waitFor(() -> pager.getAdapter() != null);
		int[] cols = { R.id.tv_startTime, R.id.tv_startAddress, R.id.tv_carCount };
		assertEquals("[07:20|五台校区南门|3, 17:30|五台校区南门|2]", rows(page(pager, 0, R.id.bustime_list_view), cols)
				.toString());
		a.findViewById(R.id.bustime_rb_wutai).performClick();
		// Checking this radio button moves the pager to page 1.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("[12:10|江宁校区图书馆|1]", rows(page(pager, 1, R.id.bustime_list_view), cols).toString());
		// After leaving and returning without recreating the activity, the pager must still have
		// two pages, and the radio group and current page must keep the checked campus.
		bus.pause().stop().restart().start().resume();
		assertEquals(2, pager.getAdapter().getCount());
		RadioGroup campus = (RadioGroup) a.findViewById(R.id.bustime_radiogroup);
		assertEquals(R.id.bustime_rb_wutai, campus.getCheckedRadioButtonId());
		assertEquals(1, pager.getCurrentItem());
	}
}
