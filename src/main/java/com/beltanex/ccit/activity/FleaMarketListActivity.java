/*
 * Lists the second-hand goods of one category named in the intent. initializedData reads the
 * category id and name, sets the title, and requests the first page of 15 items from an external
 * API under code 1050. On success it uses the shared AppModel.secondhandGoodsList. When that list
 * is null or empty, it shows an empty-state hint with an icon instead. It then binds a
 * SecondhandGoodsAdapter, which also handles item taps.
 */
package com.beltanex.ccit.activity;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.ccit.adapter.SecondhandGoodsAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.SecondhandGoodsListDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FleaMarketListActivity extends BaseActivity {
	
	private ListView listView;
	private TextView noMessageHint;
	private SecondhandGoodsAdapter secondhandGoodsAdapter;
	private LayoutInflater inflater;
	private TitleBar titleBar;
	
	/**
	 * Starts empty, so the adapter gets an empty list when there are no results. On a non-empty
	 * result, it is replaced by a reference to the shared list.
	 */
	private List<SecondhandGoodsListDto> goodsList = new ArrayList<SecondhandGoodsListDto>();
	/*
	 * 商品分类的ID
	 */
	private String goodsCategorysId = "";
	private String goodsCategorysName = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_flea_market_list;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar)findViewById(R.id.title_bar);
		listView = (ListView)findViewById(R.id.flea_market_list);
		noMessageHint= (TextView)findViewById(R.id.message_no_content);
		titleBar.setmActivity(this);
		titleBar.showBtnRight(false);
	}
	

	@Override
	protected void initializedData() {
		goodsCategorysId = this.getIntent().getStringExtra("key_goods_categorys_id");
		goodsCategorysName = this.getIntent().getStringExtra("key_goods_categorys_name");
		// If the intent lacks the name extra, the name is null and is passed on as the title.
		titleBar.setTitleName(goodsCategorysName);
		doFleaMarketList();
	}
	
	/*
	 * 网络请求商品列表的数据
	 */
	private void doFleaMarketList(){
		HttpRequestParam param = new HttpRequestParam();
		Map<String,String> goods = new HashMap<String,String>();
		goods.put("categoryId", goodsCategorysId);
		// Only the first page, index 0 with 15 items, is requested, and nothing here asks for more
		// pages.
		goods.put("pageIndex", "0");
		goods.put("pageSize", "15");
		param.setUrl("http://203.0.113.10:81/api/GetGoodsList");
		param.setWhat(1050);
		param.setOtherApplication(true);
		param.setParams(goods);
		AppController.setUIHandler(1050, mHandler);
		AppController.sendRequest(param);
	}
	
	/*
	 * 初始化二手商品列表
	 */
	private void initSecondhandGoodsList(){
		if(AppModel.secondhandGoodsList!=null && AppModel.secondhandGoodsList.size()>0){
			// This assigns a reference, so goodsList and AppModel.secondhandGoodsList are the same
			// list object.
			goodsList = AppModel.secondhandGoodsList;
			noMessageHint.setVisibility(View.GONE);
		}else {
			noMessageHint.setVisibility(View.VISIBLE);
			noMessageHint.setText("抱歉，暂无二手商品信息");
			// The empty-state hint draws this icon above its text.
			Drawable topDrawable = getResources().getDrawable(R.drawable.bg_temporarily_no_data);
			noMessageHint.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
			// setCompoundDrawablePadding takes pixels, so the gap is 10 px whatever the screen
			// density.
			noMessageHint.setCompoundDrawablePadding(10);
		}
		// The adapter is rebuilt on every success, including the empty case, so an earlier result
		// is cleared from the list.
		secondhandGoodsAdapter = new SecondhandGoodsAdapter(this,goodsList);
		listView.setAdapter(secondhandGoodsAdapter);
		// The adapter also serves as the click listener, so it handles a tap on a row.
		listView.setOnItemClickListener(secondhandGoodsAdapter);
		hideProgress();
	}
	
	@Override
	protected void onSuccessMessage(Message msg) {
		switch(msg.what){
		case 1050:
			initSecondhandGoodsList();
			break;
		}
		hideProgress();
	}

	@Override
	protected void onErrorMessage(Message msg) {
		switch(msg.what){
		case 1050:
			showToast("数据发生意外");
			break;
		}
		hideProgress();
	}
	
}
