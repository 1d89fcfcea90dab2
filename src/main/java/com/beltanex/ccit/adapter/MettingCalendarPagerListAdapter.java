/*
 * Supplies a fixed list of meeting calendar fragments to a ViewPager and keeps a RadioGroup in
 * step with the visible page. getItem returns the fragment at the page index, and onPageSelected
 * checks the radio button that matches page 0 or page 1.
 */
package com.beltanex.ccit.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.beltanex.ccit.fragment.MettingCalendarFragment;
import com.beltanex.ischool.ccit.R;

import java.util.List;

public class MettingCalendarPagerListAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener { 

	
	private List<MettingCalendarFragment> pagerList;
	private RadioGroup selectTag;
	
	public MettingCalendarPagerListAdapter(FragmentManager fm,List<MettingCalendarFragment> pagerList,RadioGroup selectTag) {
		super(fm);
		this.pagerList = pagerList;
		this.selectTag = selectTag;
	}

	@Override
	public int getCount() {
		return pagerList.size();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public Fragment getItem(int position) {
		return pagerList.get(position);
	}
	
	@Override
	public void onPageSelected(int position) {
		// Runs only once this adapter is registered as the ViewPager's page change listener; only
		// pages 0 and 1 have a button, and any other index leaves the current check as it is.
		if(position == 0){
			selectTag.check(R.id.metting_rb_information);
		} else if(position == 1) {
			selectTag.check(R.id.metting_rb_history);
		}
	}
}
