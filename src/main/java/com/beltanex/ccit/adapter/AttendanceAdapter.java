/*
 * Binds teacher attendance records into rows showing the date, the clock-in and clock-out times
 * and a result text whose colour depends on that text. Rows are recycled through a ViewHolder
 * stored on the row view. The item-click method required by the interface it implements is empty.
 */
package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.ccit.domain.TeacherAttendanceDto;
import com.beltanex.ischool.ccit.R;

import java.util.List;

/**
 * @ClassName:	AttendanceAdapter
 */
public class AttendanceAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private LayoutInflater inflater;
	
	private Activity mActivity;
	
	/**
	 * Set from the activity in the constructor; getView reads the result colours from it.
	 */
	private Resources resources;
	
	private List<TeacherAttendanceDto> list;
	
	public AttendanceAdapter(Activity mActivity, List<TeacherAttendanceDto> list) {
		if(mActivity.getResources() != null) {
			resources = mActivity.getResources();
		}
		this.mActivity = mActivity;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null.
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
		ViewHolder holder = null;
		
		if (convertView == null) {
			inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.activity_attendance_item, null);
			holder = new ViewHolder();
			// The view ids are named differently from the holder fields; this mapping decides
			// which text goes into which view.
			holder.dateTime = (TextView) convertView.findViewById(R.id.tv_startTime);
			holder.OnWorkTimeCard = (TextView) convertView.findViewById(R.id.tv_startAddress);
			holder.OffWorkTimeCard = (TextView) convertView.findViewById(R.id.tv_carCount);
			holder.AttendResultStr = (TextView) convertView.findViewById(R.id.tv_comments);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		TeacherAttendanceDto attendanceDto = list.get(position);
		
		// Dates are shown as month and day, for example "09月05日", and card times as 24-hour
		// "HH:mm", for example "08:05".
		holder.dateTime.setText(DateUtil.dateToString(attendanceDto.getAttendDate(), "MM月dd日"));
		holder.OnWorkTimeCard.setText(DateUtil.dateToString(attendanceDto.getOnWorkTimeCard(), "HH:mm"));
		holder.OffWorkTimeCard.setText(DateUtil.dateToString(attendanceDto.getOffWorkTimeCard(), "HH:mm"));
		holder.AttendResultStr.setText(attendanceDto.getAttendResultStr());

		// Only the exact texts "正常" and "休息" get their own colours; any other result uses the
		// abnormal colour. The result text must be non-null because equals is called on it.
		if (attendanceDto.getAttendResultStr().equals("正常")) {
			holder.AttendResultStr.setTextColor(resources.getColor(R.color.attendance_normal_colors));
		} else if (attendanceDto.getAttendResultStr().equals("休息")) {
			holder.AttendResultStr.setTextColor(resources.getColor(R.color.attendance_rest_colors));
		} else {
			holder.AttendResultStr.setTextColor(resources.getColor(R.color.attendance_abnormal_colors));
		}

		return convertView;
	}


	
	class ViewHolder {
		
		TextView dateTime;
		TextView OnWorkTimeCard;
		TextView OffWorkTimeCard;
		TextView AttendResultStr;
		
	}


	/**
	 * Empty, so item clicks have no effect through this adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		
	}

	
}
