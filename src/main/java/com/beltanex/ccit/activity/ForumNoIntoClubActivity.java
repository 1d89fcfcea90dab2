/*
 * Lists forums the user has not joined, 15 per page, with pull-to-refresh and load-more, and lets
 * the user join one. Every page arrives under code 1060 in doLoadForumListDone, which sets the
 * footer hint from the page size and passes the page to updateListData. The isRefresh and isMore
 * flags decide whether the page replaces, extends or first fills forumListData, the list the
 * adapter displays. A join is confirmed in a dialog and sent under 1061. After it succeeds, or
 * when the details screen returns RESULT_OK, the joined forum is removed from the list.
 */
package com.beltanex.ccit.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.dto.HttpResponseEntity;
import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.android.framework.util.JsonUtil;
import com.beltanex.ccit.adapter.AllForumListAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.ForumAttentionDto;
import com.beltanex.ccit.domain.ForumDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.PullToRefreshListView;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 全部论坛
 */
public class ForumNoIntoClubActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshListView.PullToRefreshListViewListener {
	private TitleBar mTitleBar;
	private PullToRefreshListView listView;
	private AllForumListAdapter adapter;
	// 刷新
	private boolean isRefresh = false;
	// 加更多
	private boolean isMore = false;
	/**
	 * A page of exactly this size is read as "more may follow"; anything shorter is read as the
	 * end of the list.
	 */
	private int pageSize = 15;
	private ProgressBar footerProgressBar;
	private TextView footerHintText,applyInto;
	/**
	 * Holds the last page received, replaced on each response. onItemClick checks its size to
	 * decide whether a footer tap should load more.
	 */
	private List<ForumDto> forumList = new ArrayList<ForumDto>();
	/**
	 * The adapter displays this list. Outside the first-load branch it is only changed in place,
	 * followed by notifyDataSetChanged.
	 */
	private List<ForumDto> forumListData = new ArrayList<ForumDto>();
	/**
	 * The forum chosen in the join dialog, kept so that the 1061 success case knows which row to
	 * remove.
	 */
	private ForumDto dto;

	@Override
	protected int getLayoutId() {
		return R.layout.forum_activity_allclub;
	}

	@Override
	protected void initWidget() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setmActivity(this);
		mTitleBar.setTitleName("申请加入社团");
		mTitleBar.showBtnLeft(true);
		listView = (PullToRefreshListView) findViewById(R.id.forum_all_club_listview);
		// 设置底部
		footerProgressBar = (ProgressBar) listView.getmFooterView().findViewById(R.id.listview_footer_progressbar);
		footerHintText = (TextView) listView.getmFooterView().findViewById(R.id.listview_footer_hint_textview);
		// 订阅下拉刷新事件
		listView.setPullToRefreshListViewListener(this);
	}

	@Override
	protected void initializedData() {
		showProgress("加载中...");
		// Page index 0 with both flags false, so updateListData takes its first-load branch and
		// creates the adapter.
		doLoadForumList(0);
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		// 隐藏进度条
		hideProgress();
		switch (msg.what) {
		case 1060:
			doLoadForumListDone(msg);
			break;
		// 申请加入
		case 1061:
			showToast("申请加入成功");
			// Removes the forum last chosen in the join dialog; List.remove matches it by equals.
			if (dto != null) {
				forumListData.remove(dto);
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		// 隐藏进度条
		hideProgress();
		switch (msg.what) {
		// Clearing both flags keeps the next response from being taken as a refresh or load-more.
		// The header and footer animations are stopped so the list does not stay in a loading
		// state.
		case 1060:
			showToast("加载失败");
			isRefresh = false;
			isMore = false;
			onLoad();
			listView.stopLoadMore();
			footerProgressBar.setVisibility(View.INVISIBLE);
			break;
		}
		// 隐藏mProgressDialog
		hideProgress();
	}

	/** 服务器返回数据 */
	private void doLoadForumListDone(Message msg) {
		// Stops the refresh header for every response. With pageSize 15, a page of 15 shows the
		// load-more hint, 7 shows load-full and 0 shows load-empty. A null parse result becomes an
		// empty list and leaves the hint unchanged.
		onLoad();
		HttpResponseEntity entity = (HttpResponseEntity) msg.obj;
		String items = entity.getItems();
		forumList = JsonUtil.parseList(items, ForumDto.class);
		if (forumList != null) {
			if (forumList.size() == 0) { // 无数据
				footerHintText.setText(R.string.load_empty);
			} else if (forumList.size() == pageSize) {
				footerHintText.setText(R.string.load_more);
			} else {
				footerHintText.setText(R.string.load_full);
			}
		} else {
			forumList = new ArrayList<ForumDto>();
		}
		updateListData(forumList);
	}

	/** 获取论坛 */
	private void doLoadForumList(int index) {
		HttpRequestParam param = new HttpRequestParam();
		ForumDto dto = new ForumDto();
		dto.setUserId(AppModel.getUserId());
		dto.setPageSize(pageSize);
		dto.setPageIndex(index);
		param.setParams(dto);
		param.setUrl("http://192.168.1.13:6080/as-web-terminal//forum/njmu/noAttention");
		param.setWhat(1060);
		AppController.setUIHandler(1060, mHandler);
		AppController.sendRequest(param);
	}

	/** 订阅listView中Item的点击事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer acts as a load-more button, but it fetches only when the last page was full;
		// otherwise it just restates the hint.
		if (view == listView.getmFooterView()) {
			if (forumList.size() == 0) { // 无数据
				footerHintText.setText(R.string.load_empty);
			} else if (forumList.size() == pageSize) {
				footerHintText.setText(R.string.load_more);
				onLoadMore();
			} else {
				footerHintText.setText(R.string.load_full);
			}
		} else {
			entetAllTopic(view);
		}
	}

	/** 点击进入社团详情界面 */
	private void entetAllTopic(View v) {
		// The forum comes from the tag of the row's enter-into text. Request code 112 is what
		// onActivityResult matches to handle the details screen's result.
		TextView tv=(TextView)v.findViewById(R.id.item_allforum_enterinto);
		ForumDto dto=(ForumDto)tv.getTag();
		Intent intent = new Intent(this, ForumClubDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_forum_club_obj", dto);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivityForResult(intent, 112);
	}
	
	private View.OnClickListener tvonclick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			applyInto=(TextView)v.findViewById(R.id.item_allforum_enterinto);
			// Stored in a field before the dialog opens, because both the confirm callback and the
			// 1061 success case read it later.
			dto=(ForumDto)applyInto.getTag();
			AlertDialog.Builder builder = new AlertDialog.Builder(ForumNoIntoClubActivity.this);
			builder.setTitle("友情提示");
			builder.setMessage("你确定申请加入吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// 申请加入
					HttpRequestParam param = new HttpRequestParam();
					ForumAttentionDto fadto = new ForumAttentionDto();
					fadto.setUserId(AppModel.getUserId());
					fadto.setFid(dto.getFid());
					param.setParams(fadto);
					param.setUrl("http://192.168.1.13:6080/as-web-terminal//attention/insert");
					param.setWhat(1061);
					AppController.setUIHandler(1061, mHandler);
					AppController.sendRequest(param);
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
	};

	// 订阅加入
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 112:
				ForumDto dto = (ForumDto) data.getSerializableExtra("key_forum_club_obj");
				// Removes the first row whose fid equals the returned forum's fid, then stops
				// searching.
				int fid = 0;
				if (dto != null) {
					for (int i = 0; i < forumListData.size(); i++) {
						fid = forumListData.get(i).getFid();
						if (fid == dto.getFid()) {
							forumListData.remove(forumListData.get(i));
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
				break;
			}
		}
	}

	/** 下拉刷新 */
	@Override
	public void onRefresh() {
		isRefresh = true;
		// Clears only the last page, not the displayed rows, which are replaced when page 0
		// arrives. If no adapter exists yet, updateListData treats that page as a first load.
		forumList.clear();
		doLoadForumList(0);
	}

	/** 下拉加载更多 */
	@Override
	public void onLoadMore() {
		footerProgressBar.setVisibility(View.VISIBLE);
		footerHintText.setText(R.string.load_ing);
		isMore = true;
		// The next page index is the row count divided by pageSize: 15 rows request page 1, and 30
		// rows request page 2.
		doLoadForumList(forumListData.size() / pageSize);
	}

	/** 数据加载完毕后处理事件 */
	private void onLoad() {
		listView.stopRefresh();
		// 获取当前时间
		listView.setRefreshTime(DateUtil.getDetailDate());
	}

	/** 更新论坛列表 */
	private void updateListData(List<ForumDto> forumList) {
		// The refresh branch needs an adapter; without one, the page falls through to the
		// first-load branch, which also clears isRefresh.
		if (isRefresh && adapter != null) { // 刷新
			if (forumList != null) {
				forumListData.clear();
				forumListData.addAll(forumList);// 添加新数据
				adapter.notifyDataSetChanged();
				isRefresh = false;
			}
		} else if (isMore) { // 加载更多
			if (forumList != null) {
				forumListData.addAll(forumList);// 添加新数据
				if (forumList.size() == pageSize) {
					footerHintText.setText(R.string.load_more);
				} else {
					footerHintText.setText(R.string.load_full);
				}
				adapter.notifyDataSetChanged();
				listView.stopLoadMore();
				footerProgressBar.setVisibility(View.INVISIBLE);
				isMore = false;
			}
		} else { // 首次活加载
			hideProgress();
			isRefresh = false;
			if (forumList != null && forumList.size() == 0) { // 无数据
				footerHintText.setText(R.string.load_empty);
				// For an empty page, the field points to a new empty list, and the adapter created
				// below is built on that list.
				forumListData =new ArrayList<ForumDto>();
			} else {
				List<ForumDto> tempList = new ArrayList<ForumDto>();
				tempList.addAll(forumList);
				forumListData.clear();
				forumListData.addAll(tempList);
			}
			adapter = new AllForumListAdapter(this, forumListData,tvonclick);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
	}
}
