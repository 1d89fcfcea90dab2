/*
 * Binds a list of MeetingSchedule entries to list rows and opens a details screen when a row is
 * tapped. getView inflates the row layout only when no recycled view is passed in, caches its text
 * views in a ViewHolder stored as the view's tag, and fills them from the entry's hold date,
 * content and address. onItemClick reads the same list by position and starts the details activity
 * with that meeting and the meeting type given to the constructor.
 */
package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.ccit.activity.MettingCalendarDeatilsActivity;
import com.beltanex.ccit.domain.MeetingSchedule;
import com.beltanex.ischool.ccit.R;

import java.util.Date;
import java.util.List;

public class MettingCalendarAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private Activity mActivity;
	private List<MeetingSchedule> list;
	/**
	 * Overwritten with the entry for each row that getView fills; onItemClick reads the list
	 * directly instead of this field.
	 */
	private MeetingSchedule dto;
	private LayoutInflater inflater;
	private String mettingType;

	public MettingCalendarAdapter(Activity activity, List<MeetingSchedule> lstItems,String mettingType) {
		this.mActivity = activity;
		list = lstItems;
		this.mettingType = mettingType;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once; a recycled row reuses the holder from its tag.
		if (convertView == null) {
			inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.items_meeting_list, null);
			holder = new ViewHolder();
			holder.month = (TextView) convertView.findViewById(R.id.tv_meeting_month);
			holder.day = (TextView) convertView.findViewById(R.id.tv_meeting_day);
			holder.time = (TextView) convertView.findViewById(R.id.tv_meeting_time);
			holder.titile = (TextView) convertView.findViewById(R.id.tv_meeting_title);
			holder.address = (TextView) convertView.findViewById(R.id.tv_meeting_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		dto = list.get(position);
		Date holddate = dto.getHoldDate();
		String month = DateUtil.dateToString(holddate,"MM");
		String day = DateUtil.dateToString(holddate, "dd");
		String week = DateUtil.getCnEnDayOfWeek(holddate, null);
		
		// The first view gets the weekday text, the second the two-digit month with the 月 suffix,
		// and the third the two-digit day: a hold date of 5 March gives the weekday, "03月" and
		// "05".
		holder.month.setText(week);
		holder.day.setText(month+"月");
		holder.time.setText(day);
		holder.titile.setText(dto.getMeetingContent());
		holder.address.setText(dto.getAddress());
		return convertView;
	}

	class ViewHolder {
		TextView month;
		TextView day;
		TextView time;
		TextView titile;
		TextView address;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int postion, long arg3) {
		MeetingSchedule meeting = (MeetingSchedule) list.get(postion);
		Intent intent= new Intent(this.mActivity,MettingCalendarDeatilsActivity.class);
		intent.putExtra("metting_type", this.mettingType);
		intent.putExtra("key_metting_obj", meeting);
		// CLEAR_TOP together with SINGLE_TOP reuses a details activity already in the task and
		// closes any activities above it, instead of stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		this.mActivity.startActivity(intent);
	}

}
