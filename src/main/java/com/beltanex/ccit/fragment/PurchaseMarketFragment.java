/*
 * Shows a paged list of purchase-market items, 30 per page, fetched from a remote list endpoint.
 * Every resume resets to page 1 and sends a request under code 1049 with mHandler registered for
 * it. The reply reaches onSuccessMessage, which replaces or appends rows depending on isMore. The
 * rows are read from AppModel.buyList, not from the message. Tapping the footer row starts
 * load-more: a delayed task bumps indexId and asks for the next page, and a failed load-more rolls
 * the page number back.
 */
package com.beltanex.ccit.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.ccit.activity.PurchaseMarketDetailActivity;
import com.beltanex.ccit.adapter.PurchaseMarketAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.BuyListDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.PullToRefreshListView;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseMarketFragment extends BaseFragment implements
		PullToRefreshListView.PullToRefreshListViewListener {
	
    private PullToRefreshListView listView;
    private ProgressBar footerProgressBar; // 脚部进度条
    private TextView footerHintText; // 脚部提示
    /**
     * Holds the most recent delayed load-more task; each footer tap replaces it with a new one.
     */
    private Runnable runnable;
    private TextView noMessageHint; //暂时没有数据的图标
    private TextView mHeaderTimeView;
    private RelativeLayout mHeaderViewContent; //Header 内容部分
    
    private PurchaseMarketAdapter purchaseMarketAdapter;//适配器
    /**
     * Starts empty; after a non-empty first page it is the same list object as AppModel.buyList,
     * so later appends go into that list as well.
     */
    private List<BuyListDto> purchaseMarketList = new ArrayList<BuyListDto>();//购买市场数据

    /**
     * Set true only inside the delayed load-more task and false only in onResume, so after one
     * load-more every later reply is appended until the next resume.
     */
    private boolean isMore = false; // 是否是加载更多
    /**
     * One-based page number sent as pageIndex: a tap takes it from 1 to 2, and a failed reply
     * takes it back to 1.
     */
    private int indexId = 1;

    private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
    	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The footer is a row of the list, so a tap on it requests the next page instead of
			// opening an item.
			if(view == listView.getmFooterView()){
		    	onLoadMore();	
		    }else{
		    	int currIndex=position -1;//要忽略刷新列表的头部
		    	Intent intent=new Intent(getActivity(), PurchaseMarketDetailActivity.class);
		    	// The detail screen gets the item's id under "key_goods_id"; position 1 maps to
		    	// list index 0.
		    	intent.putExtra("key_goods_id", purchaseMarketList.get(currIndex).getId());
		    	getActivity().startActivity(intent);
		    }
		}
    };
	
	public static PurchaseMarketFragment newInstance() {
		PurchaseMarketFragment fragment = new PurchaseMarketFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_purchase_market, container, false);
		
		listView = (PullToRefreshListView) view.findViewById(R.id.flea_market_list_view);
		
		mHeaderViewContent = (RelativeLayout) listView.getmHeaderView().findViewById(R.id.listview_header_content);
		mHeaderTimeView = (TextView) listView.getmHeaderView().findViewById(R.id.listview_header_time);
		
		footerProgressBar = (ProgressBar) listView.getmFooterView().findViewById(R.id.listview_footer_progressbar);
		footerHintText = (TextView) listView.getmFooterView().findViewById(R.id.listview_footer_hint_textview);
		
		noMessageHint=(TextView) view.findViewById(R.id.message_no_content);
		
		// Only the header row's content and time views are hidden; the header itself still takes
		// list position 0.
		mHeaderViewContent.setVisibility(View.GONE);
		mHeaderTimeView.setVisibility(View.GONE);
		
		return view;
	}

	@Override
    public void onResume() {
		super.onResume();
		// Any return to this fragment reloads page 1 in replace mode, so pages appended earlier
		// are no longer shown.
		indexId = 1;
		isMore = false;
		doPurchaseMarketList();
	}
	
	/**
	 * 获取二手市场数据
	 */
	private void doPurchaseMarketList(){
		
		HttpRequestParam param=new HttpRequestParam();
		Map<String, String> buy =new HashMap<String, String>();
		buy.put("pageIndex", String.valueOf(indexId));
		buy.put("pageSize", "30");
		param.setUrl("http://203.0.113.59:81/api/GetBuyList");
		param.setWhat(1049);
		param.setOtherApplication(true);
		param.setParams(buy);
		// The handler is registered under the same code the request carries, so the reply is
		// routed back to this fragment.
		AppController.setUIHandler(1049, mHandler);
		AppController.sendRequest(param);
	}
	
	/**
	 * 加载更多
	 */
	private void doLoadMorePurchaseMarketList(){
		// Same request as the first-page load; the caller's task has already incremented indexId,
		// so this asks for the next page.
		HttpRequestParam param=new HttpRequestParam();
		Map<String, String> buy =new HashMap<String, String>();
		buy.put("pageIndex", String.valueOf(indexId));
		buy.put("pageSize", "30");
		param.setUrl("http://203.0.113.59:81/api/GetBuyList");
		param.setWhat(1049);
		param.setOtherApplication(true);
		param.setParams(buy);
		AppController.setUIHandler(1049, mHandler);
		AppController.sendRequest(param);
	}
	
	/**
	 * 初始化二手市场列表
	 */
	private void initPurchaseMarketFrament(){
		// On a null or empty result purchaseMarketList keeps its previous contents and only the
		// placeholder text and image are shown.
		if(AppModel.buyList!=null && AppModel.buyList.size()>0){
			purchaseMarketList = AppModel.buyList;
			noMessageHint.setVisibility(View.GONE);
		}else{
			noMessageHint.setVisibility(View.VISIBLE);
			noMessageHint.setText("抱歉，暂无二手商品信息");
			
			final Drawable topDrawable = getActivity().getResources().getDrawable(R.drawable.bg_temporarily_no_data);
			
			noMessageHint.setCompoundDrawablesWithIntrinsicBounds(null,topDrawable , null, null);
			noMessageHint.setCompoundDrawablePadding(10);
		}
        // A new adapter is built over the list on every load instead of notifying the old one, and
        // the click listener is attached again with it.
        purchaseMarketAdapter =new PurchaseMarketAdapter(getActivity(), purchaseMarketList);
        listView.setAdapter(purchaseMarketAdapter);
        listView.setOnItemClickListener(onItemClickListener);
        hideProgress();
	}
	
	/**
	 * 初始化加载更多，二手市场列表
	 */
	private void initMorePurchaseMarketFrament(){
		footerProgressBar.setVisibility(View.INVISIBLE);
		// An empty page switches the footer to the "full" text, but a footer tap still asks for
		// the next page number.
		if(AppModel.buyList!=null && AppModel.buyList.size()>0){
			purchaseMarketList.addAll(AppModel.buyList);
			footerHintText.setText(R.string.load_more);
			noMessageHint.setVisibility(View.GONE);
		}else{
			footerHintText.setText(R.string.load_full);
		}
        purchaseMarketAdapter =new PurchaseMarketAdapter(getActivity(), purchaseMarketList);
        listView.setAdapter(purchaseMarketAdapter);
        listView.setOnItemClickListener(onItemClickListener);
        // Scrolls to the last row, e.g. after two full pages 60 rows give selection 59.
        listView.setSelection(purchaseMarketList.size()-1);
        hideProgress();
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		switch (msg.what) {
		case 1049:
			if(isMore){
				initMorePurchaseMarketFrament();
			}else{
				initPurchaseMarketFrament();
			}
			break;
		}
		hideProgress();
	}

	@Override
	protected void onErrorMessage(Message msg) {
		switch (msg.what) {
		case 1049:
			showToast("数据发生意外");
			// Only a failed load-more rolls back the page; a failed first page leaves indexId at
			// 1.
			if (isMore) {
				// The page that failed is asked for again on the next load-more.
				indexId = indexId - 1;
				footerProgressBar.setVisibility(View.INVISIBLE);
				footerHintText.setText(R.string.load_more);
			}
			break;
		}
		hideProgress();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The footer shows loading at once, but indexId and isMore change only when the task runs
		// 500 ms later, so two quick taps add two pages.
		footerProgressBar.setVisibility(View.VISIBLE);
		footerHintText.setText(R.string.load_ing);
		runnable = new Runnable() {
            public void run() {
            	indexId = indexId + 1;
            	isMore = true;
            	doLoadMorePurchaseMarketList();
            }
        };
		mHandler.postDelayed(runnable, 500);
	}
}
