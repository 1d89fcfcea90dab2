/*
 * Shows school bus timetables for two campuses as two pages of a ViewPager selected by a
 * RadioGroup. On each onResume, the pages are built at once if both lists in AppModel are already
 * loaded. Otherwise a progress indicator is shown and request 1001 is sent with this activity's
 * handler registered. The reply comes back through BaseActivity's message routing: a success
 * builds the pages, and both the success and error callbacks hide the progress indicator.
 */
package com.beltanex.ccit.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.ccit.adapter.BusTimeAdapter;
import com.beltanex.ccit.adapter.BusTimePagerListAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.fragment.BusTimeFragment;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 校车时刻表
 * 
 */
public class BusTimeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	@SuppressWarnings("unused")
	private BusTimeAdapter busTimeAdapter;

	private TitleBar titleBar;

	private RadioGroup selectTag;

	private ViewPager viewPager;

	private List<BusTimeFragment> pagerList = new ArrayList<BusTimeFragment>();

	@Override
	protected int getLayoutId() {
		return R.layout.acticity_bustime;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName("校车时刻表");
		titleBar.showBtnLeft(true);
		selectTag = (RadioGroup) findViewById(R.id.bustime_radiogroup);
		viewPager = (ViewPager) findViewById(R.id.bustime_pagers);
		selectTag.setOnCheckedChangeListener(this);
		// The listener is already attached, so this first check also calls onCheckedChanged; the
		// checked id later picks the starting page in initPagerView.
		selectTag.check(R.id.bustime_rb_jiangning);

	}

	@Override
	protected void initializedData() {

	}

	@Override
	protected void onSuccessMessage(Message msg) {
		// 初始化Fragment
		initPagerView();
		hideProgress();
	}

	@Override
	protected void onErrorMessage(Message msg) {
		hideProgress();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.bustime_rb_jiangning) {
			viewPager.setCurrentItem(0, true);
		} else if (checkedId == R.id.bustime_rb_wutai) {
			viewPager.setCurrentItem(1, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		doloadBusTimeList();
	}

	/**
	 * 加载pagerView 初始化江宁和五台校区Fragment
	 */
	private void initPagerView() {
		// Cleared and refilled with new fragments on every call, so each resume with cached data
		// builds a fresh adapter.
		pagerList.clear();
		// 创建江宁校区Fragment
		BusTimeFragment jingNingFrament = BusTimeFragment.newInstance();
		Bundle bundle1 = new Bundle();
		// school_type "0" is the first page and "1" the second, matching the jiangning and wutai
		// buttons in onCheckedChanged.
		bundle1.putString("school_type", "0");
		jingNingFrament.setArguments(bundle1);
		pagerList.add(jingNingFrament);
		// 创建五台校区Fragment
		BusTimeFragment wuTaiFrament = BusTimeFragment.newInstance();
		Bundle bundle2 = new Bundle();
		bundle2.putString("school_type", "1");
		wuTaiFrament.setArguments(bundle2);
		pagerList.add(wuTaiFrament);
		BusTimePagerListAdapter pageAdapter = new BusTimePagerListAdapter(getSupportFragmentManager(), pagerList,
				selectTag);
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(pageAdapter);
		// A new adapter starts on page 0: go back to the page of the campus that is checked.
		viewPager.setCurrentItem(selectTag.getCheckedRadioButtonId() == R.id.bustime_rb_wutai ? 1 : 0, false);
	}

	private void doloadBusTimeList() {
		// 如果数据已经加载过，则直接显示Fragment
		if (AppModel.jingNingbusTimeList != null && AppModel.wuTaibusTimeList != null) {
			initPagerView();
		} else {
			showProgress("正在加载...");
			HttpRequestParam param = new HttpRequestParam();
			param.setUrl("/sys/common/schoolbus/list");
			param.setWhat(1001);
			// The handler is registered under 1001, the same code as the request's what, before
			// the request is sent.
			AppController.setUIHandler(Integer.valueOf(1001), mHandler);
			AppController.sendRequest(param);
		}

	}

}
