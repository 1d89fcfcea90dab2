/*
 * Lists the user's exam items page by page in a PullToRefreshListView and opens the detail screen
 * for a tapped row. Every load goes through doLoadList with request code 1079. Which of three
 * paths handles the reply depends on the isRefresh and isMore flags, which onRefresh and
 * onLoadMore set before sending; with neither set, the reply is treated as the first load.
 * pageIndex is reset to 1 on refresh, raised by one per load-more and lowered again if that load
 * fails. When the detail screen returns RESULT_OK for request 116, the list is refreshed.
 */
package com.beltanex.ccit.activity;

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
import com.beltanex.ccit.adapter.PhysiqueMontorListAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.TExamInfoDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.PullToRefreshListView;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhysiqueMonitorActivity extends BaseActivity implements
		PullToRefreshListView.PullToRefreshListViewListener, AdapterView.OnItemClickListener {
	
	private TitleBar titleBar;
	private PullToRefreshListView listView;
	private TextView noMessageHint;
	private PhysiqueMontorListAdapter adapter;

	private TextView footerHintText;
	private ProgressBar footerProgressBar;

	/**
	 * Page size sent with every request; pageIndex starts at 1 and is sent as pageStart.
	 */
	private Integer pageSize = 15;
	private Integer pageIndex = 1;
	/**
	 * Mark which kind of request is in flight, which decides how updateListData merges the rows;
	 * each flag is cleared when its reply is applied or fails.
	 */
	private boolean isRefresh = false;
	private boolean isMore = false;

	private List<TExamInfoDto> teListData = new ArrayList<TExamInfoDto>();
	private int selectionIndex = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_physique_monitor;
	}

	@Override
	protected void initWidget() {

		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName(R.string.physique_monitor_title);
		titleBar.showBtnLeft(true);
		listView = (PullToRefreshListView) findViewById(R.id.physique_monitor_listview);
		noMessageHint = (TextView) findViewById(R.id.message_no_content);

		footerProgressBar = (ProgressBar) listView.getmFooterView()
				.findViewById(R.id.listview_footer_progressbar);
		footerHintText = (TextView) listView.getmFooterView().findViewById(
				R.id.listview_footer_hint_textview);
		// The last refresh time is kept per user; before any refresh the header shows the current
		// time.
		listView.setRefreshTime(AppModel.getPrefString(
				"phy_mon_refresh_time" + AppModel.getUserId(),
				DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss")));
		// set data
		adapter = new PhysiqueMontorListAdapter(PhysiqueMonitorActivity.this,
				teListData);
		// The adapter wraps teListData itself, so rows are changed in that list and then announced
		// with notifyDataSetChanged.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setPullToRefreshListViewListener(this);
	}

	@Override
	protected void initializedData() {
		// The first load runs with neither flag set.
		showProgress("正在加载请稍后...");
		doLoadList(pageSize, pageIndex);

	}

	private void doLoadList(int pageSize, int pageIndex) {

		TExamInfoDto dto = new TExamInfoDto();
		dto.setXh(AppModel.getAccount());
		dto.setPageSize(pageSize);
		dto.setPageStart(pageIndex);
		HttpRequestParam param = new HttpRequestParam();
		param.setParams(dto);
		param.setUrl("/ccit/texaminfo/mytinfoList");
		param.setWhat(1079);
		AppController.setUIHandler(Integer.valueOf(1079),
				mHandler);
		AppController.sendRequest(param);
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		hideProgress();
		switch (msg.what) {
		case 1079:
			doLoadListDone(msg);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		switch (msg.what) {
		case 1079:
			showToast("加载失败");
			// On failure a refresh only stops the header. A failed load-more undoes its page
			// increment, so the next attempt asks for the same page again.
			if (isRefresh) {
				isRefresh = false;
				listView.stopRefresh();
			}
			if (isMore) {
				isMore = false;
				pageIndex = pageIndex - 1;
				listView.stopLoadMore();
				footerProgressBar.setVisibility(View.INVISIBLE);
				footerHintText.setText(R.string.load_more);
			}
			break;

		default:
			break;
		}
		hideProgress();
	}

	private void doLoadListDone(Message msg) {

		// The reply's items field is a JSON array parsed into TExamInfoDto rows.
		HttpResponseEntity entity = (HttpResponseEntity) msg.obj;
		String items = entity.getItems();
		List<TExamInfoDto> list = JsonUtil.parseList(items, TExamInfoDto.class);
		updateListData(list);
	}

	private void updateListData(List<TExamInfoDto> tlist) {

		// A refresh replaces the rows, a load-more appends to them, and the first load replaces
		// them. A null list changes nothing in the refresh and load-more paths.
		if (isRefresh) {

			if (tlist != null && tlist.size() > 0) {
				teListData.clear();
				teListData.addAll(tlist);
				isRefresh = false;
				adapter.notifyDataSetChanged();
				listView.stopRefresh();
				footerHintText.setText(R.string.load_more);
			} else if (tlist != null && tlist.size() == 0) {
				footerHintText.setText(R.string.load_empty);
				isRefresh = false;
				listView.stopRefresh();
				footerProgressBar.setVisibility(View.INVISIBLE);
			}
		} else if (isMore) {
			if (tlist != null) {
				if (tlist.size() > 0) {
					teListData.addAll(tlist);
					footerHintText.setText(R.string.load_more);
				} else {
					// 没有更多数据 这个地方提示
					footerHintText.setText(R.string.load_full);
				}
				adapter.notifyDataSetChanged();
				listView.stopLoadMore();
				footerProgressBar.setVisibility(View.INVISIBLE);
				isMore = false;
			}
		} else {
			// 第一次加载
			if (tlist != null && tlist.size() > 0) {
				teListData.clear();
				teListData.addAll(tlist);
			} else if (tlist != null && tlist.size() == 0) {
				footerHintText.setText(R.string.load_empty);
				footerProgressBar.setVisibility(View.INVISIBLE);
			}
			adapter.notifyDataSetChanged();

		}

	}

	@Override
	public void onRefresh() {
		// Stores the new time before reloading, so the header also shows it the next time the
		// screen opens.
		String dateStr = DateUtil.dateToString(new java.util.Date(),
				"yyyy-MM-dd HH:mm:ss");
		AppModel.setPrefString("phy_mon_refresh_time"
				+ AppModel.getUserId(), dateStr);
		listView.setRefreshTime(dateStr);
		isRefresh = true;
		pageIndex = 1;

		doLoadList(pageSize, pageIndex);
	}

	@Override
	public void onLoadMore() {
		footerProgressBar.setVisibility(View.VISIBLE);
		footerHintText.setText(R.string.load_ing);
		isMore = true;

		// Example: after page 1 this requests page 2, and onErrorMessage steps back to 1 if that
		// load fails.
		pageIndex = pageIndex + 1;

		doLoadList(pageSize, pageIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The footer is also a list item, so tapping it works as load-more.
		if (listView.getmFooterView() == view) {
			onLoadMore();
		} else {

			selectionIndex = position;
			TextView tv = (TextView) view
					.findViewById(R.id.physique_monitor_title_content);
			// The DTO is read from the tag on the row's title view; a row whose title has no tag
			// opens nothing.
			TExamInfoDto dto = (TExamInfoDto) tv.getTag();
			if (dto != null) {
				Intent intent = new Intent(this,
						PhySiqueMontorDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("key_physique_montor_obj", dto);
				intent.putExtras(bundle);
				// Request code 116 is the one matched in onActivityResult.
				startActivityForResult(intent, 116);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 更新数据
			case 116:
				// Goes through onRefresh, so the page resets to 1 and the stored refresh time is
				// updated.
				onRefresh();
				break;
			default:
				break;
			}
		}
	}

}
