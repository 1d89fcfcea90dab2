/*
 * Lists classes by name, and a tap sends the class name back to PersonInformationActivity. Unlike
 * the faculty and area pickers, it passes no id.
 */
package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.beltanex.ccit.activity.PersonInformationActivity;
import com.beltanex.ccit.domain.ClassInfo;
import com.beltanex.ischool.ccit.R;

import java.util.List;

/**
 * 班级列表适配器
 */
public class SelectClassListAdapter extends SimpleListAdapter<ClassInfo> implements AdapterView.OnItemClickListener {

	public SelectClassListAdapter(Activity mActivity, List<ClassInfo> list) {
		super(mActivity, list, R.layout.items_calss_select_list);
	}

	@Override
	void bind(View row, ClassInfo dto) {
		((TextView) row.findViewById(R.id.tv_class_name)).setText(dto.getName());
	}

	/**
	 * Returns the class name to the profile screen, the same way SelectClassActivity does after
	 * creating a class.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ClassInfo dto = list.get(position);
		Intent intent = new Intent(mActivity, PersonInformationActivity.class);
		intent.putExtra("key_class_name", dto.getName());
		// Brings the profile screen already in the task back to the top and closes this picker, so
		// the profile receives the class name as a new intent instead of being started again.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mActivity.startActivity(intent);
	}
}
