package com.beltanex.ccit.widget;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltanex.ccit.domain.AttendanceTypeDto;
import com.beltanex.ischool.ccit.R;

/**
 * Popup listing attendance types with checkboxes, shown under an anchor view.
 */
public class AttendancePopMenu extends ListPopMenu<AttendanceTypeDto> {

	public AttendancePopMenu(Context context) {
		super(context, R.layout.popmenu_attendance, R.layout.popmenu_attendance_item);
	}

	public void setDismissListener(PopupWindow.OnDismissListener onDismissListener){
		popupWindow.setOnDismissListener(onDismissListener);
	}

	@Override
	void bind(View row, TextView text, AttendanceTypeDto dto) {
		text.setText(dto.getName());
		((CheckBox) row.findViewById(R.id.checkBox)).setChecked(dto.isChecked());
	}
}
