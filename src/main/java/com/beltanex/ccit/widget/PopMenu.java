package com.beltanex.ccit.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltanex.ccit.domain.SysDepartmentDto;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup listing campuses (departments), shown under an anchor view.
 */
public class PopMenu {
	private Context context;
	private TextView maxText;
	private ListView listView;
	private PopupWindow popupWindow;
	private List<SysDepartmentDto> itemList;

	public PopMenu(Context context) {
		super();
		this.context = context;
		itemList = new ArrayList<SysDepartmentDto>();
		View v = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		listView = (ListView) v.findViewById(R.id.listView);
		listView.setAdapter(new PopAdapter());
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);
		maxText = (TextView) v.findViewById(R.id.textView);
		popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		// A background drawable lets outside touches and the back key dismiss the window.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		listView.setOnItemClickListener(listener);
	}

	public void addItems(List<SysDepartmentDto> items) {
		// Keeps the caller's list itself; rows are read from it on the next layout.
		itemList = items;
	}

	public void showAsDropDown(View parent) {
		popupWindow.showAsDropDown(parent,0,6);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	/**
	 * The invisible sizer text makes the menu as wide as the longest name.
	 */
	public void setMaxWidth(String maxWidthStr){
		maxText.setText(maxWidthStr);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	private final class PopAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView groupItem = null;
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.pomenu_item, null);
			}
			// The row may be the TextView itself; findViewById then returns the row.
			groupItem = (TextView) convertView.findViewById(R.id.textView);
			SysDepartmentDto dto = itemList.get(position);
			if(dto != null){
				groupItem.setText(dto.getName());
			}
			// The campus is tagged on the text view so a click handler can read it back.
			groupItem.setTag(dto);
			return convertView;
		}
	}
}
