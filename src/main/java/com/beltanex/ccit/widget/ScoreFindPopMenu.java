/*
 * Drop-down popup listing school terms, each row showing the year with an upper or lower term
 * label and a checkbox that mirrors the term's checked flag. The constructor inflates the layout,
 * gives the list an adapter that reads the termlist field on every call, and wraps the view in a
 * full-size PopupWindow. Callers then supply items, a click listener and a dismiss listener, and
 * call showAsDropDown.
 */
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

import com.beltanex.ccit.domain.SchoolTermDto;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

public class ScoreFindPopMenu {
	private Context context;
	private TextView maxText;
	private ListView listView;
	private PopupWindow popupWindow;
	private List<SchoolTermDto> termlist;

	public ScoreFindPopMenu(Context context) {
		super();
		this.context = context;
		// Starts empty so the adapter reports zero rows until addItems runs.
		termlist = new ArrayList<SchoolTermDto>();
		View v = LayoutInflater.from(context).inflate(R.layout.popmenu_attendance, null);
		listView = (ListView) v.findViewById(R.id.listView);
		listView.setAdapter(new PopAdapter());
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);
		maxText = (TextView) v.findViewById(R.id.textView);
		popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		listView.setOnItemClickListener(listener);
	}

	public void addItems(List<SchoolTermDto> items) {
		// Replaces the list instead of appending to it, and keeps the caller's list, so later
		// changes to that list show through the adapter.
		termlist = items;
	}
	
	public void showAsDropDown(View parent) {
		// Shown 6 px below the anchor; focusable and outside-touchable are set after showing, and
		// update() applies them to the open window.
		popupWindow.showAsDropDown(parent,0,6);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}
	public void setMaxWidth(String maxWidthStr){
		maxText.setText(maxWidthStr);
	}
	
	public void setDismissListener(PopupWindow.OnDismissListener onDismissListener){
		popupWindow.setOnDismissListener(onDismissListener);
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
			return termlist.size();
		}

		@Override
		public Object getItem(int position) {
			return termlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			// A recycled row already holds its ViewHolder in its tag, so child lookups happen only
			// once per inflated row.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.popmenu_scroe_item, null);
				holder = new ViewHolder();
				holder.groupItem = (TextView) convertView.findViewById(R.id.score_textView);
				holder.scoreCheck = (CheckBox) convertView.findViewById(R.id.score_checkBox);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			SchoolTermDto dto = termlist.get(position);
			if(dto !=null){
				int schoolTerm = dto.getSchoolTerm();
				String year = dto.getYear();
				// Term 1 gets the upper-term label and term 2 the lower one; for any other value
				// the text is not set.
				if(schoolTerm == 1){
					// String.valueOf turns a null year into the text "null" rather than failing.
					holder.groupItem.setText(new StringBuilder(String.valueOf(year)).append(" 上").append("学期").toString());
				}else if(schoolTerm ==2){
					holder.groupItem.setText(new StringBuilder(String.valueOf(year)).append(" 下").append("学期").toString());
				}
				holder.scoreCheck.setChecked(dto.isChecked());
			}
			// The term is tagged on the text view even when null, so a click handler can read the
			// row's term from it.
			holder.groupItem.setTag(dto);
			return convertView;
		}
		
		private final class ViewHolder{
			TextView groupItem;
			CheckBox scoreCheck;
		}
	}
}
