package com.beltanex.ccit.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.beltanex.ccit.domain.SysDepartmentDto;
import com.beltanex.ischool.ccit.R;

/**
 * Popup listing campuses (departments), shown under an anchor view.
 */
public class PopMenu extends ListPopMenu<SysDepartmentDto> {

	public PopMenu(Context context) {
		super(context, R.layout.popmenu, R.layout.pomenu_item);
	}

	/**
	 * The invisible sizer text makes the menu as wide as the longest name.
	 */
	public void setMaxWidth(String maxWidthStr){
		((TextView) popupWindow.getContentView().findViewById(R.id.textView)).setText(maxWidthStr);
	}

	@Override
	void bind(View row, TextView text, SysDepartmentDto dto) {
		text.setText(dto.getName());
	}
}
