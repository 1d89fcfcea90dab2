package com.beltanex.ccit.activity;

import android.os.Message;
import android.widget.ListAdapter;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.ccit.adapter.WatchAdapter;
import com.beltanex.ccit.adapter.WatchListAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.WatchCalendarWeek;
import com.beltanex.ccit.domain.WatchDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 值班表页面: ScheduleActivity's month calendar, listing the duty rows (1042) of the tapped day.
 */
public class WatchActivity extends ScheduleActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_watch;
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		titleBar.setTitleName("值班表");
		titleBar.showBtnRight(false);
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		if (msg.what == 1042) {// 值班表: AppController has stored the month in AppModel.watchMap
			doCalendarListDone(currDate);
		}
	}

	@Override
	protected ListAdapter newCalendarAdapter(List<WatchCalendarWeek> weekList) {
		return new WatchListAdapter(this, weekList);
	}

	/**
	 * The month of currDate from AppModel.watchMap when it has rows, else request 1042. No department is chosen
	 * on this screen, so the request leaves it unset.
	 */
	@Override
	protected void doCalendarList() {
		showProgress("数据加载中，请稍后...");
		List<WatchDto> month = AppModel.watchMap.get(watchKey(currDate));
		if (month != null && month.size() > 0) {
			doCalendarListDone(currDate);
		} else {
			WatchDto dto = new WatchDto();
			dto.setWatchDate(currDate);
			HttpRequestParam param = new HttpRequestParam();
			param.setUrl("/watch/list");
			param.setWhat(1042);
			param.setParams(dto);
			AppController.setUIHandler(Integer.valueOf(1042), mHandler);
			AppController.sendRequest(param);
		}
	}

	/** Lists the rows of the loaded month whose watchDate falls on the given day. */
	@Override
	protected void doCalendarListDone(Date date) {
		List<WatchDto> dataList = new ArrayList<WatchDto>();
		String day = DateUtil.dateToString(date, "yyyy-MM-dd");
		List<WatchDto> month = AppModel.watchMap.get(watchKey(date));
		if (month != null) {
			for (WatchDto data : month) {
				if (data != null && day.equals(DateUtil.dateToString(data.getWatchDate(), "yyyy-MM-dd"))) {
					dataList.add(data);
				}
			}
		}
		WatchAdapter adapter = new WatchAdapter(this, dataList);
		calendarListView.setAdapter(adapter);
		calendarListView.setOnItemClickListener(adapter);
		hideProgress();
	}

	// AppController.handlerWatchList's key: department (none here) + "_" + yyyy-MM
	private static String watchKey(Date date) {
		return null + "_" + DateUtil.dateToString(date, "yyyy-MM");
	}
}
