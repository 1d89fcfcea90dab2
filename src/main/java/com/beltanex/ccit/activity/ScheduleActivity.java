/*
 * Shows a month calendar in a ViewSwitcher and, under it, the schedule entries for one day, with
 * currDate as the shared state behind both. The arrow buttons and horizontal flings move currDate
 * by one month. Each move builds that month's week rows in the switcher's hidden view, animates it
 * in, updates the title and loads the month's entries. Entries are kept per "yyyy-MM" month in
 * AppModel.jxjdMap; when the month has none there, a request tagged 1018 is sent, and on success
 * the day list is rebuilt from the map again. refreshManList selects a new day and filters the
 * month's entries down to that "yyyy-MM-dd" date.
 */
package com.beltanex.ccit.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.adapter.CalendarAdapter;
import com.beltanex.ccit.adapter.WatchCalendarListAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.JxjdInfoDto;
import com.beltanex.ccit.domain.WatchCalendarMonth;
import com.beltanex.ccit.domain.WatchCalendarWeek;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 课表页面
 */
public class ScheduleActivity extends BaseActivity implements View.OnClickListener, TitleBar.TitleBarOnClickListener,
		GestureDetector.OnGestureListener, View.OnTouchListener, ViewSwitcher.ViewFactory {
	protected TitleBar titleBar;
	private TextView watchTimeSolar;
	private ImageView leftBtn;
	private ImageView rightBtn;
	private ViewSwitcher calendarSwitcher;
	private LayoutInflater inflater;
	protected ListView calendarListView;
	private TextView hideBlank;
	/**
	 * The month and day shown: the title, the week rows, the request and the day filter all read
	 * it.
	 */
	protected Date currDate = new Date();
	private GestureDetector detector;
	/**
	 * Entries for currDate's day, replaced with a new list on each rebuild; calendarList holds the
	 * whole month taken from the map.
	 */
	private List<JxjdInfoDto> dataList = new ArrayList<JxjdInfoDto>();
	private List<JxjdInfoDto> calendarList = new ArrayList<JxjdInfoDto>();
	/**
	 * The forward pair is used when moving to the next month and the backward pair when moving to
	 * the previous one.
	 */
	protected Animation mInAnimationForward;
	protected Animation mOutAnimationForward;
	protected Animation mInAnimationBackward;
	protected Animation mOutAnimationBackward;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_watch_calendar;
	}

	@Override
	protected void initWidget() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		detector = new GestureDetector(this, this);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitleName(R.string.main_menu_interactive);
		titleBar.setmActivity(this);
		titleBar.showBtnLeft(true);
		titleBar.showBtnRight(true);
		titleBar.setmClickListener(this);
		watchTimeSolar = (TextView) findViewById(R.id.watch_time_solar);
		leftBtn = (ImageView) findViewById(R.id.watch_left_btn);
		rightBtn = (ImageView) findViewById(R.id.watch_right_btn);
		calendarSwitcher = (ViewSwitcher) findViewById(R.id.watch_calendar_panel);
		calendarListView = (ListView) findViewById(R.id.watch_man_list);
		hideBlank = (TextView)findViewById(R.id.watch_hide_blank);
		mInAnimationForward = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		mOutAnimationForward = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		mInAnimationBackward = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		mOutAnimationBackward = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		// The ViewSwitcher calls makeView to create its child views, and each one is built for the
		// month in currDate at that time.
		calendarSwitcher.setFactory(this);
	}

	@Override
	protected void initializedData() {
		// Type 2 changes no month; it only focuses the current calendar view and sets the title.
		initPageData(2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Entries are reloaded on every resume, served from the map when the month is already
		// there.
		doCalendarList();
		// Role "1" hides the blank view; any other role, including null, shows it.
		if ("1".equals(AppModel.getRoleType())) {
			hideBlank.setVisibility(View.GONE);
		} else {
			hideBlank.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		switch (msg.what) {
		case 1018:// 课表
			// The list is rebuilt for currDate; nothing is read from the message itself.
			doCalendarListDone(currDate);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		// Every failed request, whatever its tag, hides the progress and shows the same toast.
		hideProgress();
		showToast("加载数据失败");
	}

	@Override
	public void onClick(View v) {
		if (v == leftBtn) {
			initPageData(1);
		} else if (v == rightBtn) {
			initPageData(3);
		}
	}

	// 1: previous month, 2: current month, 3: next month
	private void initPageData(int switcherType) {
		if (1 == switcherType) {
			showPrevious();
		} else if (2 == switcherType) {
			// Codes other than 1, 2 and 3 only refresh the title.
			calendarSwitcher.getCurrentView().requestFocus();
		} else if (3 == switcherType) {
			showNext();
		}
		updateTitleDate(currDate);
	}

	@Override
	public void onBtnLeftClick() {
		finish();
	}

	@Override
	public void onBtnRightClick() {
	}

	public void refreshManList(Date date) {
		if (date != null) {
			currDate = date;
			doCalendarListDone(date);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch is fed to the detector before normal dispatch, so flings are seen even over
		// the lists; the detector's result is ignored, so child views still get the event.
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling counts when it moves more than 120 px sideways at more than 200 px/s; for
		// example, x from 400 to 250 is 150 px leftward and goes to the next month, and the
		// reverse direction goes to the previous month.
		if (((e1.getX() - e2.getX()) > 120) && (Math.abs(velocityX) > 200)) {
			// 下一个
			showNext();
		} else if (((e2.getX() - e1.getX()) > 120) && (Math.abs(velocityX) > 200)) {
			// 上一个
			showPrevious();
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public View makeView() {
		// The view is inflated with no parent; the switcher attaches it itself.
		ListView watchCalendar = (ListView) inflater.inflate(R.layout.listview_watch_calendar, null);
		List<WatchCalendarWeek> weekList = WatchCalendarMonth.getWatchCalendarMonth(currDate).getWeekList();
		ListAdapter calendarAdapter = newCalendarAdapter(weekList);
		watchCalendar.setAdapter(calendarAdapter);
		return watchCalendar;
	}

	/** The adapter of a month's week rows (WatchActivity has its own). */
	protected ListAdapter newCalendarAdapter(List<WatchCalendarWeek> weekList) {
		return new WatchCalendarListAdapter(this, weekList);
	}

	private void showNext() {
		// currDate is moved first because the week rows, the title and the entry request all read
		// it. The adapter is set on the hidden view before showNext so the incoming view already
		// shows the new month.
		currDate = DateUtil.addMonth(currDate, 1);
		calendarSwitcher.setInAnimation(mInAnimationForward);
		calendarSwitcher.setOutAnimation(mOutAnimationForward);
		ListView watchCalendar = (ListView) calendarSwitcher.getNextView();
		List<WatchCalendarWeek> weekList = WatchCalendarMonth.getWatchCalendarMonth(currDate).getWeekList();
		ListAdapter calendarAdapter = newCalendarAdapter(weekList);
		watchCalendar.setAdapter(calendarAdapter);
		calendarSwitcher.showNext();
		updateTitleDate(currDate);
		doCalendarList();
	}

	private void showPrevious() {
		// Mirrors showNext one month back, with the backward animations and showPrevious.
		currDate = DateUtil.addMonth(currDate, -1);
		calendarSwitcher.setInAnimation(mInAnimationBackward);
		calendarSwitcher.setOutAnimation(mOutAnimationBackward);
		ListView watchCalendar = (ListView) calendarSwitcher.getNextView();
		List<WatchCalendarWeek> weekList = WatchCalendarMonth.getWatchCalendarMonth(currDate).getWeekList();
		ListAdapter calendarAdapter = newCalendarAdapter(weekList);
		watchCalendar.setAdapter(calendarAdapter);
		calendarSwitcher.showPrevious();
		updateTitleDate(currDate);
		doCalendarList();
	}

	private void updateTitleDate(Date currDate) {
		// The quoted characters are printed literally around the year and a two-digit month, so
		// month 3 shows as 03.
		String solarYM = DateUtil.dateToString(currDate, "yyyy'年'MM'月'");
		watchTimeSolar.setText(solarYM);
	}

	protected void doCalendarList() {
		// The progress is shown on both paths; doCalendarListDone or onErrorMessage hides it.
		showProgress("数据加载中，请稍后...");
		String watchTime = DateUtil.dateToString(currDate, "yyyy-MM");
		// The month key is "yyyy-MM"; an empty list is treated like a missing one and triggers a
		// fetch.
		if ((AppModel.jxjdMap.get(watchTime) != null) && (AppModel.jxjdMap.get(watchTime).size() > 0)) {
			doCalendarListDone(currDate);
		} else {
			HttpRequestParam param = new HttpRequestParam();
			JxjdInfoDto dto = new JxjdInfoDto();
			// The request identifies the user by the account of AppModel's user and asks for the
			// month of currDate.
			dto.setJszgh(AppModel.getUserDto().getAccount());
			dto.setTime(currDate);
			param.setUrl("/njmuInfo/jxjd/list/new");
			param.setWhat(1018);
			param.setParams(dto);
			AppController.setUIHandler(Integer.valueOf(1018), mHandler);
			AppController.sendRequest(param);
		}
	}

	protected void doCalendarListDone(Date date) {
		getTodayCalendarData(date);
		// A new adapter is built on each call and also serves as the list's item-click listener.
		final CalendarAdapter adapter = new CalendarAdapter(ScheduleActivity.this, dataList);
		calendarListView.setAdapter(adapter);
		calendarListView.setOnItemClickListener(adapter);
		hideProgress();
	}

	private void getTodayCalendarData(Date date) {
		dataList = new ArrayList<JxjdInfoDto>();
		String yearMonth = DateUtil.dateToString(date, "yyyy-MM");
		String watchTime = DateUtil.dateToString(date, "yyyy-MM-dd");
		// calendarList is null when the month has not been loaded; dataList then stays empty.
		calendarList = AppModel.jxjdMap.get(yearMonth);
		if (StringUtil.notEmpty(watchTime) && calendarList != null) {
			for (JxjdInfoDto data : calendarList) {
				// Entries match when their date string equals the "yyyy-MM-dd" form of the chosen
				// day exactly.
				if (watchTime.equals(data.getRq())) {
					dataList.add(data);
				}
			}
		}
	}
}
