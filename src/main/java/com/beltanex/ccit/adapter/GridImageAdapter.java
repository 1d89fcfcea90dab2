package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.beltanex.ischool.ccit.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of picture URLs on the goods detail screen. The activity handles clicks and opens the
 * picture viewer with the same list.
 */
public class GridImageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Activity mActivity;
	private ArrayList<String> list = new ArrayList<String>();
	private DisplayImageOptions options;

	public GridImageAdapter(Activity mActivity, ArrayList<String> list) {
		super();
		this.list = list;
		this.mActivity = mActivity;
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_picture_default)
				.showImageForEmptyUri(R.drawable.ic_picture_default)
				.showImageOnFail(R.drawable.ic_picture_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}

	@Override
	public int getCount() {
		return list.size();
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
		Holder holder;
		if (convertView == null) {
			inflater = (LayoutInflater) mActivity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.gridview_item, null, false);
			holder = new Holder();
			holder.photo = (ImageView) convertView.findViewById(R.id.iv_gridview_picture);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(list.get(position), holder.photo, options);

		return convertView;
	}

	class Holder {
		ImageView photo;
	}
}
