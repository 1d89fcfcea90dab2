package com.beltanex.ccit.widget;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.beltanex.ccit.domain.DateTeachWeekDto;
import com.beltanex.ischool.ccit.R;

/**
 * Popup listing teaching weeks with checkboxes, shown under an anchor view.
 */
public class EduWeekPopMenu extends ListPopMenu<DateTeachWeekDto> {

	public EduWeekPopMenu(Context context) {
		super(context, R.layout.popmenu_attendance, R.layout.popmenu_attendance_item);
	}

	public void setSelection(int position){
		listView.setSelection(position);
	}

	@Override
	void bind(View row, TextView text, DateTeachWeekDto dto) {
		// Zero-padded like the title bar: week 3 reads "第03周".
		String week = String.valueOf(dto.getTeachWeek());
		if(week.length() == 1){
			week = "0" + week;
		}
		text.setText("第" + week + "周");
		((CheckBox) row.findViewById(R.id.checkBox)).setChecked(dto.isChecked());
	}
}
