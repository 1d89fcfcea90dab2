/*
 * Supplies a fixed list of CurriculumFragment pages to a ViewPager and, as its page-change
 * listener, keeps a RadioGroup of weekday buttons in step with the visible page. Page 0 checks
 * Monday, and each following page checks the next day through page 6, which checks Sunday. The
 * fragment list and the radio group are shared with the caller.
 */
package com.beltanex.ccit.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.beltanex.ccit.fragment.CurriculumFragment;
import com.beltanex.ischool.ccit.R;

import java.util.List;

public class CurriculumPagerListAdapter extends FragmentStatePagerAdapter
		implements ViewPager.OnPageChangeListener {

	private List<CurriculumFragment> pagerList;
	private RadioGroup selectTag;

	public CurriculumPagerListAdapter(FragmentManager fm, List<CurriculumFragment> pagerList, RadioGroup selectTag) {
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
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public Fragment getItem(int position) {
		return pagerList.get(position);
	}

	@Override
	public void onPageSelected(int position) {
		// Positions outside 0 to 6 leave the checked button unchanged. For example, with eight
		// pages, page 7 keeps the previous day's button checked.
		if (position == 0) {
			selectTag.check(R.id.rb_monday);
		} else if (position == 1) {
			selectTag.check(R.id.rb_tuesday);
		} else if (position == 2) {
			selectTag.check(R.id.rb_wednesday);
		} else if (position == 3) {
			selectTag.check(R.id.rb_thursday);
		} else if (position == 4) {
			selectTag.check(R.id.rb_friday);
		} else if (position == 5) {
			selectTag.check(R.id.rb_saturday);
		} else if (position == 6) {
			selectTag.check(R.id.rb_sunday);
		}
	}
}
