/*
 * Shows two OneCardFragment pages in a ViewPager and lets a RadioGroup choose between them.
 * initWidget binds the views, registers this activity as the radio listener and then builds the
 * pages. Checking rb_expense moves to page 0 and rb_saving to page 1, with a smooth scroll. The
 * adapter is handed both the fragment list and the RadioGroup, and it is also set as the pager's
 * page-change listener.
 */
package com.beltanex.ccit.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.beltanex.ccit.adapter.OneCardPagerListAdapter;
import com.beltanex.ccit.fragment.OneCardFragment;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

public class OneCardActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	
	private TitleBar titleBar;
	private RadioGroup selectTag;
	private ViewPager viewPager;
	
	/**
	 * Order matters: index 0 is the expense fragment and index 1 the saving fragment, matching the
	 * indexes used in onCheckedChanged.
	 */
	private List<OneCardFragment> pagerList = new ArrayList<OneCardFragment>();
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_one_card_consume;
		
	}

	@Override
	protected void initWidget() {
		
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName(R.string.one_card_titile);
		titleBar.showBtnLeft(true);
		selectTag = (RadioGroup) findViewById(R.id.rg_one_card_radiogroup);
		viewPager = (ViewPager) findViewById(R.id.one_card_pagers);
		selectTag.setOnCheckedChangeListener(this);
		
		// Runs only after selectTag is bound, because the adapter is built with it.
		initPagerView();
	}

	@Override
	protected void initializedData() {
	}

	@Override
	protected void onSuccessMessage(Message msg) {
	}

	@Override
	protected void onErrorMessage(Message msg) {
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id leaves the current page as it is.
		if (checkedId == R.id.rb_expense) {
			viewPager.setCurrentItem(0, true);
		} else if (checkedId == R.id.rb_saving) {
			viewPager.setCurrentItem(1, true);
		}
	}
	
	/**
	 * 初始化ViewPager控件里面的具体内容
	 */
	private void initPagerView() {

		OneCardFragment expenseFragment = OneCardFragment.newInstance();
		Bundle expenseBundle = new Bundle();
		// The two fragments differ only in this "inputObject_type" argument, which is set before
		// the fragment goes into the adapter.
		expenseBundle.putString("inputObject_type", "15");
		expenseFragment.setArguments(expenseBundle);
		pagerList.add(expenseFragment);
		
		OneCardFragment savingFragment = OneCardFragment.newInstance();
		Bundle savingBundle = new Bundle();
		savingBundle.putString("inputObject_type", "13");
		savingFragment.setArguments(savingBundle);
		pagerList.add(savingFragment);
		
		OneCardPagerListAdapter pageAdapter = new OneCardPagerListAdapter(
				getSupportFragmentManager(), pagerList, selectTag);
		this.viewPager.setAdapter(pageAdapter);
		this.viewPager.setOnPageChangeListener(pageAdapter);
	}

}
