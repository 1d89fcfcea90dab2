package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.beltanex.ccit.domain.YellowPageDto;
import com.beltanex.ischool.ccit.R;

import java.util.List;

/**
 * 黄页部门列表适配器. YellowPageActivity handles the clicks and reads the entry from the tag of
 * the name TextView.
 */
public class YellowPageListAdapter extends SimpleListAdapter<YellowPageDto> {

	public YellowPageListAdapter(Activity mActivity, List<YellowPageDto> list) {
		super(mActivity, list, R.layout.items_yellow_page);
	}

	@Override
	void bind(View row, YellowPageDto dto) {
		// The row may be the TextView itself, so its tag is the entry.
		TextView name = (TextView) row.findViewById(R.id.yellow_page_name);
		name.setText(dto.getName());
		name.setTag(dto);
	}
}
