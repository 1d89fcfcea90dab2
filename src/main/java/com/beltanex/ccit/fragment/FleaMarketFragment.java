/*
 * Lists the flea-market shop categories. On each onResume it either reuses
 * AppModel.shopCategorysList, which is shared across the app, or shows a progress dialog and sends
 * request 1048. The result of that request is handled under the same code in onSuccessMessage or
 * onErrorMessage. initFleaMarketFrament then reads the shared list again and fills the ListView,
 * or shows an empty-state hint when the list is missing or empty.
 */
package com.beltanex.ccit.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.ccit.adapter.FleaMarketAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.ShopCategorysDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

public class FleaMarketFragment extends BaseFragment {
	private ListView listView;
	private TextView noMessageHint;// 暂无信息
	private FleaMarketAdapter fleaMarketAdapter;
	private List<ShopCategorysDto> fleaMarketList = new ArrayList<ShopCategorysDto>();// 分类

	public static FleaMarketFragment newInstance() {
		FleaMarketFragment fragment = new FleaMarketFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_flea_market, container,
				false);
		listView = (ListView) view.findViewById(R.id.flea_market_list_view);
		noMessageHint = (TextView) view.findViewById(R.id.message_no_content);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		doFleaMarketList();
	}

	private void doFleaMarketList() {
		// Only a null list starts a request; an empty list counts as loaded and goes straight to
		// the empty-state hint.
		if (AppModel.shopCategorysList == null) {
			showProgress("数据加载中...");
			HttpRequestParam param = new HttpRequestParam();
			param.setUrl("http://203.0.113.10:81/api/GetShopCategorys");
			param.setWhat(1048);
			param.setOtherApplication(true);
			// mHandler is registered for code 1048 before the request is sent, so the reply to
			// that request is delivered to this fragment.
			AppController.setUIHandler(
					1048, mHandler);
			AppController.sendRequest(param);
		} else {
			initFleaMarketFrament();
		}
	}

	private void initFleaMarketFrament() {
		if (AppModel.shopCategorysList != null
				&& AppModel.shopCategorysList.size() > 0) {
			// fleaMarketList now refers to the shared AppModel list itself.
			fleaMarketList = AppModel.shopCategorysList;
			noMessageHint.setVisibility(View.GONE);// 隐藏提示信息
		} else {
			noMessageHint.setVisibility(View.VISIBLE);// 显示提示信息
			noMessageHint.setText("抱歉，暂无商品分类详情");
			Drawable topDrawable = getActivity().getResources().getDrawable(
					R.drawable.bg_temporarily_no_data);
			noMessageHint.setCompoundDrawablesWithIntrinsicBounds(null,
					topDrawable, null, null);
			noMessageHint.setCompoundDrawablePadding(10);
		}

		// A new adapter is built on every call, so each onResume replaces the previous one; the
		// adapter also receives the row clicks.
		fleaMarketAdapter = new FleaMarketAdapter(getActivity(),
				fleaMarketList);
		listView.setAdapter(fleaMarketAdapter);
		listView.setOnItemClickListener(fleaMarketAdapter);
		hideProgress();
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		switch (msg.what) {
		case 1048:
			initFleaMarketFrament();
			break;
		default:
			break;
		}
		// On success the progress is hidden both in initFleaMarketFrament and here.
		hideProgress();
	}

	@Override
	protected void onErrorMessage(Message msg) {
		switch (msg.what) {
		case 1048:
			showToast("数据发生意外");
			break;
		default:
			break;
		}
		hideProgress();
	}

}
