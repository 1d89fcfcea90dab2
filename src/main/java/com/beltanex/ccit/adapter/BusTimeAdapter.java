/*
 * Shows the shuttle bus timetable: each SchoolBusInfoDto fills one row with its start time, start
 * address and car count, and tapping a row does nothing.
 */
package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.beltanex.ccit.domain.SchoolBusInfoDto;
import com.beltanex.ischool.ccit.R;

import java.util.List;

/**
 * 班车时刻表适配器
 */
public class BusTimeAdapter extends SimpleListAdapter<SchoolBusInfoDto> implements AdapterView.OnItemClickListener {

	public BusTimeAdapter(Activity mActivity, List<SchoolBusInfoDto> list) {
		super(mActivity, list, R.layout.items_bustime);
	}

	/**
	 * Returns null instead of the row's dto, replacing the base class behaviour, so the item
	 * cannot be read back through the list view.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * A null car count leaves the cell blank instead of showing the text "null".
	 */
	@Override
	void bind(View row, SchoolBusInfoDto dto) {
		((TextView) row.findViewById(R.id.tv_startTime)).setText(dto.getStartTime());
		((TextView) row.findViewById(R.id.tv_startAddress)).setText(dto.getStartAddress());
		((TextView) row.findViewById(R.id.tv_carCount)).setText(dto.getCarCount() == null ? "" : dto.getCarCount() + "");
	}

	/**
	 * A timetable row has nothing to open.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
