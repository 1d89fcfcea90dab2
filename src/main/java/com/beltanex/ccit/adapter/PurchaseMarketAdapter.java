package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltanex.ccit.domain.BuyListDto;
import com.beltanex.ischool.ccit.R;

import java.util.List;

/**
 * 求购列表适配器. Row clicks are handled by PurchaseMarketFragment.
 */
public class PurchaseMarketAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity mActivity;
	private List<BuyListDto> list;

	public PurchaseMarketAdapter(Activity mActivity, List<BuyListDto> list) {
		this.mActivity = mActivity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(
					R.layout.activity_secondhand_goods_item, null);

			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.count = (TextView) convertView
					.findViewById(R.id.market_price);
			holder.price = (TextView) convertView.findViewById(R.id.price);

			holder.firstImage = (ImageView) convertView
					.findViewById(R.id.first_image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		BuyListDto dto = list.get(position);
		holder.title.setText(dto.getName());
		holder.count.setText("数量：" + dto.getCount() + "件");
		holder.price.setText("求购价￥" + dto.getPrice());
		// A wanted ad has no picture, so the default one is shown.
		holder.firstImage.setBackgroundResource(R.drawable.ic_picture_default);
		return convertView;
	}

	class ViewHolder {
		TextView title;

		TextView count;

		TextView price;

		ImageView firstImage;

	}
}
