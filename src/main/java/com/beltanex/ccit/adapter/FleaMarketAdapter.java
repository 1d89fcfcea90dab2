package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltanex.ccit.activity.FleaMarketListActivity;
import com.beltanex.ccit.domain.ShopCategorysDto;
import com.beltanex.ischool.ccit.R;

import java.util.List;

/**
 * 商品分类列表适配器. Also fills the category picker dialogs of the publish screens, which set
 * their own item listener.
 */
public class FleaMarketAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private LayoutInflater inflater;
	private Activity mActivity;
	private List<ShopCategorysDto> list;

	public FleaMarketAdapter(Activity mActivity, List<ShopCategorysDto> list) {
		this.mActivity = mActivity;
		this.list = list;
	}

	/**
	 * The publish screens pass AppModel.shopCategorysList, which is null until the categories
	 * have loaded; that shows an empty picker.
	 */
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.activity_flea_market_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_shop_categorys);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopCategorysDto dto = list.get(position);
		holder.name.setText(dto.getName());
		return convertView;
	}

	class ViewHolder {
		TextView name;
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
