/*
 * Builds the More tab: a title bar without a left button, and three rows that open the feedback,
 * share and about screens. The fragment is its own click listener and picks the screen to open
 * from the clicked view's id. It sends no requests, so both message callbacks are empty.
 */
package com.beltanex.ccit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.beltanex.android.framework.log.MyLog;
import com.beltanex.ccit.activity.AboutActivity;
import com.beltanex.ccit.activity.FeedBackActivity;
import com.beltanex.ccit.activity.ShareActivity;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

/**
 * 更多
 *
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {
	private final static String TAG = MoreFragment.class.getSimpleName();

	private TitleBar mTitleBar;
	private RelativeLayout mSuggestion;// 意见建议
	private RelativeLayout mAbout;// 关于
	private RelativeLayout mInvite;//邀请朋友

	public static MoreFragment newInstance() {
		MoreFragment fragment = new MoreFragment();
		return fragment;
	}

	@Override
	protected void onSuccessMessage(Message msg) {

	}

	@Override
	protected void onErrorMessage(Message msg) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MyLog.e(TAG, "create MoreFragment...");
		View view = inflater.inflate(R.layout.fragment_more, container, false);
		mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
		// TitleBar receives the hosting activity, which is attached while onCreateView runs.
		mTitleBar.setmActivity(this.getActivity());
		mTitleBar.setTitleName("更多");
		mTitleBar.showBtnLeft(false);
		mSuggestion = (RelativeLayout) view.findViewById(R.id.more_suggestion);
		mInvite = (RelativeLayout) view.findViewById(R.id.more_invite);
		mAbout = (RelativeLayout) view.findViewById(R.id.more_about);
		
		// All three rows share this fragment's onClick, which tells them apart by view id.
		mSuggestion.setOnClickListener(this);
		mInvite.setOnClickListener(this);
		mAbout.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// One Intent serves every branch, and only its target class changes; a click on any other
		// view falls to default and starts nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.more_suggestion:
			intent.setClass(getActivity(), FeedBackActivity.class);
			// SINGLE_TOP together with CLEAR_TOP reuses an instance of the screen already on the
			// task's stack and closes the screens above it, instead of stacking a second copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.more_invite:// 分享
			intent.setClass(getActivity(), ShareActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.more_about:
			intent.setClass(getActivity(), AboutActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
