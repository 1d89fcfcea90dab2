/*
 * Shows one schedule item as read-only text. SchoolAnnPlanActivity starts this screen with the
 * item it reads from the tapped row's tag, stored under "key_ann_plan_detail". initWidget binds
 * the title bar and six text views, and initializedData fills them from the item.
 */
package com.beltanex.ccit.activity;

import android.os.Message;
import android.widget.TextView;

import com.beltanex.ccit.domain.XqSchedule;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

/**
 * 校庆安排详情
 */
public class SchoolAnnPlanDetailActivity extends BaseActivity{
	 private TitleBar mTitleBar;
	 private TextView mTitle;
	 private TextView mBeginTime;
	 private TextView mEndTime;
	 private TextView mPerson;
	 private TextView mAddress;
	 private TextView mContent;
	 /**
	  * The item read from the intent; it stays null if the extra is absent.
	  */
	 private XqSchedule xSchedule;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_school_ann_plan_detail;
	}
	@Override
	protected void initWidget() {
		mTitleBar = (TitleBar)findViewById(R.id.title_bar);
		mTitleBar.setmActivity(this);
		mTitleBar.setTitleName("校庆安排详情");
		mTitle = (TextView)findViewById(R.id.plan_detail_title);
		mBeginTime = (TextView)findViewById(R.id.plan_detail_begin_time);
		mEndTime   = (TextView)findViewById(R.id.plan_detail_end_time);
		mPerson    = (TextView)findViewById(R.id.plan_detail_person);
		mAddress   = (TextView)findViewById(R.id.plan_detail_address);
		mContent   = (TextView)findViewById(R.id.plan_detail_content);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void initializedData() {
		// A missing extra leaves every view at its layout default; an extra of another type makes
		// the cast throw ClassCastException.
		xSchedule = (XqSchedule) getIntent().getSerializableExtra("key_ann_plan_detail");
		if(xSchedule != null){
			mTitle.setText(xSchedule.getScheduleTitle());
			mBeginTime.setText(xSchedule.getBeginTime());
			mEndTime.setText(xSchedule.getEndTime());
			mPerson.setText(xSchedule.getInvitePerson());
			mAddress.setText(xSchedule.getScheduleAddress());
			mContent.setText(xSchedule.getScheduleContent());
		}
	}
	@Override
	protected void onSuccessMessage(Message msg) {
		
	}
	@Override
	protected void onErrorMessage(Message msg) {
		
	}

}
