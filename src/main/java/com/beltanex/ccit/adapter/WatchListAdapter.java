/*
 * Binds a list of WatchCalendarWeek rows to a seven-day calendar grid, one row per week, and turns
 * a tap on a day into a selection. getView fills each day's solar and lunar text, tags every day
 * panel with its week object and routes all panel clicks to this adapter's onClick. onClick clears
 * the checked flag on every day of every week through cancelChecked, checks the tapped day, passes
 * its date to WatchActivity.refreshManList and then calls notifyDataSetChanged. The next getView
 * pass then draws the marker on that day only. The checked flags live on the week objects of the
 * list the adapter was given, so anyone else holding that list sees the same selection.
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
import com.beltanex.ccit.activity.WatchActivity;
import com.beltanex.ccit.domain.WatchCalendarWeek;
import com.beltanex.ischool.ccit.R;

import java.util.List;

/***
 * 日历周列表适配器
 *
 */
public class WatchListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, View.OnClickListener{
	
	/**
	 * Used for colour resources and as the target of refreshManList when a day is picked.
	 */
	private WatchActivity mActivity;
	/**
	 * Held by reference, not copied: onClick and cancelChecked change the checked flags of these
	 * objects in place, and getCount reads the size on every call.
	 */
	private List<WatchCalendarWeek> weekList;
	private LayoutInflater inflater;
	
	public WatchListAdapter(WatchActivity mActivity, List<WatchCalendarWeek> weekList){
		this.mActivity = mActivity;
		this.weekList = weekList;
		// Fetched once here and reused for every row inflated in getView.
		this.inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled: a holder is built and stored as the view tag only on first inflation,
		// and later calls take it back from the tag. Every visible property below must therefore
		// be set again on each bind, or the row keeps the look of the week it showed before.
		if(convertView == null){
			holder = new ViewHolder();
			// With a null parent, the layout attributes on the XML root are not applied; the list
			// assigns its own when the row is attached.
			convertView = inflater.inflate(R.layout.item_watch_calendar, null);
			holder.sun = (TextView)convertView.findViewById(R.id.watch_calendar_sun);
			holder.mon = (TextView)convertView.findViewById(R.id.watch_calendar_mon);
			holder.tues = (TextView)convertView.findViewById(R.id.watch_calendar_tues);
			holder.wednes = (TextView)convertView.findViewById(R.id.watch_calendar_wednes);
			holder.thurs = (TextView)convertView.findViewById(R.id.watch_calendar_thurs);
			holder.fri = (TextView)convertView.findViewById(R.id.watch_calendar_fri);
			holder.satur = (TextView)convertView.findViewById(R.id.watch_calendar_satur);
			holder.sunLunar = (TextView)convertView.findViewById(R.id.watch_calendar_sun_lunar);
			holder.monLunar = (TextView)convertView.findViewById(R.id.watch_calendar_mon_lunar);
			holder.tuesLunar = (TextView)convertView.findViewById(R.id.watch_calendar_tues_lunar);
			holder.wednesLunar = (TextView)convertView.findViewById(R.id.watch_calendar_wednes_lunar);
			holder.thursLunar = (TextView)convertView.findViewById(R.id.watch_calendar_thurs_lunar);
			holder.friLunar = (TextView)convertView.findViewById(R.id.watch_calendar_fri_lunar);
			holder.saturLunar = (TextView)convertView.findViewById(R.id.watch_calendar_satur_lunar);
			holder.sunImg = (ImageView)convertView.findViewById(R.id.watch_calendar_sun_img);
			holder.monImg = (ImageView)convertView.findViewById(R.id.watch_calendar_mon_img);
			holder.tuesImg = (ImageView)convertView.findViewById(R.id.watch_calendar_tues_img);
			holder.wednesImg = (ImageView)convertView.findViewById(R.id.watch_calendar_wednes_img);
			holder.thursImg = (ImageView)convertView.findViewById(R.id.watch_calendar_thurs_img);
			holder.friImg = (ImageView)convertView.findViewById(R.id.watch_calendar_fri_img);
			holder.saturImg = (ImageView)convertView.findViewById(R.id.watch_calendar_satur_img);
			//面板
			holder.sunPanel = (RelativeLayout)convertView.findViewById(R.id.watch_calendar_sun_panel);
			holder.monPanel = (RelativeLayout)convertView.findViewById(R.id.watch_calendar_mon_panel);
			holder.tuesPanel = (RelativeLayout)convertView.findViewById(R.id.watch_calendar_tues_panel);
			holder.wednesPanel = (RelativeLayout)convertView.findViewById(R.id.watch_calendar_wednes_panel);
			holder.thursPanel = (RelativeLayout)convertView.findViewById(R.id.watch_calendar_thurs_panel);
			holder.friPanel = (RelativeLayout)convertView.findViewById(R.id.watch_calendar_fri_panel);
			holder.saturPanel = (RelativeLayout)convertView.findViewById(R.id.watch_calendar_satur_panel);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Each day getter is dereferenced below without a null check, so every week must carry all
		// seven day objects.
		final WatchCalendarWeek dto = (WatchCalendarWeek) weekList.get(position);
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
		//添加点击事件
		holder.sunPanel.setOnClickListener(this);
		holder.monPanel.setOnClickListener(this);
		holder.tuesPanel.setOnClickListener(this);
		holder.wednesPanel.setOnClickListener(this);
		holder.thursPanel.setOnClickListener(this);
		holder.friPanel.setOnClickListener(this);
		holder.saturPanel.setOnClickListener(this);
		//设置标签
		holder.sunPanel.setTag(dto);
		holder.monPanel.setTag(dto);
		holder.tuesPanel.setTag(dto);
		holder.wednesPanel.setTag(dto);
		holder.thursPanel.setTag(dto);
		holder.friPanel.setTag(dto);
		holder.saturPanel.setTag(dto);
		
		// A day is drawn as selected only when it is checked and its solar text is non-empty, so a
		// checked cell with empty solar text still looks unselected. The selected branch sets only
		// the image and the solar colour, while the other branch resets both text colours. Sunday
		// and Saturday use tv_common_tags_text for both numbers, and Monday to Friday use
		// watch_calendar_item and watch_calendar_lunar.
		if(dto.getSun().isChecked() && StringUtil.notEmpty(dto.getSun().getSolar())){
			holder.sunImg.setVisibility(View.VISIBLE);
			holder.sun.setTextColor(mActivity.getResources().getColor(R.color.white));
		}else{
			holder.sunImg.setVisibility(View.INVISIBLE);
			holder.sun.setTextColor(mActivity.getResources().getColor(R.color.tv_common_tags_text));
			holder.sunLunar.setTextColor(mActivity.getResources().getColor(R.color.tv_common_tags_text));
		}
		// Same rule as Sunday, with the weekday colours.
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
		// Saturday uses the same colours as Sunday.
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
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
    }
	
	/**
	 * The panel's tag gives the week and its id gives the day. A day whose getCurrDate is null is
	 * ignored. Otherwise every check in the list is cleared first and only this day is set, so
	 * exactly one day across all weeks ends up selected. The activity is then asked to refresh for
	 * that date.
	 */
	@Override
	public void onClick(View v) {
		WatchCalendarWeek dto = (WatchCalendarWeek) v.getTag();
		switch (v.getId()) {
		case R.id.watch_calendar_sun_panel:{
			// For example, if Friday of week 1 was checked and Monday of week 2 is tapped,
			// cancelChecked clears Friday, Monday is set, refreshManList gets Monday's date, and
			// the redraw moves the marker.
			if(dto.getSun().getCurrDate() != null){
				cancelChecked();
				dto.getSun().setChecked(true);
				mActivity.refreshManList(dto.getSun().getCurrDate());
			}
			break;
		}
		case R.id.watch_calendar_mon_panel:{
			if(dto.getMon().getCurrDate() != null){
				cancelChecked();
				dto.getMon().setChecked(true);
				mActivity.refreshManList(dto.getMon().getCurrDate());
			}
			break;
		}
		case R.id.watch_calendar_tues_panel:{
			if(dto.getTues().getCurrDate() != null){
				cancelChecked();
				dto.getTues().setChecked(true);
				mActivity.refreshManList(dto.getTues().getCurrDate());
			}
			break;
		}
		case R.id.watch_calendar_wednes_panel:{
			if(dto.getWednes().getCurrDate() != null){
				cancelChecked();
				dto.getWednes().setChecked(true);
				mActivity.refreshManList(dto.getWednes().getCurrDate());
			}
			break;
		}
		case R.id.watch_calendar_thurs_panel:{
			if(dto.getThurs().getCurrDate() != null){
				cancelChecked();
				dto.getThurs().setChecked(true);
				mActivity.refreshManList(dto.getThurs().getCurrDate());
			}
			break;
		}
		case R.id.watch_calendar_fri_panel:{
			if(dto.getFri().getCurrDate() != null){
				cancelChecked();
				dto.getFri().setChecked(true);
				mActivity.refreshManList(dto.getFri().getCurrDate());
			}
			break;
		}
		case R.id.watch_calendar_satur_panel:{
			if(dto.getSatur().getCurrDate() != null){
				cancelChecked();
				dto.getSatur().setChecked(true);
				mActivity.refreshManList(dto.getSatur().getCurrDate());
			}
			break;
		}
		}
		// Runs after every click, including ignored ones, so the grid is redrawn from the current
		// checked flags.
		this.notifyDataSetChanged();
	}
	
	/**
	 * Clears all seven days of every week, so marking one day afterwards leaves a single
	 * selection; does nothing when the list is null.
	 */
	private void cancelChecked(){
		if(weekList != null){
			for(WatchCalendarWeek week : weekList){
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
	
	class ViewHolder {
	    TextView sun;
	    TextView mon;
	    TextView tues;
	    TextView wednes;
	    TextView thurs;
	    TextView fri;
	    TextView satur;
	    //----------------
	    TextView sunLunar;
	    TextView monLunar;
	    TextView tuesLunar;
	    TextView wednesLunar;
	    TextView thursLunar;
	    TextView friLunar;
	    TextView saturLunar;
	    //---------------
	    ImageView sunImg;
	    ImageView monImg;
	    ImageView tuesImg;
	    ImageView wednesImg;
	    ImageView thursImg;
	    ImageView friImg;
	    ImageView saturImg;
	    //-------------
	    RelativeLayout sunPanel;
	    RelativeLayout monPanel;
	    RelativeLayout tuesPanel;
	    RelativeLayout wednesPanel;
	    RelativeLayout thursPanel;
	    RelativeLayout friPanel;
	    RelativeLayout saturPanel;
	}
}
