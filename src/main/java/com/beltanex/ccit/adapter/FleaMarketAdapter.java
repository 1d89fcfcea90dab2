package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.beltanex.ccit.activity.FleaMarketListActivity;
import com.beltanex.ccit.domain.ShopCategorysDto;
import com.beltanex.ischool.ccit.R;

import java.util.List;

/**
 * 商品分类列表适配器. Also fills the category picker dialogs of the publish screens, which set
 * their own item listener; they pass AppModel.shopCategorysList, which is null (an empty picker)
 * until the categories have loaded.
 */
public class FleaMarketAdapter extends SimpleListAdapter<ShopCategorysDto> implements AdapterView.OnItemClickListener {

	public FleaMarketAdapter(Activity mActivity, List<ShopCategorysDto> list) {
		super(mActivity, list, R.layout.activity_flea_market_item);
	}

	@Override
	void bind(View row, ShopCategorysDto dto) {
		((TextView) row.findViewById(R.id.tv_shop_categorys)).setText(dto.getName());
	}

	/**
	 * Opens the goods of the tapped category; its name becomes that screen's title.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ShopCategorysDto dto = list.get(position);
		Intent intent = new Intent(mActivity, FleaMarketListActivity.class);
		intent.putExtra("key_goods_categorys_id", dto.getId());
		intent.putExtra("key_goods_categorys_name", dto.getName());
		mActivity.startActivity(intent);
	}
}
