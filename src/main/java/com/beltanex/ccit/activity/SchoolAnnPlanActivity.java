/*
 * Shows a countdown of the days to a fixed date, split into three digit views, above a paged list
 * of schedule items loaded from two server endpoints. The initial load and load-more use the
 * ascending list (what code 1040), while pull-to-refresh uses the descending list (1041). Each
 * request registers mHandler with AppController under its code, and the reply comes back through
 * onSuccessMessage or onErrorMessage. The delayed runnables set isRefresh or isMore just before
 * sending. updateListData reads these flags to prepend, append, or, when neither is set, replace
 * the data and build the adapter. morePosition and refreshNumber count the items received from
 * each endpoint and are sent as the page value of that endpoint's next request.
 */
package com.beltanex.ccit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.dto.HttpResponseEntity;
import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.android.framework.util.JsonUtil;
import com.beltanex.ccit.adapter.SchoolPalnListAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.XqSchedule;
import com.beltanex.ccit.widget.PullToRefreshListView;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 校庆安排 
 *
 */
public class SchoolAnnPlanActivity extends BaseActivity implements PullToRefreshListView.PullToRefreshListViewListener{
	
	private TitleBar mTitleBar;
	private TextView day1;
	private TextView day2;
	private TextView day3;
	/**
	 * Only the units, tens and hundreds digits of this value are shown; it stays 0 if the fixed
	 * date fails to parse.
	 */
	private int countdown = 0;
	private PullToRefreshListView listView;
	private SchoolPalnListAdapter adapter;
	/**
	 * The most recently posted delayed load. Only this one can be cancelled with removeCallbacks,
	 * because each pull or load-more overwrites it.
	 */
	private Runnable runnable;
	private List<XqSchedule> xqListData = new ArrayList<XqSchedule>();
	private boolean isRefresh=false;//是否刷新
	private boolean isMore=false;//是否加载更多
	private int morePosition=0;//加载更多position
	/**
	 * Counts the items received from the descending endpoint and is sent as its page value. It
	 * starts at 0, so the first load and the first refresh both request page 0.
	 */
	private int refreshNumber=0;
	private RelativeLayout relNoData;
	private ProgressBar footerProgressBar;
	private TextView footerHintText;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_school_ann_plan;
	}
	@Override
	protected void initWidget() {
		mTitleBar = (TitleBar)findViewById(R.id.title_bar);
		mTitleBar.setmActivity(this);
		mTitleBar.setTitleName("校庆安排");
		
		relNoData=(RelativeLayout) findViewById(R.id.in_no_data);
		day1 = (TextView)findViewById(R.id.school_ann_plan_day);
		day2 = (TextView)findViewById(R.id.school_ann_plan_day2);
		day3 = (TextView)findViewById(R.id.school_ann_plan_day3);
		listView=(PullToRefreshListView) findViewById(R.id.school_ann_plan_listview);
		footerProgressBar=(ProgressBar) listView.getmFooterView().findViewById(R.id.listview_footer_progressbar);
		footerHintText=(TextView) listView.getmFooterView().findViewById(R.id.listview_footer_hint_textview);
		try {
			
			/*计算倒数天数  */
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date startTime = new Date();
			Date endTime = format.parse("2014-10-10");
			countdown = DateUtil.diffDay(startTime, endTime);
		    // Splits the count into digits. For example, 123 gives g = 123 % 1000 / 100 = 1, s =
		    // 123 % 100 / 10 = 2 and b = 3, while 45 gives 0, 4, 5. Values of 1000 or more lose
		    // their thousands, and because Java's remainder keeps the sign, -5 gives 0, 0, -5.
		    int g = countdown % 1000 / 100;
			int s = countdown % 100  / 10 ;
			int b = countdown % 10;
			
			// Each digit is appended as its own span at 26 dip (the true flag means dip units),
			// after whatever text the layout already put in the view.
			Spannable wordtoSpan = new SpannableString(g+"");  
	        wordtoSpan.setSpan(new AbsoluteSizeSpan(26, true), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			day1.append(wordtoSpan);
			
			wordtoSpan = new SpannableString(s+"");  
	        wordtoSpan.setSpan(new AbsoluteSizeSpan(26, true), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			day2.append(wordtoSpan);
			
			wordtoSpan = new SpannableString(b+"");  
	        wordtoSpan.setSpan(new AbsoluteSizeSpan(26, true), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			day3.append(wordtoSpan);
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void initializedData() {
		// Neither flag is set yet, so the reply takes the initial branch of updateListData, which
		// creates the adapter and attaches the listeners.
		doLoadSchoolPalnList(refreshNumber);
	}
	/**
	 * 校庆安排（按时间正序）
	 * @param number
	 */
	private void doLoadSchoolPalnList(int number){
		// The progress indicator is hidden again in onSuccessMessage or onErrorMessage.
		this.showProgress("数据加载中...");
		HttpRequestParam httpRequestParam = new HttpRequestParam();
		XqSchedule xqDto=new XqSchedule();
		xqDto.setPage(number);
		httpRequestParam.setUrl("/xqSchedule/ascList");
		httpRequestParam.setWhat(1040);
		httpRequestParam.setParams(xqDto);
		// The handler is registered under the same what code the request carries, before sending,
		// so the reply is routed to this activity's mHandler.
		AppController.setUIHandler(Integer.valueOf(1040), mHandler);
		AppController.sendRequest(httpRequestParam);
	}
	/**
	 * 校庆安排(按时间倒序)
	 * @param number
	 */
	private void doLoadSchoolHistoryList(int number){
		this.showProgress("数据加载中...");
		HttpRequestParam httpRequestParam = new HttpRequestParam();
		XqSchedule xqDto=new XqSchedule();
		xqDto.setPage(number);
		httpRequestParam.setUrl("/xqSchedule/descList");
		httpRequestParam.setWhat(1041);
		httpRequestParam.setParams(xqDto);
		AppController.setUIHandler(Integer.valueOf(1041), mHandler);
		AppController.sendRequest(httpRequestParam);
	}
	@Override
	protected void onSuccessMessage(Message msg) {
		switch (msg.what) {
		case 1040:
			hideProgress();
			doLoadSchoolPalnListDone(msg);
			break;
		case 1041:
			hideProgress();
			doLoadSchoolHistoryListDone(msg);
			break;
		}
	}
	@Override
	protected void onErrorMessage(Message msg) {
		switch (msg.what) {
		case 1040:
			showToast("哎哟...数据加载失败了哟");
			break;
		case 1041:
			showToast("哎哟...数据加载失败了哟");
			break;
		}
		// Every failure resets the refresh header, the footer and both flags, so the next pull or
		// load-more starts from an idle state whichever request failed.
		listView.stopRefresh();
		if (isMore) {
			listView.stopLoadMore();
			footerProgressBar.setVisibility(View.INVISIBLE);
			footerHintText.setText(R.string.load_more);
		}
		isRefresh=false;
		isMore=false;
		hideProgress();
	}
	/**
	 * 校庆安排正序
	 * @param msg
	 */
	
	private void doLoadSchoolPalnListDone(Message msg) {
		// onLoad stops the refresh header and stamps the time even after a load-more.
		onLoad();
		HttpResponseEntity entity = (HttpResponseEntity) msg.obj;
		String items = entity.getItems();
		List<XqSchedule> xqList = JsonUtil.parseList(items, XqSchedule.class);
		// Advances the load-more offset by the batch size. For example, after batches of 10 and 8,
		// the next load-more sends page 18 and scrolls to position 18.
		morePosition+=xqList.size();
		updateListData(xqList);
	}
	/**
	 * 校庆安排倒序（历史）
	 * @param msg
	 */
	private void doLoadSchoolHistoryListDone(Message msg) {
		onLoad();
		HttpResponseEntity entity = (HttpResponseEntity) msg.obj;
		String items = entity.getItems();
		List<XqSchedule> xqList = JsonUtil.parseList(items, XqSchedule.class);
		// refreshNumber grows in the same way, but only from descending-list replies.
		refreshNumber+=xqList.size();
		updateListData(xqList);

	}
	/**
	 * 更新列表
	 * @param xqList 后台查询信息集合
	 */
	private void updateListData(List<XqSchedule> xqList) {
		// The insertion index makes a refresh batch land at the top in the order it arrived. For
		// example, [x, y] plus a batch [a, b] becomes [a, b, x, y].
		int i = 0;
		if (isRefresh) {
			if (xqList.size()!=0) {
				for (XqSchedule school : xqList) {
					xqListData.add(i++, school);
				}
			}
			relNoData.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// adapter is non-null here, because the refresh and item-click listeners that lead to
			// this branch are only attached in the initial branch, after the adapter is built.
			adapter.notifyDataSetChanged();
			// Drops the delayed runnable if it is still queued, so the same load is not sent
			// twice.
			mHandler.removeCallbacks(runnable);
			isRefresh=false;
		} else if (isMore) {
			if (xqList!=null&&xqList.size()>0) {
				xqListData.addAll(xqList);
				// A non-empty batch keeps the "load more" hint; an empty one switches the footer
				// to load_full.
				footerHintText.setText(R.string.load_more);
			}else {
				footerHintText.setText(R.string.load_full);
			}
			relNoData.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			listView.stopLoadMore();
			mHandler.removeCallbacks(runnable);
			footerProgressBar.setVisibility(View.INVISIBLE);
			isMore=false;
		}else {
			// On the initial load, an empty reply keeps the current data and shows load_empty.
			// Otherwise the list is replaced with the batch.
			hideProgress();
			if (xqList!=null&&xqList.size()==0) {
				footerHintText.setText(R.string.load_empty);
			}else {
				List<XqSchedule> tempList = new ArrayList<XqSchedule>();
				tempList.addAll(xqList);
				xqListData.clear();
				xqListData.addAll(tempList);
			}
			
			// A new adapter is bound to the same xqListData each time this branch runs, and the
			// click and pull listeners are attached only from here.
			adapter = new SchoolPalnListAdapter(this,xqListData);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(itemClickListener);
			listView.setPullToRefreshListViewListener(this);
		}
		
		
	}
	//点击列表点击事件
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A tap on the footer row triggers load-more. Other rows expect the title view's tag
			// to hold that row's XqSchedule.
			if (view == listView.getmFooterView()) {//显示更多
				onLoadMore();
				return;
			}
			TextView tempView = (TextView)view.findViewById(R.id.tv_school_plan_titile);
			if(tempView != null){
				XqSchedule dto = (XqSchedule)tempView.getTag();
				if(dto != null){
					Intent  intent = new Intent(SchoolAnnPlanActivity.this, SchoolAnnPlanDetailActivity.class);
					Bundle bundle = new Bundle();
					// This key must match the one SchoolAnnPlanDetailActivity reads in
					// initializedData.
					bundle.putSerializable("key_ann_plan_detail", dto);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}
	};
	
	@Override
	public void onRefresh() {
		runnable = new Runnable() {
			@Override
			public void run() {
				// The flag is set only when the delayed load actually runs, and updateListData
				// clears it once the reply is applied.
				isRefresh = true;
				doLoadSchoolHistoryList(refreshNumber);
			}
		};
		// The 500 ms delay holds the request back after the pull gesture, and updateListData
		// removes the runnable once the reply is handled.
		mHandler.postDelayed(runnable, 500L);
	}
	@Override
	public void onLoadMore() {
		footerProgressBar.setVisibility(View.VISIBLE);
		footerHintText.setText(R.string.load_ing);
		runnable = new Runnable() {
			@Override
			public void run() {
				isMore = true;
				doLoadSchoolPalnList(morePosition);
				// This runs right after sending, before the new rows arrive. The list is scrolled
				// to morePosition, the count already loaded, which is where the first new row will
				// appear.
				listView.setSelection(morePosition); //加载后刷新到当前页位置
			}
		};
		mHandler.postDelayed(runnable, 500L);
	}
	private void onLoad(){
		listView.stopRefresh();
		listView.setRefreshTime(DateUtil.getDetailDate());
	}
}
