package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltanex.ccit.domain.YellowPageDto;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 黄页部门列表适配器. YellowPageActivity handles the clicks and reads the entry from the tag of
 * the name TextView.
 */
public class YellowPageListAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<YellowPageDto> list = new ArrayList<YellowPageDto>();
	private LayoutInflater inflater;

	public YellowPageListAdapter(Activity mActivity, List<YellowPageDto> list) {
		this.list = list;
		this.mActivity = mActivity;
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
		if (convertView == null) {
			inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.items_yellow_page, null, false);
		}
		// The row root is not given a holder tag: when the row is the TextView itself, its tag
		// must be the entry.
		TextView name = (TextView) convertView.findViewById(R.id.yellow_page_name);
		YellowPageDto dto = list.get(position);
		name.setText(dto.getName());
		name.setTag(dto);
		return convertView;
	}
}
