/*
 * Shows one purchase request. initializedData reads the goods id from the launching intent and
 * sends request 1052 behind a progress indicator. On success the text views are filled from the
 * shared AppModel.buyGoodsDetail. Any reply, success or failure, hides the progress indicator.
 */
package com.beltanex.ccit.activity;

import android.os.Message;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.HashMap;
import java.util.Map;

public class PurchaseMarketDetailActivity extends BaseActivity {
	
	private TitleBar titleBar;
	private TextView titleContent;
	private TextView price;
	private TextView number;
	private TextView buyer;
	private TextView telephone;
	private TextView detail;
	private String goodsId ="";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_purchase_market_detail;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName(R.string.purchase_goods_detail);
		titleBar.showBtnLeft(true);
		
		titleContent = (TextView) findViewById(R.id.secondhand_goods_titile_content);
		price = (TextView) findViewById(R.id.secondhand_goods_price_content);
		number = (TextView) findViewById(R.id.secondhand_goods_number_content);
		buyer = (TextView) findViewById(R.id.secondhand_goods_buyer_content);
		telephone = (TextView) findViewById(R.id.secondhand_goods_telephone_content);
		detail = (TextView) findViewById(R.id.secondhand_goods_detail_content);
	}

	@Override
	protected void initializedData() {
		// getStringExtra returns null when the extra is absent, and that null is then sent as the
		// Id value.
		goodsId =getIntent().getStringExtra("key_goods_id");
		doPurchaseMarketDetail();
	}

	private void  doPurchaseMarketDetail() {
		 showProgress("数据加载中...");
		HttpRequestParam param = new HttpRequestParam();
		Map<String, String> goods = new HashMap<String, String>();
		goods.put("Id", goodsId);
		
		// 设置请求URL.
		param.setUrl("http://203.0.113.10:81/api/GetBuyDetail");
		// 设置请求标识
		param.setWhat(1052);
		// 设置该项目为其他应用和服务
		param.setOtherApplication(true);
		param.setParams(goods);
		// 设置接收Handler
		AppController.setUIHandler(1052, mHandler);
		// 发送请求
		AppController.sendRequest(param);
	}
	@Override
	protected void onSuccessMessage(Message msg) {
		
		switch (msg.what) {
		case 1052:
			initPurchaseGoods();
			break;
		default:
			break;
		}

		// Runs after the switch, so the progress indicator is hidden for any success message, not
		// only 1052.
		hideProgress();
	}
	
	private void initPurchaseGoods() {
		// Fields come from the shared AppModel.buyGoodsDetail, not from msg; if it is null the
		// views keep their layout text. Price and count get 元 and 件 suffixes, so a price of 20
		// shows as 20元.
		if (AppModel.buyGoodsDetail != null) {
			titleContent.setText(AppModel.buyGoodsDetail.getName());
			price.setText(AppModel.buyGoodsDetail.getPrice()+"元");
			number.setText(AppModel.buyGoodsDetail.getCount()+"件");
			buyer.setText(AppModel.buyGoodsDetail.getContactUser());
			telephone.setText(AppModel.buyGoodsDetail.getMobile());
			detail.setText(AppModel.buyGoodsDetail.getDetail());
		}
		
		hideProgress();
	}

	@Override
	protected void onErrorMessage(Message msg) {
		switch (msg.what) {
		case 1052:
			showToast("数据发生意外");
			break;
		default:
			break;
		}

		hideProgress();

	}

}
