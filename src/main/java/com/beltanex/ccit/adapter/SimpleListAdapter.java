package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over the caller's list: every row inflates one layout and {@link #bind} fills it from
 * its item. A null list (an AppModel list the server left empty) shows no rows.
 */
abstract class SimpleListAdapter<T> extends BaseAdapter {
	protected Activity mActivity;
	protected List<T> list;
	private int layout;

	SimpleListAdapter(Activity mActivity, List<T> list, int layout) {
		this.mActivity = mActivity;
		this.list = list;
		this.layout = layout;
	}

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
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(layout, null);
		}
		bind(convertView, list.get(position));
		return convertView;
	}

	/**
	 * Fills a row, new or reused, from its item.
	 */
	abstract void bind(View row, T item);
}
