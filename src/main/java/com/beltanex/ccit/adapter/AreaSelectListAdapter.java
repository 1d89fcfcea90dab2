/*
 * Shows provinces from the caller's AreaDto list, one name per row, and a tap opens
 * AreaDetailsActivity for that province with its id and name. AreaDeatilsListAdapter reuses this
 * layout and binding and changes only what a tap does.
 */
package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.beltanex.ccit.activity.AreaDetailsActivity;
import com.beltanex.ccit.domain.AreaDto;
import com.beltanex.ischool.ccit.R;

import java.util.List;

/**
 * 省份列表适配器
 */
public class AreaSelectListAdapter extends SimpleListAdapter<AreaDto> implements AdapterView.OnItemClickListener {

	public AreaSelectListAdapter(Activity mActivity, List<AreaDto> list) {
		super(mActivity, list, R.layout.items_area_select_list);
	}

	@Override
	void bind(View row, AreaDto dto) {
		((TextView) row.findViewById(R.id.tv_area_name)).setText(dto.getAreaName());
	}

	/**
	 * Opens the city list of the tapped province; its name becomes that screen's title.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AreaDto dto = list.get(position);
		Intent intent = new Intent(mActivity, AreaDetailsActivity.class);
		// A province with a null area id is sent as 0, so the extra is always an int.
		intent.putExtra("key_area_id", dto.getAreaId() == null ? 0 : dto.getAreaId().intValue());
		intent.putExtra("key_area_name", dto.getAreaName());
		mActivity.startActivity(intent);
	}
}
