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

import com.beltanex.ccit.domain.DateTeachWeekDto;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup listing teaching weeks with checkboxes, shown under an anchor view.
 */
public class EduWeekPopMenu {
	private Context context;
	private ListView listView;
	private PopupWindow popupWindow;
	private List<DateTeachWeekDto> weekList;

	public EduWeekPopMenu(Context context) {
		super();
		this.context = context;
		weekList = new ArrayList<DateTeachWeekDto>();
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

	public void addItems(List<DateTeachWeekDto> items) {
		// Keeps the caller's list itself; rows are read from it on the next layout.
		weekList = items;
	}

	public void showAsDropDown(View parent) {
		popupWindow.showAsDropDown(parent,0,6);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public void setSelection(int position){
		listView.setSelection(position);
	}

	private final class PopAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return weekList.size();
		}

		@Override
		public Object getItem(int position) {
			return weekList.get(position);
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
				holder.weekItem = (TextView) convertView.findViewById(R.id.textView);
				holder.weekCheck = (CheckBox) convertView.findViewById(R.id.checkBox);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			DateTeachWeekDto dto = weekList.get(position);
			if(dto != null){
				// Zero-padded like the title bar: week 3 reads "第03周".
				String week = String.valueOf(dto.getTeachWeek());
				if(week.length() == 1){
					week = "0" + week;
				}
				holder.weekItem.setText("第" + week + "周");
				holder.weekCheck.setChecked(dto.isChecked());
			}
			// The week is tagged on the text view so a click handler can read it back.
			holder.weekItem.setTag(dto);
			return convertView;
		}

		private final class ViewHolder{
			TextView weekItem;
			CheckBox weekCheck;
		}
	}
}
