/*
 * Shows a club's details from a ForumDto passed in the intent and lets the user follow the club.
 * getInitData fills in the rounded icon, name, thread count, follower count and description.
 * Tapping the attention row sends request 1061 with the user id and the club's fid. On success it
 * toasts, hands the same ForumDto back to the caller with RESULT_OK and finishes, and on error it
 * toasts a failure.
 */
package com.beltanex.ccit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.ForumAttentionDto;
import com.beltanex.ccit.domain.ForumDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 社团详情的Activity
 */
public class ForumClubDetailsActivity extends BaseActivity implements OnClickListener {
	private TitleBar mTitleBar;
	private TextView module;//社团名称
	private TextView threads;//主题数
	private TextView attentions;//关注人数
	private RelativeLayout attention;//关注按钮
	private TextView introduction;//社团介绍
	private TextView description;//社团描述
	private ImageView icon;
	private ForumDto forumDto;
	private DisplayImageOptions options;
	/**
	 * Holds the follower count read from the dto; it is used here only to display that count.
	 */
	private int attentionsNum;
	@Override
	protected int getLayoutId() {		
		return R.layout.forum_activity_clubdeatils;
	}

	@Override
	protected void initWidget() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setmActivity(this);
		mTitleBar.setTitleName("社团详情");
		mTitleBar.showBtnLeft(true);
		module = (TextView) findViewById(R.id.forum_club_module_name);
		threads = (TextView) findViewById(R.id.forum_club_threads_name);
		attentions = (TextView) findViewById(R.id.forum_club_attentions_num);
		description = (TextView) findViewById(R.id.forum_club_description_content);
		icon = (ImageView) findViewById(R.id.im_forum_icon_detilas);
		attention = (RelativeLayout) findViewById(R.id.rel_forum_club_attention);
		introduction = (TextView) findViewById(R.id.forum_club_description);
		attention.setOnClickListener(this);
		// The icon gets corners of radius 10 and one default drawable for loading, empty URLs and
		// failures. Images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(10))
		.showImageOnLoading(R.drawable.bg_topic_defaulft_background)
		.showImageForEmptyUri(R.drawable.bg_topic_defaulft_background)
		.showImageOnFail(R.drawable.bg_topic_defaulft_background)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.build();
	}

	@Override
	protected void initializedData() {
		getInitData();
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		switch(msg.what){
		// This case has no break, but it is the last one, so nothing falls through.
		case 1061 :
			showToast("申请加入成功");
			Intent intent = new Intent(ForumClubDetailsActivity.this,ForumNoIntoClubActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("key_forum_club_obj", forumDto);
			intent.putExtras(bundle);
			// setResult does not start ForumNoIntoClubActivity. The caller only gets the intent
			// back, with the dto stored under key_forum_club_obj.
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		switch(msg.what){
		case 1061 :
			showToast("关注失败");
			break;
		}
	}
	
	//获取初始数据
	private void getInitData(){
		Intent intent = getIntent();
		// The dto is read under the same key that is used when it is returned on success.
		forumDto = (ForumDto) intent.getExtras().getSerializable("key_forum_club_obj");
		if(forumDto !=null){
			String url = forumDto.getIcon();
			ImageLoader.getInstance().displayImage(url, icon, options);
			module.setText(forumDto.getName());
			// Appending "" turns the int into a String, so setText does not treat the number as a
			// resource id.
			threads.setText(forumDto.getThreads()+"");
			attentionsNum =  forumDto.getAttentions();
			attentions.setText(attentionsNum+"");
			introduction.setText(forumDto.getName()+"简介");
			description.setText(StringUtil.replace2Blank(forumDto.getDescription()));
			// The club name replaces the fixed title set in initWidget.
			mTitleBar.setTitleName(forumDto.getName());
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rel_forum_club_attention:
			doClubAttention();
			break;
		default:
			break;
		}
		
	}
	
	//关注操作
	private void doClubAttention(){
		// Without club data, the tap does nothing and shows no message.
		if(forumDto == null){
			return;
		}
		HttpRequestParam param = new HttpRequestParam();
		ForumAttentionDto fadto = new ForumAttentionDto();
		fadto.setUserId(AppModel.getUserId());
		fadto.setFid(forumDto.getFid());
		param.setParams(fadto);
		param.setUrl("http://192.168.1.13:6080/as-web-terminal//attention/insert");
		param.setWhat(1061);
		AppController.setUIHandler(1061, mHandler);
		// No progress dialog is shown for this request, so the screen stays usable while it runs.
		AppController.sendRequest(param);
	}
}
