/*
 * Shows current borrowings and overdue books as two pages of a ViewPager, kept in step with a
 * two-button RadioGroup and three column header labels. Checking a radio button moves the pager,
 * and swiping the pager checks the matching button; both paths set the same header texts.
 * initWidget finds the views and then builds the pager, whose inner adapter serves fragments from
 * pagerList and also listens for page changes.
 */
package com.beltanex.ccit.activity;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beltanex.ccit.fragment.BooksBorrowFragment;
import com.beltanex.ccit.fragment.BooksBorrowOverDateFragment;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 借阅查询界面
 * 
 */
public class BookBorrowActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	
	private TitleBar titleBar;

	private TextView tabOne;
	
	private TextView tabTwo;
	
	private TextView tabThree;
	
	private RadioGroup selectTag;
	
	private ViewPager viewPager;
	
	/**
	 * Owned by the activity and read directly by the adapter: index 0 is current borrowings, index
	 * 1 is overdue books.
	 */
	private List<Fragment> pagerList = new ArrayList<Fragment>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_borrow_books;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName(R.string.books_borrow);
		titleBar.showBtnLeft(true);
		tabOne = (TextView)findViewById(R.id.books_borrow_tab_one);
		tabTwo = (TextView)findViewById(R.id.books_borrow_tab_two);
		tabThree = (TextView)findViewById(R.id.books_borrow_tab_three);
		selectTag = (RadioGroup) findViewById(R.id.borrow_books_radiogroup);
		viewPager = (ViewPager) findViewById(R.id.books_borrow_pagers);
		selectTag.setOnCheckedChangeListener(this);
		initPagerView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initializedData() {

	}
	
	/**
	 * 加载pagerView
	 */
	private void initPagerView() {
		// Fragments are created only on the first call; later calls just make the adapter refresh
		// its pages.
		if (pagerList.size() == 0) {
			BooksBorrowFragment booksBorrowFragment = BooksBorrowFragment.newInstance();
			pagerList.add(booksBorrowFragment);
			BooksBorrowOverDateFragment booksBorrowFragmentOverDate = BooksBorrowOverDateFragment.newInstance();
			pagerList.add(booksBorrowFragmentOverDate);
			
			BooksBorrowPagerListAdapter pageAdapter = new BooksBorrowPagerListAdapter(getSupportFragmentManager());
			viewPager.setAdapter(pageAdapter);
			viewPager.setOnPageChangeListener(pageAdapter);
		} else {
			// Because getItemPosition returns POSITION_NONE, every page is treated as changed and
			// fetched again through getItem.
			viewPager.getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	protected void onSuccessMessage(Message msg) {
	}

	@Override
	protected void onErrorMessage(Message msg) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than the two buttons is ignored.
		if (checkedId == R.id.borrow_books_rb) {
			tabOne.setText(R.string.book_borrow);
			tabTwo.setText(R.string.book_return);
			tabThree.setText(R.string.book_title);
			viewPager.setCurrentItem(0, true);
		} else if (checkedId == R.id.borrow_books_rb_over_date) {
			tabOne.setText(R.string.book_over_date);
			tabTwo.setText(R.string.book_date);
			tabThree.setText(R.string.book_title);
			viewPager.setCurrentItem(1, true);
		}	
	}
	
	private class BooksBorrowPagerListAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

		public BooksBorrowPagerListAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			if (arg0 == 0) {
				tabOne.setText(R.string.book_borrow);
				tabTwo.setText(R.string.book_return);
				tabThree.setText(R.string.book_title);
				// Checking here re-enters onCheckedChanged, which sets the pager to the page
				// already shown, so the two listeners do not loop.
				selectTag.check(R.id.borrow_books_rb);
			} else if (arg0 == 1) {
				tabOne.setText(R.string.book_over_date);
				tabTwo.setText(R.string.book_date);
				tabThree.setText(R.string.book_title);
				selectTag.check(R.id.borrow_books_rb_over_date);
			}	
		}

		@Override
		public Fragment getItem(int arg0) {
			// The position is used as an index into pagerList, so it must be 0 or 1.
			return pagerList.get(arg0);
		}

		@Override
		public int getCount() {
			return pagerList.size();
		}
		
		@Override
	    public int getItemPosition(Object object) {
	        // Tells the pager that no existing page keeps its place, forcing a rebuild on
	        // notifyDataSetChanged.
	        return POSITION_NONE;
	    }
		
	}
}
