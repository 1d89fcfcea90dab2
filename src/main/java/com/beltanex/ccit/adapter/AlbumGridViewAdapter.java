package com.beltanex.ccit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.beltanex.android.framework.util.ImageManager;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;

/**
 * Grid of the device's pictures for AlbumActivity. A cell's marker is shown while its path is in
 * the selected list; tapping a cell flips the marker and reports the new state to the listener,
 * which keeps the selected list.
 */
public class AlbumGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<String> dataList;
	/**
	 * May be null when the caller passed no selection; then no cell starts marked.
	 */
	private ArrayList<String> selectedDataList;
	private OnItemClickListener mOnItemClickListener;

	public AlbumGridViewAdapter(Context context, ArrayList<String> dataList, ArrayList<String> selectedDataList) {
		this.mContext = context;
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_imageview, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
			holder.selectView = (ImageView) convertView.findViewById(R.id.image_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final String path = dataList.get(position);
		ImageManager.from(mContext).displayImage(holder.imageView, path, R.drawable.bg_album_item, 100, 100);
		if (selectedDataList != null && selectedDataList.contains(path)) {
			holder.selectView.setVisibility(View.VISIBLE);
		} else {
			holder.selectView.setVisibility(View.INVISIBLE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isChecked = holder.selectView.getVisibility() != View.VISIBLE;
				holder.selectView.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
				// The marker is handed over, so the listener can hide it again (limit reached).
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(holder.selectView, position, path, isChecked);
				}
			}
		});
		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	class ViewHolder {
		ImageView imageView;
		ImageView selectView;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position, String path, boolean isChecked);
	}
}
