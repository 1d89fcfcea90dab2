/*
 * Lists second-hand goods with name, original price, current price and a first image, and opens a
 * detail screen when a row is tapped. getView binds rows through a holder in each view's tag and
 * loads the image through the shared ImageLoader instance. onItemClick takes the item at the
 * tapped position and passes its id to FleaMarketDetailActivity. This adapter must be registered
 * as the list's item click listener for the detail screen to open.
 */
package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.activity.FleaMarketDetailActivity;
import com.beltanex.ccit.domain.SecondhandGoodsListDto;
import com.beltanex.ischool.ccit.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SecondhandGoodsAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	private LayoutInflater inflater;
	private Activity mActivity;
	private List<SecondhandGoodsListDto> list;
	
	public SecondhandGoodsAdapter(Activity mActivity,
			List<SecondhandGoodsListDto> list) {
		this.mActivity = mActivity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; onItemClick reads the list directly instead.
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
			holder.marketPrice = (TextView) convertView
					.findViewById(R.id.market_price);
			holder.price = (TextView) convertView.findViewById(R.id.price);

			holder.firstImage = (ImageView) convertView
					.findViewById(R.id.first_image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// Unlike the other adapters there is no null check here, so every entry must be non-null.
		SecondhandGoodsListDto dto = list.get(position);
		holder.title.setText(dto.getName());
		holder.marketPrice.setText("原价￥" + dto.getMarketPrice());
		holder.price.setText("现价￥" + dto.getPrice());

		// With an image address, the loader fills the reused image view, replacing whatever it
		// showed before.
		if (StringUtil.notEmpty(dto.getFirstImage())) {

			ImageLoader.getInstance().displayImage(dto.getFirstImage(), holder.firstImage);

		} else {
			// Without one, any pending load for this reused view is cancelled so an earlier row's
			// image cannot arrive late. The drawable is then cleared so the default background
			// shows.
			ImageLoader.getInstance().cancelDisplayTask(holder.firstImage);
			holder.firstImage.setImageDrawable(null);
			holder.firstImage.setBackgroundResource(R.drawable.ic_picture_default);
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;

		TextView marketPrice;

		TextView price;

		ImageView firstImage;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position indexes the list directly, and only the item's id is sent, under
		// key_goods_id.
		SecondhandGoodsListDto dto = list.get(position);
		Intent intent = new Intent(mActivity,FleaMarketDetailActivity.class);
		intent.putExtra("key_goods_id", dto.getId());
	    mActivity.startActivity(intent);
	}

}
