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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.adapter.WatchAdapter;
import com.beltanex.ccit.adapter.WatchListAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.WatchCalendarMonth;
import com.beltanex.ccit.domain.WatchCalendarWeek;
import com.beltanex.ccit.domain.WatchDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 值班表页面
 */
public class WatchActivity extends BaseActivity implements View.OnClickListener, TitleBar.TitleBarOnClickListener,
		GestureDetector.OnGestureListener, View.OnTouchListener, ViewSwitcher.ViewFactory {
	private TitleBar titleBar;
	private TextView watchTimeSolar;
	private ImageView leftBtn;
	private ImageView rightBtn;
	private ViewSwitcher calendarSwitcher;
	private LayoutInflater inflater;
	private ListView manListView;
	private Date currDate = new Date();
	private GestureDetector detector;
	private List<WatchDto> dataList = new ArrayList<WatchDto>();
	private List<WatchDto> watchList = new ArrayList<WatchDto>();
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
		return R.layout.activity_watch;
	}

	@Override
	protected void initWidget() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		detector = new GestureDetector(this, this);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitleName("值班表");
		titleBar.setmActivity(this);
		titleBar.showBtnLeft(true);
		titleBar.showBtnRight(false);
		titleBar.setmClickListener(this);
		watchTimeSolar = (TextView) findViewById(R.id.watch_time_solar);
		leftBtn = (ImageView) findViewById(R.id.watch_left_btn);
		rightBtn = (ImageView) findViewById(R.id.watch_right_btn);
		calendarSwitcher = (ViewSwitcher) findViewById(R.id.watch_calendar_panel);
		manListView = (ListView) findViewById(R.id.watch_man_list);
		mInAnimationForward = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		mOutAnimationForward = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		mInAnimationBackward = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		mOutAnimationBackward = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		calendarSwitcher.setFactory(this);
	}

	@Override
	protected void initializedData() {
		calendarSwitcher.getCurrentView().requestFocus();
		updateTitleDate(currDate);
	}

	@Override
	protected void onResume() {
		super.onResume();
		doWatchList();
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		switch (msg.what) {
		case 1042:// 值班表
			// AppController has already stored the month in AppModel.watchMap.
			doWatchListDone(currDate);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		hideProgress();
		showToast("加载数据失败");
	}

	@Override
	public void onClick(View v) {
		if (v == leftBtn) {
			showPrevious();
		} else if (v == rightBtn) {
			showNext();
		}
	}

	@Override
	public void onBtnLeftClick() {
		finish();
	}

	@Override
	public void onBtnRightClick() {
	}

	/**
	 * Called by WatchListAdapter when a day is tapped: shows that day's duty rows from the month
	 * already loaded, without a new request.
	 */
	public void refreshManList(Date date) {
		if (date != null) {
			currDate = date;
			doWatchListDone(date);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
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
		ListView watchCalendar = (ListView) inflater.inflate(R.layout.listview_watch_calendar, null);
		List<WatchCalendarWeek> weekList = WatchCalendarMonth.getWatchCalendarMonth(currDate).getWeekList();
		WatchListAdapter calendarAdapter = new WatchListAdapter(this, weekList);
		watchCalendar.setAdapter(calendarAdapter);
		return watchCalendar;
	}

	private void showNext() {
		currDate = DateUtil.addMonth(currDate, 1);
		calendarSwitcher.setInAnimation(mInAnimationForward);
		calendarSwitcher.setOutAnimation(mOutAnimationForward);
		ListView watchCalendar = (ListView) calendarSwitcher.getNextView();
		List<WatchCalendarWeek> weekList = WatchCalendarMonth.getWatchCalendarMonth(currDate).getWeekList();
		WatchListAdapter calendarAdapter = new WatchListAdapter(this, weekList);
		watchCalendar.setAdapter(calendarAdapter);
		calendarSwitcher.showNext();
		updateTitleDate(currDate);
		doWatchList();
	}

	private void showPrevious() {
		currDate = DateUtil.addMonth(currDate, -1);
		calendarSwitcher.setInAnimation(mInAnimationBackward);
		calendarSwitcher.setOutAnimation(mOutAnimationBackward);
		ListView watchCalendar = (ListView) calendarSwitcher.getNextView();
		List<WatchCalendarWeek> weekList = WatchCalendarMonth.getWatchCalendarMonth(currDate).getWeekList();
		WatchListAdapter calendarAdapter = new WatchListAdapter(this, weekList);
		watchCalendar.setAdapter(calendarAdapter);
		calendarSwitcher.showPrevious();
		updateTitleDate(currDate);
		doWatchList();
	}

	private void updateTitleDate(Date currDate) {
		String solarYM = DateUtil.dateToString(currDate, "yyyy'年'MM'月'");
		watchTimeSolar.setText(solarYM);
	}

	/**
	 * The month of currDate is served from AppModel.watchMap when it has rows, otherwise it is
	 * requested (1042). No department is chosen on this screen, so the request leaves it unset and
	 * the cache key uses the same value AppController stores under.
	 */
	private void doWatchList() {
		showProgress("数据加载中，请稍后...");
		WatchDto dto = new WatchDto();
		dto.setWatchDate(currDate);
		String watchKey = getWatchKey(dto, currDate);
		if ((AppModel.watchMap.get(watchKey) != null) && (AppModel.watchMap.get(watchKey).size() > 0)) {
			doWatchListDone(currDate);
		} else {
			HttpRequestParam param = new HttpRequestParam();
			param.setUrl("/watch/list");
			param.setWhat(1042);
			param.setParams(dto);
			AppController.setUIHandler(Integer.valueOf(1042), mHandler);
			AppController.sendRequest(param);
		}
	}

	private void doWatchListDone(Date date) {
		getTodayWatchData(date);
		WatchAdapter adapter = new WatchAdapter(WatchActivity.this, dataList);
		manListView.setAdapter(adapter);
		manListView.setOnItemClickListener(adapter);
		hideProgress();
	}

	/**
	 * Keeps the rows of the loaded month whose watchDate falls on the given day.
	 */
	private void getTodayWatchData(Date date) {
		dataList = new ArrayList<WatchDto>();
		String watchTime = DateUtil.dateToString(date, "yyyy-MM-dd");
		watchList = AppModel.watchMap.get(getWatchKey(new WatchDto(), date));
		if (StringUtil.notEmpty(watchTime) && watchList != null) {
			for (WatchDto data : watchList) {
				if (data != null && watchTime.equals(DateUtil.dateToString(data.getWatchDate(), "yyyy-MM-dd"))) {
					dataList.add(data);
				}
			}
		}
	}

	// Same key as AppController.handlerWatchList: department + "_" + yyyy-MM
	private String getWatchKey(WatchDto dto, Date date) {
		return dto.getDepartment() + "_" + DateUtil.dateToString(date, "yyyy-MM");
	}
}
