/*
 * Shows schedule entries as list rows with a title, content text and begin time, plus a point icon
 * and a watch icon whose color depends on the row position. Rows are reused through a holder in
 * each view's tag. The colors are set on every call, so a recycled row never keeps the color of
 * its old position.
 */
package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltanex.ccit.domain.XqSchedule;
import com.beltanex.ischool.ccit.R;

import java.util.List;

public class SchoolPalnListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Activity mActivity;
	private List<XqSchedule> list;

	public SchoolPalnListAdapter(Activity mActivity, List<XqSchedule> list) {
		this.mActivity = mActivity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns null for every position; the entry is instead stored on the title view's tag.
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
			inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(
					R.layout.item_school_ann_plan_list, null);

			holder = new ViewHolder();
			holder.point = (ImageView) convertView
					.findViewById(R.id.im_shcool_ann_paln_day_point);
			holder.watch = (ImageView) convertView
					.findViewById(R.id.im_shcool_plan_watch);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_school_time);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_school_plan_titile);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_school_plan_content);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 按位置循环使用四种颜色的图标
		int num = position % 4;

		// Colors repeat every four rows as red, orange, blue, green; position 5 gives 5 % 4 = 1
		// and so orange.
		if (num == 0) {
			holder.point.setBackgroundResource(R.drawable.ic_shcool_ann_paln_day_red);
			holder.watch.setBackgroundResource(R.drawable.ic_shcool_plan_watch_red);
		} else if (num == 1) {
			holder.point.setBackgroundResource(R.drawable.ic_shcool_ann_paln_day_orange);
			holder.watch.setBackgroundResource(R.drawable.ic_shcool_plan_watch_orange);
		} else if (num == 2) {
			holder.point.setBackgroundResource(R.drawable.ic_shcool_ann_paln_day_blue);
			holder.watch.setBackgroundResource(R.drawable.ic_shcool_plan_watch_blue);
		} else if (num == 3) {
			holder.point.setBackgroundResource(R.drawable.ic_shcool_ann_paln_day_green);
			holder.watch.setBackgroundResource(R.drawable.ic_shcool_plan_watch_green);
		}
		
		XqSchedule xqlist = list.get(position);

		// A null entry leaves the recycled row's texts unchanged.
		if (xqlist != null) {
			holder.title.setText(xqlist.getScheduleTitle());
			holder.content.setText(xqlist.getScheduleContent());
			holder.time.setText(xqlist.getBeginTime());
		}
		// The tag is set even for a null entry, so a click handler may read null back from it.
		holder.title.setTag(xqlist);

		return convertView;
	}

	class ViewHolder {
		ImageView point;
		ImageView watch;
		TextView time;
		TextView title;
		TextView content;
	}

}
