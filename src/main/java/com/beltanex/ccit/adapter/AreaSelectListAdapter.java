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

import com.beltanex.ccit.activity.AreaDetailsActivity;
import com.beltanex.ccit.domain.AreaDto;
import com.beltanex.ischool.ccit.R;

import java.util.List;

/**
 * 省份列表适配器
 */
public class AreaSelectListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private LayoutInflater inflater;
	private Activity mActivity;
	private List<AreaDto> list;

	public AreaSelectListAdapter(Activity mActivity, List<AreaDto> list) {
		this.mActivity = mActivity;
		this.list = list;
	}

	/**
	 * The caller passes the AppModel list, which stays null when the server returned no rows.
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
			convertView = inflater.inflate(R.layout.items_area_select_list, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_area_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AreaDto dto = list.get(position);
		holder.name.setText(dto.getAreaName());
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}

	/**
	 * Opens the city list of the tapped province; its name becomes that screen's title.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AreaDto dto = list.get(position);
		Intent intent = new Intent(mActivity, AreaDetailsActivity.class);
		intent.putExtra("key_area_id", dto.getAreaId() == null ? 0 : dto.getAreaId().intValue());
		intent.putExtra("key_area_name", dto.getAreaName());
		mActivity.startActivity(intent);
	}
}
