/*
 * Loads the forums the current user follows and shows them as a list, or an empty-state view when
 * there are none. Loading is a chain of three requests driven by onSuccessMessage: a picture
 * request (1074), then a user sync that carries that picture (1058), then the followed-forum list
 * (1059). Each request registers this activity's handler with AppController under its own code
 * before sending. After the chain has ended once, each onResume reloads only the list. Row taps
 * open the forum's topic list, icon taps open its details, and the right title button opens the
 * screen for joining more forums.
 */
package com.beltanex.ccit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.ccit.adapter.MyForumListAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.ForumAttentionDto;
import com.beltanex.ccit.domain.PicDto;
import com.beltanex.ccit.domain.SysUserDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

/**@category 论坛列表
 * */
public class ForumMyAttentionListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private TitleBar mTitleBar;
	private ListView listView;
	private MyForumListAdapter myadapter;
	private List<ForumAttentionDto> myForumList = new ArrayList<ForumAttentionDto>();
	private RelativeLayout noData;
	/**
	 * Stays true until the first request chain finishes or fails. initializedData already starts a request
	 * chain that ends in a list load, so onResume must not start a second one.
	 */
	private boolean isFirstResume = true;
	@Override
	protected int getLayoutId() {
		return R.layout.forum_activity_login;
	}
	@Override
	protected void initWidget() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setmActivity(this);
		mTitleBar.setTitleName(R.string.forum_into_titils);
		mTitleBar.showBtnLeft(true);
		mTitleBar.showBtnRight(true);
		mTitleBar.getBtnRight().setText("申请加入");
		mTitleBar.getBtnRight().setOnClickListener(menuClickListener);
		listView=(ListView)findViewById(R.id.forum_login_listview);
		noData=(RelativeLayout)findViewById(R.id.rel_in_no_data);
		myForumList.clear();
	}

	@Override
	protected void initializedData() {
		// Only the first link of the chain is sent here; the list itself is requested only after
		// 1074 and 1058 have both succeeded.
		doPic();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume is skipped because initializedData has already started the chain. Later
		// resumes, such as returning from the join or details screens, request the list again.
		if (!isFirstResume) {
			doLoadMyClubList();
		}
	}

	private void doLoadMyClubList() {
		showProgress("加载中...");
		HttpRequestParam param = new HttpRequestParam();
		ForumAttentionDto fadto = new ForumAttentionDto();
		fadto.setUserId(AppModel.getUserId());
		param.setParams(fadto);
		param.setUrl("http://192.168.1.13:6080/as-web-terminal//attention/list");
		param.setWhat(1059);
		// Registers the handler under the request's code, which is the value that onSuccessMessage
		// and onErrorMessage switch on.
		AppController.setUIHandler(1059, mHandler);
		AppController.sendRequest(param);
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		// This runs for every code, including the intermediate 1074 and 1058, although only
		// doLoadMyClubList shows the progress dialog.
		hideProgress();
		switch (msg.what) {
		// 获取社团列表
		case 1059:
			doLoadMyClubListDone();
			break;
		// 加载图片
		case 1074:
			doForumSync();
			break;
		//论坛登陆
		case 1058:
			doLoadMyClubList();
			break;
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		// Any failure ends the first-load phase. If 1074 or 1058 fails and the list was never
		// requested, the next onResume requests it directly. Only a list failure shows a toast.
		isFirstResume = false;
		switch (msg.what) {
		case 1059:
			showToast("加载失败");
			break;
		}
		// 隐藏mProgressDialog
		hideProgress();
	}
	private void doLoadMyClubListDone() {
		isFirstResume = false;
		// Reads the list that AppModel holds, not anything carried in the message.
		myForumList=AppModel.myForumList;
		// A null or empty list is replaced by an empty one, and the no-data view is shown in place
		// of the ListView; any earlier adapter stays attached but hidden.
		if (myForumList ==null||myForumList.size() == 0) {
			myForumList=new ArrayList<ForumAttentionDto>();
			noData.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else{
			noData.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// A new adapter is built on every load and is given tvOnclick and icoClick, so rows
			// can open the topic list or the details screen.
			myadapter=new MyForumListAdapter(this, myForumList, tvOnclick,icoClick);
			listView.setAdapter(myadapter);
			// 订阅点击事件
			listView.setOnItemClickListener(this);
		}
	}
	//图片
	private void doPic() {
		// First link of the chain. It asks for the user's picture under 1074, and success of that
		// request calls doForumSync.
		HttpRequestParam param=new HttpRequestParam();
		PicDto picDto=new PicDto();
		picDto.setUserId(AppModel.getUserId());
		param.setParams(picDto);
		param.setUrl("/user/pic");
		param.setWhat(1074);
		AppController.setUIHandler(1074, mHandler);
		AppController.sendRequest(param);
	}
	/**user**/
	private void doForumSync() {
		// Second link, run from the 1074 success case. It sends the user id, account, name and the
		// picture from AppModel.picDto under 1058, and success of that request loads the list.
		HttpRequestParam param = new HttpRequestParam();
		SysUserDto sudto = new SysUserDto();
		sudto.setUserId(AppModel.getUserId());
		sudto.setUserName(AppModel.getAccount());
		sudto.setName(AppModel.getUserDto().getName());
		String pic=AppModel.picDto.getPic();
		// A missing picture is sent as an empty string rather than null.
		if(pic==null){
			pic="";
		}
		sudto.setPic(pic);
		param.setParams(sudto);
		param.setUrl("http://192.168.1.13:6080/as-web-terminal//user/njmu/synch");
		param.setWhat(1058);
		AppController.setUIHandler(1058, mHandler);
		AppController.sendRequest(param);
	}
	//点击申请加入社团
	private View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 点击加入
			Intent intent = new Intent(ForumMyAttentionListActivity.this, ForumNoIntoClubActivity.class);
			// CLEAR_TOP together with SINGLE_TOP reuses an existing instance of the target
			// activity in the task instead of stacking a second one; the same flags are used for
			// every launch here.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	};
	//点击图片
	private View.OnClickListener icoClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tapped icon carries its row's DTO as its tag. If the tag is null, the details
			// screen starts with an empty bundle.
			ForumAttentionDto adto=(ForumAttentionDto)v.getTag();
			Intent intent = new Intent(ForumMyAttentionListActivity.this, ForumMyClubDetailsActivity.class);
			Bundle bundle = new Bundle();
			if (adto != null) {
				bundle.putSerializable("key_forum_myclub_obj", adto);
			}
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	};
	//点击进入主题
	private View.OnClickListener tvOnclick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the row's enter-into text view opens the topic list; any other view given this
			// listener is ignored.
			if(v.getId()==R.id.item_forum_enterinto){
				doMyTopic(v);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		doMyTopic(view);
	}

	/** 点击进入理论区主题列表界面*/
	private void doMyTopic(View v) {
		// View.findViewById also matches the view itself, so this finds the enter-into text
		// whether the caller passes the whole row or that text view.
		TextView tv=(TextView)v.findViewById(R.id.item_forum_enterinto);
		ForumAttentionDto dto=(ForumAttentionDto)tv.getTag();
		Intent intent = new Intent(this, MyForumTopicActivity.class);
		Bundle bundle = new Bundle();
		if (dto != null) {
			bundle.putSerializable("key_forum_club_obj", dto);
		}
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
}
