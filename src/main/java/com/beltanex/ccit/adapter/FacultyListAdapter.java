/*
 * Lists faculties by name, and a tap sends the faculty's name and id back to
 * PersonInformationActivity.
 */
package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.beltanex.ccit.activity.PersonInformationActivity;
import com.beltanex.ccit.domain.FacultyDto;
import com.beltanex.ischool.ccit.R;

import java.util.List;

/**
 * 院部列表适配器
 */
public class FacultyListAdapter extends SimpleListAdapter<FacultyDto> implements AdapterView.OnItemClickListener {

	public FacultyListAdapter(Activity mActivity, List<FacultyDto> list) {
		super(mActivity, list, R.layout.items_area_select_list);
	}

	@Override
	void bind(View row, FacultyDto dto) {
		((TextView) row.findViewById(R.id.tv_area_name)).setText(dto.getName());
	}

	/**
	 * Returns the faculty to the profile screen, which uploads its id and clears the class.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FacultyDto dto = list.get(position);
		Intent intent = new Intent(mActivity, PersonInformationActivity.class);
		intent.putExtra("key_faculty_name", dto.getName());
		// A null faculty id is sent as 0, so the extra is always an int.
		intent.putExtra("key_faculty_id", dto.getFacultyId() == null ? 0 : dto.getFacultyId().intValue());
		// When the profile screen is already in the task, CLEAR_TOP with SINGLE_TOP closes the
		// picker above it and delivers this intent to that existing instance instead of starting a
		// second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mActivity.startActivity(intent);
	}
}
