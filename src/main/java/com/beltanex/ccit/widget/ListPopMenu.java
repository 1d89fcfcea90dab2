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

import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup listing items, shown under an anchor view. The menu layout holds R.id.listView; each row
 * of itemLayout shows its item in R.id.textView.
 */
abstract class ListPopMenu<T> {
	private Context context;
	protected ListView listView;
	protected PopupWindow popupWindow;
	private List<T> itemList;
	private int itemLayout;

	ListPopMenu(Context context, int layout, int itemLayout) {
		this.context = context;
		this.itemLayout = itemLayout;
		itemList = new ArrayList<T>();
		View v = LayoutInflater.from(context).inflate(layout, null);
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

	public void addItems(List<T> items) {
		// Keeps the caller's list itself; rows are read from it on the next layout.
		itemList = items;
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

	/**
	 * Shows a non-null item in its row, whose text view is given.
	 */
	abstract void bind(View row, TextView text, T item);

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
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(itemLayout, null);
			}
			// The row may be the TextView itself; findViewById then returns the row.
			TextView text = (TextView) convertView.findViewById(R.id.textView);
			T dto = itemList.get(position);
			if(dto != null){
				bind(convertView, text, dto);
			}
			// The item is tagged on the text view so a click handler can read it back.
			text.setTag(dto);
			return convertView;
		}
	}
}
