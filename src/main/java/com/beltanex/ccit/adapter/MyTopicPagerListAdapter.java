/*
 * Supplies a fixed list of topic list fragments to a ViewPager and keeps a RadioGroup in step with
 * the visible page. getItem returns the fragment at the page index, and onPageSelected checks the
 * matching radio button for pages 0, 1 and 2.
 */
package com.beltanex.ccit.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.beltanex.ccit.fragment.MytopicListFragment;
import com.beltanex.ischool.ccit.R;

import java.util.List;

public class MyTopicPagerListAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

	private List<MytopicListFragment> pagerList;
	private RadioGroup selectTag;
	
	public MyTopicPagerListAdapter(FragmentManager fm, List<MytopicListFragment> pagerList,RadioGroup selectTag) {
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
	
	
	/**
	 * Runs only once this adapter is registered as the ViewPager's page change listener; indexes
	 * beyond 2 leave the current check unchanged.
	 */
	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			selectTag.check(R.id.rb_my_topic_sendtime);
		} else if (position == 1) {
			selectTag.check(R.id.rb_my_topic_replytime);
		}  else if (position == 2) {
			selectTag.check(R.id.rb_my_topic_essencetopic);
		} 
	}
}
