/*
 * Binds a list of JxjdInfoDto entries to rows of item_calendar_list, showing each entry's getKcmc
 * text on a panel whose background alternates by row parity. Tapping a row opens
 * ScheduleDetailActivity with that entry. The same instance is both the adapter and the item click
 * listener, so clicks index the same list the rows were drawn from. The list is held by reference,
 * so changes to it show after notifyDataSetChanged.
 */
package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltanex.ccit.activity.ScheduleDetailActivity;
import com.beltanex.ccit.domain.JxjdInfoDto;
import com.beltanex.ischool.ccit.R;

import java.util.List;

public class CalendarAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private List<JxjdInfoDto> calendarList;
	private LayoutInflater inflater;
	private Activity mActivity;
	private Drawable timeLineNormal;
	private Drawable timeLineFocus;
	private Resources resources;

	public CalendarAdapter(Activity mActivity, List<JxjdInfoDto> calendarList) {
		this.calendarList = calendarList;
		this.mActivity = mActivity;
		this.inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.timeLineNormal = mActivity.getResources().getDrawable(
				R.drawable.ic_calendar_time_line_normal);
		this.timeLineFocus = mActivity.getResources().getDrawable(
				R.drawable.ic_calendar_time_line_focus);
		this.resources = mActivity.getResources();
		
	}

	@Override
	public int getCount() {
		// The row count comes straight from the list, so a null list throws here.
		return calendarList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id stays stable only while the list order
		// does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once per new row and cached in a ViewHolder on the view's tag;
		// recycled rows take the holder back and skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_calendar_list, null);
			holder.content = (TextView) convertView
					.findViewById(R.id.calendar_kcmc);
			holder.time = (TextView) convertView.findViewById(R.id.calendar_rq);
			holder.panel = (RelativeLayout) convertView
					.findViewById(R.id.calendar_panel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JxjdInfoDto calendar = calendarList.get(position);

		// A null entry leaves whatever text this recycled view last showed.
		if (calendar != null) {
			holder.content.setText(calendar.getKcmc());

		}
		
		// Even rows (0, 2, 4…) get app_background and odd rows white. Both branches set a colour,
		// so a recycled view never keeps the colour of the row it showed before.
		if (position%2==0) {
			holder.panel.setBackgroundColor(mActivity.getResources().getColor(R.color.app_background));
		} else {
			holder.panel.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
		}

		return convertView;
	}

	class ViewHolder {
		TextView content;
		TextView time;
		RelativeLayout panel;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position indexes calendarList directly. The entry travels to the detail screen
		// as a Serializable extra under key_schedule_detail.
		JxjdInfoDto dto = calendarList.get(position);
		Intent intent = new Intent(mActivity, ScheduleDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_schedule_detail", dto);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}
}
