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

import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.activity.PersonInformationActivity;
import com.beltanex.ccit.domain.AreaDto;
import com.beltanex.ischool.ccit.R;

import java.util.List;

/**
 * 城市列表适配器
 */
public class AreaDeatilsListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private LayoutInflater inflater;
	private Activity mActivity;
	private List<AreaDto> list;
	/** 所属省份名称 */
	private String provinceName;

	public AreaDeatilsListAdapter(Activity mActivity, List<AreaDto> list, String provinceName) {
		this.mActivity = mActivity;
		this.list = list;
		this.provinceName = provinceName;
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
	 * Returns the city to the profile screen: its id is uploaded as districtId and the province
	 * followed by the city is shown, e.g. "江苏南京".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AreaDto dto = list.get(position);
		String areaName = StringUtil.notEmpty(provinceName) ? provinceName + dto.getAreaName() : dto.getAreaName();
		Intent intent = new Intent(mActivity, PersonInformationActivity.class);
		intent.putExtra("key_area_id", dto.getAreaId() == null ? 0 : dto.getAreaId().intValue());
		intent.putExtra("key_area_name", areaName);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mActivity.startActivity(intent);
	}
}
