/*
 * Shows the current user's forum topics in three tabs, each backed by a MytopicListFragment in a
 * ViewPager and selected through a RadioGroup. initWidget binds the title bar and tabs.
 * initializedData then finds the forum from the Intent and builds the three fragments with type
 * "0", "1" or "2". Checking a radio button moves the pager. The title bar's right button asks the
 * fragment of the checked tab to start a new topic.
 */
package com.beltanex.ccit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.beltanex.ccit.adapter.MyTopicPagerListAdapter;
import com.beltanex.ccit.domain.ForumAttentionDto;
import com.beltanex.ccit.domain.TopicDto;
import com.beltanex.ccit.fragment.MytopicListFragment;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

public class MyForumTopicActivity extends BaseActivity implements
		OnCheckedChangeListener {
	private TitleBar mTitleBar;
	private RadioButton sendTimeBtn, replyTimeBtn, essenceBtn;
	/**
	 * Only cleared in initWidget; nothing else in this class reads or fills it.
	 */
	private List<TopicDto> topicList = new ArrayList<TopicDto>();
	private RadioGroup selectTag;
	private ViewPager viewPager;
	private List<MytopicListFragment> pagerList = new ArrayList<MytopicListFragment>();
	/**
	 * Kept as fields so that menuClickListener can reach the fragment matching the checked tab.
	 */
	MytopicListFragment sendTimeFrament;
	MytopicListFragment replyTimeFrament;
	MytopicListFragment essenceTopicFrament;
	private ForumAttentionDto faDto;

	@Override
	protected int getLayoutId() {
		return R.layout.forum_activity_myposts;
	}

	@Override
	protected void initWidget() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setmActivity(this);
		mTitleBar.setTitleName("我的论坛");
		mTitleBar.showBtnLeft(true);
		mTitleBar.showBtnRight(true);
		mTitleBar.getBtnRight().setBackgroundResource(
				R.drawable.ic_input_background);
		mTitleBar.getBtnRight().setOnClickListener(menuClickListener);
		selectTag = (RadioGroup) findViewById(R.id.mytopic_radiogroup);
		viewPager = (ViewPager) findViewById(R.id.forum_mytopic_pagers_details);
		selectTag = (RadioGroup) findViewById(R.id.mytopic_radiogroup);
		sendTimeBtn = (RadioButton) findViewById(R.id.rb_my_topic_sendtime);
		replyTimeBtn = (RadioButton) findViewById(R.id.rb_my_topic_replytime);
		essenceBtn = (RadioButton) findViewById(R.id.rb_my_topic_essencetopic);
		// The first tab is checked before the listener is attached, so this initial check does not
		// call onCheckedChanged while the pager has no adapter yet.
		selectTag.check(R.id.rb_my_topic_sendtime);
		selectTag.setOnCheckedChangeListener(this);
		topicList.clear();
	}

	@Override
	protected void initializedData() {
		getIntentData();
		initPagerView();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		// The forum object, if present, sets the title to the forum name.
		faDto = (ForumAttentionDto) intent.getExtras().getSerializable(
				"key_forum_club_obj");
		if (faDto != null) {
			mTitleBar.setTitleName(faDto.getForumName());
		}
		String subjectNme = getIntent().getStringExtra("key_forum_subject");
		// When a "key_forum_subject" extra is present, it overrides the forum extra: the title
		// becomes the subject and faDto is replaced by a new one that holds only the fid (0 when
		// absent). The boxed int is never null, so only the subject decides this branch.
		Integer getfid = getIntent().getIntExtra("key_forum_fid", 0);
		if (subjectNme != null && getfid != null) {
			mTitleBar.setTitleName(subjectNme);
			faDto = new ForumAttentionDto();
			faDto.setFid(getfid);
		}
	}

	/**
	 * The add order sets the page indices 0, 1 and 2 that onCheckedChanged uses. Each fragment
	 * gets its own Bundle with its type "0", "1" or "2", and the forum.
	 */
	private void initPagerView() {
		pagerList.clear();
		sendTimeFrament = MytopicListFragment.newInstance(faDto);
		Bundle bundle1 = new Bundle();
		bundle1.putString("key_mytopic_type", "0");
		bundle1.putSerializable("key_forum_club_obj", faDto);
		sendTimeFrament.setArguments(bundle1);
		pagerList.add(sendTimeFrament);

		replyTimeFrament = MytopicListFragment.newInstance(faDto);
		Bundle bundle2 = new Bundle();
		bundle2.putString("key_mytopic_type", "1");
		bundle2.putSerializable("key_forum_club_obj", faDto);
		replyTimeFrament.setArguments(bundle2);
		pagerList.add(replyTimeFrament);

		essenceTopicFrament = MytopicListFragment.newInstance(faDto);
		Bundle bundle3 = new Bundle();
		bundle3.putString("key_mytopic_type", "2");
		bundle3.putSerializable("key_forum_club_obj", faDto);
		essenceTopicFrament.setArguments(bundle3);
		pagerList.add(essenceTopicFrament);

		// The adapter is given selectTag and is also registered as the page-change listener;
		// onCheckedChanged handles the tab-to-page direction.
		MyTopicPagerListAdapter pageAdapter = new MyTopicPagerListAdapter(
				getSupportFragmentManager(), pagerList, selectTag);
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(pageAdapter);
	}

	@Override
	protected void onSuccessMessage(Message msg) {

	}

	@Override
	protected void onErrorMessage(Message msg) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each radio button to the page index set by the add order in initPagerView, with a
		// smooth scroll.
		if (checkedId == R.id.rb_my_topic_sendtime) {
			viewPager.setCurrentItem(0, true);
		} else if (checkedId == R.id.rb_my_topic_replytime) {
			viewPager.setCurrentItem(1, true);
		} else if (checkedId == R.id.rb_my_topic_essencetopic) {
			viewPager.setCurrentItem(2, true);
		}
	}

	/**
	 * 添加主题事件
	 */
	View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Only the fragment of the checked tab gets sendIntentForum; setChecked(true) sets the
			// same tab that was already checked.
			if (sendTimeBtn.isChecked()) {
				sendTimeFrament.sendIntentForum();
				sendTimeBtn.setChecked(true);
			} else if (replyTimeBtn.isChecked()) {
				replyTimeFrament.sendIntentForum();
				replyTimeBtn.setChecked(true);
			} else if (essenceBtn.isChecked()) {
				essenceTopicFrament.sendIntentForum();
				essenceBtn.setChecked(true);
			}
		}
	};

}
