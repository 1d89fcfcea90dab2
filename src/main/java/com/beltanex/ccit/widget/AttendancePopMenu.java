package com.beltanex.ccit.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltanex.ccit.domain.AttendanceTypeDto;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup listing attendance types with checkboxes, shown under an anchor view.
 */
public class AttendancePopMenu {
	private Context context;
	private ListView listView;
	private PopupWindow popupWindow;
	private List<AttendanceTypeDto> typeList;

	public AttendancePopMenu(Context context) {
		super();
		this.context = context;
		typeList = new ArrayList<AttendanceTypeDto>();
		View v = LayoutInflater.from(context).inflate(R.layout.popmenu_attendance, null);
		listView = (ListView) v.findViewById(R.id.listView);
		listView.setAdapter(new PopAdapter());
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);
		popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		// A background drawable lets outside touches and the back key dismiss the window.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		listView.setOnItemClickListener(listener);
	}

	public void addItems(List<AttendanceTypeDto> items) {
		// Keeps the caller's list itself; rows are read from it on the next layout.
		typeList = items;
	}

	public void showAsDropDown(View parent) {
		popupWindow.showAsDropDown(parent,0,6);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	public void setDismissListener(PopupWindow.OnDismissListener onDismissListener){
		popupWindow.setOnDismissListener(onDismissListener);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	private final class PopAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return typeList.size();
		}

		@Override
		public Object getItem(int position) {
			return typeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.popmenu_attendance_item, null);
				holder = new ViewHolder();
				holder.typeItem = (TextView) convertView.findViewById(R.id.textView);
				holder.typeCheck = (CheckBox) convertView.findViewById(R.id.checkBox);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			AttendanceTypeDto dto = typeList.get(position);
			if(dto != null){
				holder.typeItem.setText(dto.getName());
				holder.typeCheck.setChecked(dto.isChecked());
			}
			// The type is tagged on the text view so a click handler can read it back.
			holder.typeItem.setTag(dto);
			return convertView;
		}

		private final class ViewHolder{
			TextView typeItem;
			CheckBox typeCheck;
		}
	}
}
