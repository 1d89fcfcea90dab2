/*
 * Supplies BooksBorrowFragment pages to a ViewPager and, as its page-change listener, keeps a
 * RadioGroup in step with the page shown. It must be registered both as the pager's adapter and as
 * its page listener for that syncing to happen.
 */
package com.beltanex.ccit.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.beltanex.ccit.fragment.BooksBorrowFragment;
import com.beltanex.ischool.ccit.R;

import java.util.List;

/**
 * 
 * @ClassName:	BooksBorrowPagerListAdapter
 */
public class BooksBorrowPagerListAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

	private List<BooksBorrowFragment> pagerList;
	private RadioGroup selectTag;
	
	public BooksBorrowPagerListAdapter(FragmentManager fm, List<BooksBorrowFragment> pagerList, RadioGroup selectTag) {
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
		// Returns the fragment instances in list order, so list position equals page index.
		return pagerList.get(position);
	}


	@Override
	public void onPageSelected(int pos) {
		// Page 0 checks the borrowed tab and page 1 the overdue tab; any later page leaves the
		// checked button as it is.
		if(pos == 0) {
			selectTag.check(R.id.borrow_books_rb);
		} else if(pos == 1) {
			selectTag.check(R.id.borrow_books_rb_over_date);
		}
	}


}
