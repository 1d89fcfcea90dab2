/*
 * Lays out a calendar with one list row per WatchCalendarWeek. Each row has seven day cells,
 * Sunday to Saturday, showing a solar date, lunar text and a selection image. getView binds the
 * cells, tags every day panel with the whole week object and registers the adapter as each panel's
 * click listener. onClick then uses the clicked panel's id to pick the day within that week.
 * Selection lives in the week objects: a click on a day that has a date clears the checked flag of
 * every day in every week and checks the clicked one. It then asks ScheduleActivity to refresh its
 * list for that date and redraws, so getView must rebuild all selection visuals from the data each
 * time.
 */
package com.beltanex.ccit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.activity.ScheduleActivity;
import com.beltanex.ccit.domain.WatchCalendarWeek;
import com.beltanex.ischool.ccit.R;

import java.util.List;

public class WatchCalendarListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,View.OnClickListener {
	/**
	 * Typed as ScheduleActivity and not a plain Context, because onClick calls refreshManList on
	 * it.
	 */
	private ScheduleActivity mActivity;
	private LayoutInflater inflater;
	/**
	 * Shared with the caller, not copied; onClick and cancelChecked change the checked flags of
	 * its days in place.
	 */
	private List<WatchCalendarWeek> weekList;
	
	public WatchCalendarListAdapter(ScheduleActivity activity,List<WatchCalendarWeek> weekList) {
		this.mActivity = activity;
		this.weekList=weekList;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return weekList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			// Each recycled row keeps the 28 views found here in its holder, so the lookups run
			// only once per inflated row.
			convertView = inflater.inflate(R.layout.item_watch_calendar, null);
			holder.sun = (TextView) convertView.findViewById(R.id.watch_calendar_sun);
			holder.mon = (TextView) convertView.findViewById(R.id.watch_calendar_mon);
			holder.tues = (TextView) convertView.findViewById(R.id.watch_calendar_tues);
			holder.wednes = (TextView) convertView.findViewById(R.id.watch_calendar_wednes);
			holder.thurs = (TextView) convertView.findViewById(R.id.watch_calendar_thurs);
			holder.fri = (TextView) convertView.findViewById(R.id.watch_calendar_fri);
			holder.satur = (TextView) convertView.findViewById(R.id.watch_calendar_satur);
			holder.sunLunar = (TextView) convertView.findViewById(R.id.watch_calendar_sun_lunar);
			holder.monLunar = (TextView) convertView.findViewById(R.id.watch_calendar_mon_lunar);
			holder.tuesLunar = (TextView) convertView.findViewById(R.id.watch_calendar_tues_lunar);
			holder.wednesLunar = (TextView) convertView.findViewById(R.id.watch_calendar_wednes_lunar);
			holder.thursLunar = (TextView) convertView.findViewById(R.id.watch_calendar_thurs_lunar);
			holder.friLunar = (TextView) convertView.findViewById(R.id.watch_calendar_fri_lunar);
			holder.saturLunar = (TextView) convertView.findViewById(R.id.watch_calendar_satur_lunar);
			
			holder.sunImg=(ImageView) convertView.findViewById(R.id.watch_calendar_sun_img);
			holder.monImg=(ImageView) convertView.findViewById(R.id.watch_calendar_mon_img);
			holder.tuesImg=(ImageView) convertView.findViewById(R.id.watch_calendar_tues_img);
			holder.wednesImg=(ImageView) convertView.findViewById(R.id.watch_calendar_wednes_img);
			holder.thursImg=(ImageView) convertView.findViewById(R.id.watch_calendar_thurs_img);
			holder.friImg=(ImageView) convertView.findViewById(R.id.watch_calendar_fri_img);
			holder.saturImg=(ImageView) convertView.findViewById(R.id.watch_calendar_satur_img);
			
			holder.sunPanel=(RelativeLayout) convertView.findViewById(R.id.watch_calendar_sun_panel);
			holder.monPanel=(RelativeLayout) convertView.findViewById(R.id.watch_calendar_mon_panel);
			holder.tuesPanel=(RelativeLayout) convertView.findViewById(R.id.watch_calendar_tues_panel);
			holder.wednesPanel=(RelativeLayout) convertView.findViewById(R.id.watch_calendar_wednes_panel);
			holder.thursPanel=(RelativeLayout) convertView.findViewById(R.id.watch_calendar_thurs_panel);
			holder.friPanel=(RelativeLayout) convertView.findViewById(R.id.watch_calendar_fri_panel);
			holder.saturPanel=(RelativeLayout) convertView.findViewById(R.id.watch_calendar_satur_panel);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each of the seven day getters is dereferenced without a null check, so every week must
		// carry all seven day objects.
		WatchCalendarWeek dto = weekList.get(position);
		holder.sun.setText(dto.getSun().getSolar());
		holder.mon.setText(dto.getMon().getSolar());
		holder.tues.setText(dto.getTues().getSolar());
		holder.wednes.setText(dto.getWednes().getSolar());
		holder.thurs.setText(dto.getThurs().getSolar());
		holder.fri.setText(dto.getFri().getSolar());
		holder.satur.setText(dto.getSatur().getSolar());
		
		holder.sunLunar.setText(dto.getSun().getLunar());
		holder.monLunar.setText(dto.getMon().getLunar());
		holder.tuesLunar.setText(dto.getTues().getLunar());
		holder.wednesLunar.setText(dto.getWednes().getLunar());
		holder.thursLunar.setText(dto.getThurs().getLunar());
		holder.friLunar.setText(dto.getFri().getLunar());
		holder.saturLunar.setText(dto.getSatur().getLunar());
		
		// Listeners and tags are set on every bind: a recycled row may have shown a different
		// week, and a stale tag would make onClick change that other week.
		holder.sunPanel.setOnClickListener(this);
		holder.monPanel.setOnClickListener(this);
		holder.tuesPanel.setOnClickListener(this);
		holder.wednesPanel.setOnClickListener(this);
		holder.thursPanel.setOnClickListener(this);
		holder.friPanel.setOnClickListener(this);
		holder.saturPanel.setOnClickListener(this);
		
		// Every panel in the row gets the same week; onClick tells the seven apart by view id.
		holder.sunPanel.setTag(dto);
		holder.monPanel.setTag(dto);
		holder.tuesPanel.setTag(dto);
		holder.wednesPanel.setTag(dto);
		holder.thursPanel.setTag(dto);
		holder.friPanel.setTag(dto);
		holder.saturPanel.setTag(dto);
		
		// A cell looks selected only when it is checked and its solar text is non-empty, so a
		// checked day with blank text still draws as unselected. The else branch resets the image
		// and both text colors, because a recycled row can carry white text from an earlier
		// selection. Sunday uses the tv_common_tags_text color for both lines.
		if(dto.getSun().isChecked() && StringUtil.notEmpty(dto.getSun().getSolar())){
			holder.sunImg.setVisibility(View.VISIBLE);
			holder.sun.setTextColor(mActivity.getResources().getColor(R.color.white));
		}else{
			holder.sunImg.setVisibility(View.INVISIBLE);
			holder.sun.setTextColor(mActivity.getResources().getColor(R.color.tv_common_tags_text));
			holder.sunLunar.setTextColor(mActivity.getResources().getColor(R.color.tv_common_tags_text));
		}
		// Weekday cells use the watch_calendar_item and watch_calendar_lunar colors when
		// unselected, unlike the Sunday and Saturday cells.
		if(dto.getMon().isChecked() && StringUtil.notEmpty(dto.getMon().getSolar())){
			holder.monImg.setVisibility(View.VISIBLE);
			holder.mon.setTextColor(mActivity.getResources().getColor(R.color.white));
		}else{
			holder.monImg.setVisibility(View.INVISIBLE);
			holder.mon.setTextColor(mActivity.getResources().getColor(R.color.watch_calendar_item));
			holder.monLunar.setTextColor(mActivity.getResources().getColor(R.color.watch_calendar_lunar));
		}
		if(dto.getTues().isChecked() && StringUtil.notEmpty(dto.getTues().getSolar())){
			holder.tuesImg.setVisibility(View.VISIBLE);
			holder.tues.setTextColor(mActivity.getResources().getColor(R.color.white));
		}else{
			holder.tuesImg.setVisibility(View.INVISIBLE);
			holder.tues.setTextColor(mActivity.getResources().getColor(R.color.watch_calendar_item));
			holder.tuesLunar.setTextColor(mActivity.getResources().getColor(R.color.watch_calendar_lunar));
		}
		if(dto.getWednes().isChecked() && StringUtil.notEmpty(dto.getWednes().getSolar())){
			holder.wednesImg.setVisibility(View.VISIBLE);
			holder.wednes.setTextColor(mActivity.getResources().getColor(R.color.white));
		}else{
			holder.wednesImg.setVisibility(View.INVISIBLE);
			holder.wednes.setTextColor(mActivity.getResources().getColor(R.color.watch_calendar_item));
			holder.wednesLunar.setTextColor(mActivity.getResources().getColor(R.color.watch_calendar_lunar));
		}
		if(dto.getThurs().isChecked() && StringUtil.notEmpty(dto.getThurs().getSolar())){
			holder.thursImg.setVisibility(View.VISIBLE);
			holder.thurs.setTextColor(mActivity.getResources().getColor(R.color.white));
		}else{
			holder.thursImg.setVisibility(View.INVISIBLE);
			holder.thurs.setTextColor(mActivity.getResources().getColor(R.color.watch_calendar_item));
			holder.thursLunar.setTextColor(mActivity.getResources().getColor(R.color.watch_calendar_lunar));
		}
		if(dto.getFri().isChecked() && StringUtil.notEmpty(dto.getFri().getSolar())){
			holder.friImg.setVisibility(View.VISIBLE);
			holder.fri.setTextColor(mActivity.getResources().getColor(R.color.white));
		}else{
			holder.friImg.setVisibility(View.INVISIBLE);
			holder.fri.setTextColor(mActivity.getResources().getColor(R.color.watch_calendar_item));
			holder.friLunar.setTextColor(mActivity.getResources().getColor(R.color.watch_calendar_lunar));
		}
		// Saturday, like Sunday, uses tv_common_tags_text for both its solar and lunar text when
		// unselected.
		if(dto.getSatur().isChecked() && StringUtil.notEmpty(dto.getSatur().getSolar())){
			holder.saturImg.setVisibility(View.VISIBLE);
			holder.satur.setTextColor(mActivity.getResources().getColor(R.color.white));
		}else{
			holder.saturImg.setVisibility(View.INVISIBLE);
			holder.satur.setTextColor(mActivity.getResources().getColor(R.color.tv_common_tags_text));
			holder.saturLunar.setTextColor(mActivity.getResources().getColor(R.color.tv_common_tags_text));
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	@Override
	public void onClick(View v) {
		// The tag is the week set in getView; the cast relies on only the seven day panels having
		// this listener.
		WatchCalendarWeek dto=(WatchCalendarWeek) v.getTag();
		switch (v.getId()) {
		case R.id.watch_calendar_sun_panel:
			// A day with no current date ignores the click: no flags are cleared and the activity
			// is not refreshed.
			if(dto.getSun().getCurrDate()!=null){
				// Clearing has to come before setChecked, since cancelChecked also resets the day
				// about to be chosen and would undo the new selection.
				cancelChecked();
				dto.getSun().setChecked(true);
				// The activity reloads its list for the chosen day's date.
				mActivity.refreshManList(dto.getSun().getCurrDate());
			}
			break;
		case R.id.watch_calendar_mon_panel:
			if(dto.getMon().getCurrDate()!=null){
				cancelChecked();
				dto.getMon().setChecked(true);
				mActivity.refreshManList(dto.getMon().getCurrDate());
			}
			break;
		case R.id.watch_calendar_tues_panel:
			if(dto.getTues().getCurrDate()!=null){
				cancelChecked();
				dto.getTues().setChecked(true);
				mActivity.refreshManList(dto.getTues().getCurrDate());
			}
			break;
		case R.id.watch_calendar_wednes_panel:
			if(dto.getWednes().getCurrDate()!=null){
				cancelChecked();
				dto.getWednes().setChecked(true);
				mActivity.refreshManList(dto.getWednes().getCurrDate());
			}
			break;
		case R.id.watch_calendar_thurs_panel:
			if(dto.getThurs().getCurrDate()!=null){
				cancelChecked();
				dto.getThurs().setChecked(true);
				mActivity.refreshManList(dto.getThurs().getCurrDate());
			}
			break;
		case R.id.watch_calendar_fri_panel:
			if(dto.getFri().getCurrDate()!=null){
				cancelChecked();
				dto.getFri().setChecked(true);
				mActivity.refreshManList(dto.getFri().getCurrDate());
			}
			break;
		case R.id.watch_calendar_satur_panel:
			if(dto.getSatur().getCurrDate()!=null){
				cancelChecked();
				dto.getSatur().setChecked(true);
				mActivity.refreshManList(dto.getSatur().getCurrDate());
			}
			break;

		default:
			break;
		}
		// Runs after every click, including ignored ones, so all visible rows are rebound and
		// getView applies the new checked flags.
		notifyDataSetChanged();
	}
	
	/**
	 * Resets all seven days of every week, not only the clicked week, so after a click at most one
	 * day in the whole calendar is checked. A null list is skipped. Each day object in each week
	 * must be non-null.
	 */
	private void cancelChecked(){
		if(weekList!=null){
			for(WatchCalendarWeek week:weekList){
				week.getSun().setChecked(false);
				week.getMon().setChecked(false);
				week.getTues().setChecked(false);
				week.getWednes().setChecked(false);
				week.getThurs().setChecked(false);
				week.getFri().setChecked(false);
				week.getSatur().setChecked(false);
			}
		}
	}

	
	/**
	 * Holds four views for each weekday: solar text, lunar text, the clickable panel and the
	 * selection image.
	 */
	class ViewHolder {
		TextView sun,mon,tues,wednes,thurs,fri,satur;
		TextView sunLunar,monLunar,tuesLunar,wednesLunar,thursLunar,friLunar,saturLunar;
		RelativeLayout sunPanel,monPanel,tuesPanel,wednesPanel,thursPanel,friPanel,saturPanel;
		ImageView sunImg,monImg,tuesImg,wednesImg,thursImg,friImg,saturImg;
	}
}
