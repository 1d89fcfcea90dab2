/*
 * Collects a purchase request in a form and posts it as request 1053. The type is picked from a
 * dialog over AppModel.shopCategorysList, which fills both the visible label and typeId.
 * Submission validates the fields in a fixed order, builds a string map and sends it. On success
 * the screen opens the flea market list and closes itself; on failure it shows a toast and stays
 * open.
 */
package com.beltanex.ccit.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.android.framework.util.ValidationUtil;
import com.beltanex.ccit.adapter.FleaMarketAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.HashMap;
import java.util.Map;

public class PurchaseGoodsPublishActivity extends BaseActivity {

	private TitleBar titleBar;
	private EditText title;
	private EditText number;
	private EditText price;
	private EditText contactuser;
	private EditText telephone;
	private TextView type;
	private EditText detail;
	private Button mPublishSubmit;
	private FleaMarketAdapter mFleaMarketAdapter;
	private Dialog dialog;
	/**
	 * Id of the category picked in the dialog; empty until a pick, and set together with the type
	 * label's text.
	 */
	private String typeId = "";

	@Override
	protected int getLayoutId() {

		return R.layout.activity_puchase_goods_publish;
	}

	@Override
	protected void initWidget() {

		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName(R.string.publish_purchase_goods);

		title = (EditText) findViewById(R.id.secondhand_goods_titile_content);
		price = (EditText) findViewById(R.id.secondhand_goods_price_content);
		number = (EditText) findViewById(R.id.secondhand_goods_number_content);
		contactuser = (EditText) findViewById(R.id.secondhand_goods_buyer_content);
		telephone = (EditText) findViewById(R.id.secondhand_goods_telephone_content);
		type = (TextView) findViewById(R.id.secondhand_goods_type_content);
		detail = (EditText) findViewById(R.id.secondhand_goods_detail_content);

		mPublishSubmit = (Button) findViewById(R.id.publish_submit);

		type.setOnClickListener(typeListener);

		mPublishSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				addPurchaseGoods();

			}
		});

	}

	private void addPurchaseGoods() {

		// Checks run in order and only the first failure is toasted: with an empty title and an
		// empty price, only the title prompt appears and nothing is sent. The quantity field is
		// never checked, so it may be sent empty.
		if (StringUtil.isEmpty(title.getText().toString())) {
			showToast("请输入标题");
		} else if (StringUtil.isEmpty(price.getText().toString())) {
			showToast("请输入价格");
		} else if (StringUtil.isEmpty(contactuser.getText().toString())) {
			showToast("请输入姓名");
		} else if ((StringUtil.notEmpty(telephone.getText().toString()))
				&& (!ValidationUtil.isMobileNumber(telephone.getText()
						.toString()))) {
			showToast("电话格式不正确，请重新输入");

		} else if (StringUtil.isEmpty(type.getText().toString())) {
			showToast("请选择类型");
		} else if (StringUtil.isEmpty(detail.getText().toString())) {
			showToast("请选择描述");
		} else {

			HttpRequestParam param = new HttpRequestParam();
			Map<String, String> goods = new HashMap<String, String>();
			goods.put("name", title.getText().toString());
			goods.put("contactuser", contactuser.getText().toString());
			goods.put("price", price.getText().toString());
			goods.put("count", number.getText().toString());
			goods.put("detail", detail.getText().toString());
			goods.put("mobile", telephone.getText().toString());
			goods.put("categoryid", typeId);

			// 设置请求URL.
			param.setUrl("http://203.0.113.10:81/api/AddBuy");
			// 设置请求标识
			param.setWhat(1053);
			// 设置该项目为其他应用和服务
			param.setOtherApplication(true);
			param.setParams(goods);
			// 设置接收Handler
			AppController.setUIHandler(1053,
					mHandler);
			// 发送请求
			AppController.sendRequest(param);
		}

	}

	@Override
	protected void initializedData() {

	}

	@Override
	protected void onSuccessMessage(Message msg) {

		switch (msg.what) {
		case 1053:

			showToast("发布求购信息成功！");
			// 跳转fleaMarket
			Intent intent = new Intent(this, FleaMarketActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}

		hideProgress();

	}

	@Override
	protected void onErrorMessage(Message msg) {

		switch (msg.what) {
		case 1053:
			showToast("数据发生意外");
			break;
		default:
			break;
		}
		hideProgress();

	}

	/**
	 * 选择类型
	 */
	private View.OnClickListener typeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
					PurchaseGoodsPublishActivity.this);

			View mDialogView = PurchaseGoodsPublishActivity.this
					.getLayoutInflater().inflate(R.layout.dialog_class, null);
			ListView identityList = (ListView) mDialogView
					.findViewById(R.id.dialog_list);
			// A new adapter is built on each open over the shared category list, so the dialog
			// shows whatever that list holds at that moment.
			mFleaMarketAdapter = new FleaMarketAdapter(
					PurchaseGoodsPublishActivity.this, AppModel.shopCategorysList);
			identityList.setAdapter(mFleaMarketAdapter);
			identityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {

					// The position indexes the same list the adapter shows, so the label and
					// typeId come from one entry.
					type.setText(AppModel.shopCategorysList.get(position).getName());
					typeId = AppModel.shopCategorysList.get(position).getId();
					// dialog is assigned below before show(), so it is already set when any item
					// can be tapped.
					dialog.dismiss();
				}
			});
			dialog = dialogBuilder.create();

			((AlertDialog) dialog).setView(mDialogView, 0, 0, 0, 0);
			dialog.show();

		}

	};

}
