/*
 * Binds a list of WatchDto duty entries to list rows that show the person on duty, the leading
 * person, a time range and an optional type, and places a phone call when a row's phone icon is
 * tapped. getView reuses rows through a ViewHolder kept in each row's tag and stores the entry's
 * phone number as the phone icon's tag. It registers the adapter itself as that icon's click
 * listener, so onClick reads the number back from the tapped view. Row backgrounds alternate
 * between two colors by position.
 */
package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltanex.android.framework.util.CallSystemUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.domain.WatchDto;
import com.beltanex.ischool.ccit.R;

import java.util.List;

public class WatchAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,View.OnClickListener {
	/**
	 * Holds the caller's list itself, not a copy; getCount and getView read it on every call, so
	 * it must be non-null.
	 */
	private List<WatchDto> watchList;
	private LayoutInflater inflater;
	private Activity mActivity;
	
	public WatchAdapter(Activity context,List<WatchDto> lst ) {
		this.watchList=lst;
		this.mActivity=context;
		this.inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return watchList.size();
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
		if(convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so root layout attributes that need a parent are not
			// applied to the row.
			convertView = inflater.inflate(R.layout.item_watch_list, null);
			holder.name = (TextView) convertView.findViewById(R.id.watch_name);
			holder.time = (TextView) convertView.findViewById(R.id.watch_time);
			holder.leaderName = (TextView) convertView.findViewById(R.id.watch_leader_name);
			holder.phone = (ImageView) convertView.findViewById(R.id.watch_phone);
			holder.type=(TextView) convertView.findViewById(R.id.watch_type);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A null entry skips all binding, so a recycled row keeps the text and phone tag it showed
		// before.
		WatchDto dto = watchList.get(position);
		if(dto != null) {
			holder.name.setText(dto.getWatchPerson());
			holder.leaderName.setText("带班领导："+dto.getWatchLeader());
			// For example, begin time 08:00 and end time 12:00 show as "08:00-12:00".
			holder.time.setText(dto.getBeginTime()+"-"+dto.getEndTime());
			holder.phone.setTag(dto.getWatchPhone());
			// A type name of "Day" shows as "(Day)"; an empty one writes an empty string, which
			// clears text left over from a recycled row.
			holder.type.setText(StringUtil.notEmpty(dto.getTypeName())?("("+dto.getTypeName()+")"):"");
			
			// One listener serves every phone icon; the icon's tag, not its position, tells which
			// number to call.
			holder.phone.setOnClickListener(this);
		}
		/** 实现斑马条纹背景 */
		if(position % 2 == 0){
			convertView.setBackgroundColor(mActivity.getResources().getColor(R.color.app_background));
		}else{
			convertView.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	@Override
	public void onClick(View v) {
		// The tag is the phone number stored in getView; a missing number, or one that is blank
		// after trimming, places no call.
		String tel = (String) v.getTag();
		if(tel != null && !"".equals(tel.trim())) {
			CallSystemUtil.callTel(tel);
		}
	}
	
	class ViewHolder {
		TextView name;
		TextView leaderName;
		TextView time;
		TextView type;
		ImageView phone;
	}
}
