/*
 * Hosts two question-list pages in a ViewPager, the student questions from newInstance(1) and the
 * teacher questions from newInstance(2). A radio group and the pager are kept in step both ways:
 * checking a button moves the pager, and selecting a page checks the matching button. The
 * fragments live in pagerList, which the inner adapter reads for its items and count.
 */
package com.beltanex.ccit.activity;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.beltanex.ccit.fragment.QuestionAndAnswerListFragment;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionAndAnswerListActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	private TitleBar titleBar;

	private RadioGroup selectTag;// 选择框
	private ViewPager viewPager;// viewPager控件
	private List<Fragment> pagerList = new ArrayList<Fragment>();// 页面列表

	@Override
	protected int getLayoutId() {
		return R.layout.activity_question_and_answer_list;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName(R.string.question_and_answer);
		selectTag = (RadioGroup) findViewById(R.id.radio_group);// 选择框
		viewPager = (ViewPager) findViewById(R.id.view_pager);// viewPager控件
		selectTag.setOnCheckedChangeListener(this);// 选择框切换页面
		initPagerView();
	}

	/**
	 * 初始化Pager
	 */
	private void initPagerView() {
		// The list is filled only once; on a later call the existing adapter is asked to refresh
		// instead of adding more fragments.
		if (pagerList.size() == 0) {
			// 学生提问
			QuestionAndAnswerListFragment studentFragment = QuestionAndAnswerListFragment
					.newInstance(1);
			pagerList.add(studentFragment);

			// 教师提问
			QuestionAndAnswerListFragment teacherFragment = QuestionAndAnswerListFragment
					.newInstance(2);
			pagerList.add(teacherFragment);

			QuestionAndAnswerListAdapter pageAdapter = new QuestionAndAnswerListAdapter(
					getSupportFragmentManager());
			viewPager.setAdapter(pageAdapter);
			// The adapter doubles as the page listener so a swipe checks the matching radio
			// button, the reverse of onCheckedChanged.
			viewPager.setOnPageChangeListener(pageAdapter);
		} else {
			viewPager.getAdapter().notifyDataSetChanged();
		}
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
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Radio ids map to page indexes 0 and 1, the order in which initPagerView added the
		// fragments.
		if (checkedId == R.id.student_question) {
			viewPager.setCurrentItem(0, true);
		} else if (checkedId == R.id.teacher_question) {
			viewPager.setCurrentItem(1, true);
		}
	}

	private class QuestionAndAnswerListAdapter extends FragmentPagerAdapter
			implements ViewPager.OnPageChangeListener {
		public QuestionAndAnswerListAdapter(FragmentManager fm) {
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
				selectTag.check(R.id.student_question);
			} else if (arg0 == 1) {
				selectTag.check(R.id.teacher_question);
			}
		}

		@Override
		public Fragment getItem(int position) {
			return pagerList.get(position);
		}

		@Override
		public int getCount() {
			return pagerList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every page as changed, so notifyDataSetChanged() makes the pager
			// rebuild its pages instead of keeping the current ones.
			return POSITION_NONE;
		}
	}
}
