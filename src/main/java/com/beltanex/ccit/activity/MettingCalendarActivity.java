/*
 * Shows two MettingCalendarFragment pages in a ViewPager, with a RadioGroup to switch between
 * them. Page 0 is built with metting_type "1" and page 1 with "0". onCheckedChanged maps the two
 * radio ids to those indices. The pager adapter receives the RadioGroup and is also set as the
 * page-change listener. The network callbacks are empty because this screen sends no requests
 * itself.
 */
package com.beltanex.ccit.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.beltanex.ccit.adapter.MettingCalendarPagerListAdapter;
import com.beltanex.ccit.fragment.MettingCalendarFragment;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

public class MettingCalendarActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	private TitleBar titleBar;
	private RadioGroup selectTag; // switches between current and history
	private ViewPager viewPager;  
	private List<MettingCalendarFragment> pagerList = new ArrayList<MettingCalendarFragment>();
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.acticity_metting;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(MettingCalendarActivity.this);
		titleBar.setTitleName(R.string.metting_title);
		titleBar.showBtnLeft(true);
		selectTag = (RadioGroup)findViewById(R.id.metting_radiogroup);
		viewPager = (ViewPager)findViewById(R.id.metting_pagers);
		selectTag.setOnCheckedChangeListener(this);
		// Checking the first button fires onCheckedChanged, which asks for page 0.
		selectTag.check(R.id.metting_rb_information);
	}

	@Override
	protected void initializedData() {
		initPagerView();
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		
	}

	@Override
	protected void onErrorMessage(Message msg) {
		
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id leaves the current page as it is.
		if(checkedId == R.id.metting_rb_information) {
			viewPager.setCurrentItem(0,true);
		}else if(checkedId == R.id.metting_rb_history){
			viewPager.setCurrentItem(1,true);
		}
	}
	/**
	 * Sets up the current and history pages.
	 * */
	private void initPagerView() {
		MettingCalendarFragment  mettingFrament = MettingCalendarFragment.newInstance();
		Bundle bundle = new Bundle();
		// Each fragment reads its type from the "metting_type" argument; the order of adding them
		// sets the page index the radio buttons refer to.
		bundle.putString("metting_type", "1");
		mettingFrament.setArguments(bundle);
		pagerList.add(mettingFrament);
	    MettingCalendarFragment  historyFrament = MettingCalendarFragment.newInstance();
	    Bundle bundle2 = new Bundle();
		bundle2.putString("metting_type", "0");
		historyFrament.setArguments(bundle2);
		pagerList.add(historyFrament);
		// The adapter gets the fragment list and the RadioGroup, so it shares the index order used
		// in onCheckedChanged.
		MettingCalendarPagerListAdapter pageAdapter = new MettingCalendarPagerListAdapter(getSupportFragmentManager(),pagerList,selectTag);
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(pageAdapter);
	}
}
