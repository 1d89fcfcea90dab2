/*
 * Hosts a two-page ViewPager, with an empty Fragment first and a ContactsFragment second, kept in
 * step with a radio group. The adapter also receives the radio group and is registered as the
 * page-change listener, while this activity listens for checked changes to move the pager.
 */
package com.beltanex.ccit.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.beltanex.ccit.adapter.SchoolFriendPagerListAdapter;
import com.beltanex.ccit.fragment.ContactsFragment;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 校友: the messages page (none in the tree, so an empty one) and the contacts page, switched by the radio group.
 */
public class SchoolFriendActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_friend);
		RadioGroup selectTag = (RadioGroup) findViewById(R.id.school_friend_radio_group);
		viewPager = (ViewPager) findViewById(R.id.school_friend_viewpager);
		List<Fragment> pagerList = new ArrayList<Fragment>();
		// Page 0 is a plain Fragment with no view of its own.
		pagerList.add(new Fragment());
		pagerList.add(ContactsFragment.newInstance());
		SchoolFriendPagerListAdapter adapter = new SchoolFriendPagerListAdapter(getSupportFragmentManager(), pagerList, selectTag);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(adapter);
		selectTag.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the contacts button selects page 1. Any other checked id, including -1 when the
		// group is cleared, selects page 0.
		viewPager.setCurrentItem(checkedId == R.id.school_friend_radio_contacts ? 1 : 0);
	}
}
