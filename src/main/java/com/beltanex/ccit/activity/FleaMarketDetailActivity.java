/*
 * Shows one second-hand item fetched from an external HTTP API. initializedData reads the goods id
 * from the intent and sends request 1051 with a progress dialog shown. On success,
 * initSecondhandGoods reads the shared AppModel.secondhandGoodsDetail, which is filled outside
 * this class, into the text views and an image grid. The image URLs come from a JSON string
 * filtered by file extension. Tapping a grid cell opens a picture viewer at that index, and
 * tapping the phone icon dials the seller when a number is known.
 */
package com.beltanex.ccit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.util.CallSystemUtil;
import com.beltanex.android.framework.util.JsonUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.adapter.GridImageAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FleaMarketDetailActivity extends BaseActivity{
	
	private TitleBar titleBar;
	private ImageView iphoneIcon;
	private TextView titleContent;
	private TextView price;
	private TextView marketPrice;
	private TextView number;
	private TextView seller;
	private TextView telephone;
	private TextView detail;
	private GridView fleaMarketDetailGridView;
	private GridImageAdapter gridImageAdapter;
	
	/*
	 * 二手商品的ID
	 */
	private String goodsId = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_flea_market_detail;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar)findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName(R.string.secondhand_goods_detail);
		titleBar.showBtnLeft(true);
		
		iphoneIcon = (ImageView)findViewById(R.id.iv_secondhand_goods_telephone);
		titleContent = (TextView)findViewById(R.id.secondhand_goods_titile_content);
		price = (TextView)findViewById(R.id.secondhand_goods_price_content);
		marketPrice = (TextView)findViewById(R.id.secondhand_goods_market_price_content);
		number = (TextView)findViewById(R.id.secondhand_goods_number_content);
		seller = (TextView)findViewById(R.id.secondhand_goods_seller_content);
		telephone = (TextView)findViewById(R.id.secondhand_goods_telephone_content);
		detail = (TextView)findViewById(R.id.secondhand_goods_detail_content);
		fleaMarketDetailGridView = (GridView)findViewById(R.id.secondhand_goods_detail_grid);
		
		iphoneIcon.setOnClickListener(new IphoneIconListener());
	}

	@Override
	protected void initializedData() {
		// The id is sent as given, with no check for null or empty.
		goodsId = this.getIntent().getStringExtra("key_goods_id");
		doFleaMarketDetail();
	}
	
	/*
	 * 网络请求二手商品的详细信息
	 */
	private void doFleaMarketDetail(){
		showProgress("数据加载中...");
		HttpRequestParam param = new HttpRequestParam();
		Map<String,String> goods = new HashMap<String,String>();
		// The server reads the goods id under the key "Id".
		goods.put("Id", goodsId);
		param.setUrl("http://203.0.113.10:81/api/GetGoodsDetail");
		param.setWhat(1051);
		// This flag is set together with the absolute URL, while the feedback request in this
		// document uses a relative path and leaves it unset.
		param.setOtherApplication(true);
		param.setParams(goods);
		AppController.setUIHandler(1051, mHandler);
		AppController.sendRequest(param);
	}
	
	/*
	 * 初始化二手商品信息
	 */
	private void initSecondhandGoods(){
		// If the shared detail is still null, the views keep their layout defaults and only the
		// progress dialog is hidden.
		if(AppModel.secondhandGoodsDetail!=null){
			titleContent.setText(AppModel.secondhandGoodsDetail.getName());
			// The prices get a 元 suffix and the count gets 件, so a price of 25 shows as "25元" and
			// a count of 3 shows as "3件".
			price.setText(AppModel.secondhandGoodsDetail.getPrice()+"元");
			marketPrice.setText(AppModel.secondhandGoodsDetail.getMarketPrice()+"元");
			number.setText(AppModel.secondhandGoodsDetail.getCount()+"件");
			seller.setText(AppModel.secondhandGoodsDetail.getContactUser());
			telephone.setText(AppModel.secondhandGoodsDetail.getMobile());
			detail.setText(AppModel.secondhandGoodsDetail.getDetail());
			// Each initImageDate call parses the JSON again and returns a new filtered list, one
			// for the adapter and one for the listener.
			gridImageAdapter = new GridImageAdapter(this,initImageDate(AppModel.secondhandGoodsDetail.getImages()));
			fleaMarketDetailGridView.setAdapter(gridImageAdapter);
			initGridViewListener(initImageDate(AppModel.secondhandGoodsDetail.getImages()));
		}
		hideProgress();
	}
	
	private void initGridViewListener(final List<String> ImageDataList){
		fleaMarketDetailGridView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				Intent intent = new Intent(FleaMarketDetailActivity.this,GroupPictureViewActivity.class);
				Bundle bundle = new Bundle();
				// The URL list is rebuilt from AppModel at click time. As long as the detail has
				// not changed, it has the same filtered order as the grid, so position points at
				// the tapped image.
				bundle.putStringArrayList("picture_url", initImageDate(AppModel.secondhandGoodsDetail.getImages()));
				bundle.putInt("picture_position", position);
				intent.putExtras(bundle);
				FleaMarketDetailActivity.this.startActivity(intent);
			}
		});
	}
	
	/**
	 * Turns a JSON string array into a list of display URLs. It keeps only non-empty entries
	 * ending in .jpg, .jpeg, .png, .bmp or .gif, and the match is case-sensitive. For example,
	 * ["a.jpg", "", "b.PNG", "c.png"] gives [a.jpg, c.png].
	 */
	private ArrayList<String> initImageDate(String json){
		List<String> imageList = JsonUtil.parseList(json, String.class);
		ArrayList<String> dispalyList = new ArrayList<String>();
		for(int i=0;i<imageList.size();i++){
			String image = imageList.get(i);
			if(StringUtil.notEmpty(image)){
				if(image.endsWith(".jpg")||image.endsWith(".jpeg")||image.endsWith(".png")||image.endsWith(".bmp")||image.endsWith(".gif")){
					dispalyList.add(image);
				}
			}
		}
		return dispalyList;
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		switch(msg.what){
		case 1051:
			initSecondhandGoods();
			break;
		}
		// The progress dialog is hidden for every success code, even after initSecondhandGoods has
		// already hidden it.
		hideProgress();
	}

	@Override
	protected void onErrorMessage(Message msg) {
		switch(msg.what){
		case 1051:
			showToast("数据发生意外");
			break;
		}
		hideProgress();
	}
	
	public class IphoneIconListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// A missing detail or an empty mobile number shows a toast instead of dialing.
			if(AppModel.secondhandGoodsDetail == null || StringUtil.isEmpty(AppModel.secondhandGoodsDetail.getMobile())){
				showToast("该手机号码不可见");
			}else {
				CallSystemUtil.callTel(AppModel.secondhandGoodsDetail.getMobile());
			}
		}
	}
	
}
