/*
 * Supplies a fixed list of card-query fragments to a ViewPager and, as its page-change listener,
 * keeps a radio group in step with the visible page. Page 0 checks the expense button, page 1
 * checks the saving button, and any other position leaves the group as it is.
 */
package com.beltanex.ccit.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.beltanex.ccit.fragment.OneCardFragment;
import com.beltanex.ischool.ccit.R;

import java.util.List;

/**
 * 一卡通
 * ViewPager适配器类
 *
 */
public class OneCardPagerListAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

	/**
	 * The list index is the page index, so its order must match the buttons mapped in
	 * onPageSelected.
	 */
	private List<OneCardFragment> pagerList;
	private RadioGroup selectTag;

	public OneCardPagerListAdapter(FragmentManager fm,
			List<OneCardFragment> pagerList, RadioGroup selectTag) {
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
		// Only selection changes matter here; the two scroll callbacks do nothing.
		if (position == 0) {
			selectTag.check(R.id.rb_expense);
		} else if (position == 1) {
			selectTag.check(R.id.rb_saving);
		}

	}

}
