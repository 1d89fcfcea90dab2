/*
 * Shows exam records as list rows with a title and a formatted start time, reusing row views
 * through a holder kept in each row's tag. The list is held by reference, so getCount reflects its
 * current size.
 */
package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.ccit.domain.TExamInfoDto;
import com.beltanex.ischool.ccit.R;

import java.util.List;

public class PhysiqueMontorListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity mActivity;
	private List<TExamInfoDto> list;

	public PhysiqueMontorListAdapter(Activity mActivity,List<TExamInfoDto> list) {
		this.mActivity = mActivity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers read the record from the title view's tag or
		// from the list itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.items_physique_monitor_list, null);

			holder = new ViewHolder();
			holder.titleContent = (TextView) convertView.findViewById(R.id.physique_monitor_title_content);
			holder.startTime = (TextView) convertView.findViewById(R.id.physique_monitor_start_time_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TExamInfoDto dto = list.get(position);
		// A null entry leaves a recycled row showing its previous title and time.
		if (dto != null) {
			holder.titleContent.setText(dto.getTitle());
			// Formats the start as year-month-day followed by 24-hour time.
			String timeContent = DateUtil.dateToString(dto.getStartTime(), "yyyy-MM-dd HH:mm");
			holder.startTime.setText(timeContent);
			// Storing the record on the title view lets a click handler get it back from the row.
			holder.titleContent.setTag(dto);
		}
		return convertView;
	}

	class ViewHolder {
		TextView titleContent;
		TextView startTime;
	}
}
