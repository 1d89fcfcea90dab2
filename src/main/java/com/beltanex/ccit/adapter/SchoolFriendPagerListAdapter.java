/*
 * Feeds a list of fragments to a ViewPager through a state-saving pager adapter and, as its
 * page-change listener, keeps a radio group in step. Page 0 checks the message button and page 1
 * the contacts button. Off-screen pages may be destroyed, with only their saved state kept.
 */
package com.beltanex.ccit.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.beltanex.ischool.ccit.R;

import java.util.List;

public class SchoolFriendPagerListAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

	private List<Fragment> pagerList;
	private RadioGroup selectTag;

	public SchoolFriendPagerListAdapter(FragmentManager fm,
			List<Fragment> pagerList, RadioGroup selectTag) {
		super(fm);
		this.pagerList = pagerList;
		this.selectTag = selectTag;
	}

	@Override
	public int getCount() {

		return pagerList.size();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public Fragment getItem(int position) {

		return pagerList.get(position);
	}

	@Override
	public void onPageSelected(int position) {
		// Positions past 1 leave the radio group unchanged.
		if (position == 0) {
			selectTag.check(R.id.school_friend_radio_message);
		} else if (position == 1) {
			selectTag.check(R.id.school_friend_radio_contacts);
		}

	}

}
