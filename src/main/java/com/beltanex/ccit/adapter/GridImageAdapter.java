package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.beltanex.ischool.ccit.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of picture URLs on the goods detail screen. The activity handles clicks and opens the
 * picture viewer with the same list.
 */
public class GridImageAdapter extends SimpleListAdapter<String> {
	private DisplayImageOptions options;

	public GridImageAdapter(Activity mActivity, ArrayList<String> list) {
		super(mActivity, list, R.layout.gridview_item);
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
	void bind(View row, String url) {
		ImageLoader.getInstance().displayImage(url, (ImageView) row.findViewById(R.id.iv_gridview_picture), options);
	}
}
