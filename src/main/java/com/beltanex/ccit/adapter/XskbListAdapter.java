/*
 * Shows a course schedule list, one row per XskbInfoDto, with its time slot, course name and
 * place. getView inflates a fresh row on each call and colours it by comparing today with the
 * class date. A result of 1 from DateUtil.compareDate greys the row, and any other result uses the
 * active colours and place icon. The three text views of each row are tagged with that row's dto.
 */
package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.domain.XskbInfoDto;
import com.beltanex.ischool.ccit.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/***
 * 我的课表的适配器
 *
 */
public class XskbListAdapter extends BaseAdapter {
	private Activity mActivity;
	/**
	 * The constructor replaces this with the caller's list, held by reference; getCount and
	 * getItem read it directly.
	 */
	private List<XskbInfoDto> list=new ArrayList<XskbInfoDto>();
	private LayoutInflater inflater;
	private View view;
	private Holder holder;
	
	public XskbListAdapter(Activity mActivity,List<XskbInfoDto> list) {
		this.list=list;
		this.mActivity=mActivity;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not used: every call inflates a new row, so the tag lookup below finds no
		// holder and the three views are looked up each time.
		inflater=(LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view=inflater.inflate(R.layout.items_curriculum, null,false);
		
		holder=(Holder) view.getTag();
		if(holder==null){
			holder=new Holder();
			holder.time=(TextView) view.findViewById(R.id.curr_class_time);
			holder.name=(TextView) view.findViewById(R.id.curr_course_name);
			holder.place=(TextView) view.findViewById(R.id.curr_course_place);
			
			view.setTag(holder);
		}
		//设置显示内容
		XskbInfoDto dto=list.get(position);
		if(dto!=null){
			
			try {//根据日期不同设置显示时的样式
				if(StringUtil.notEmpty(dto.getAttendClassTime())){
					// The class date must match yyyy-MM-dd. A string that does not parse throws
					// ParseException, which is caught below, and the row keeps its layout colours
					// and icon.
					int diff=DateUtil.compareDate(new Date(), DateUtil.stringToDate(dto.getAttendClassTime(), "yyyy-MM-dd"));
					// Only a result of exactly 1 counts as past; every other value takes the
					// active branch.
					if(diff==1){//过期了
						holder.time.setTextColor(Color.parseColor("#838383"));
						holder.name.setTextColor(Color.parseColor("#838383"));
						Drawable greyPlace=mActivity.getResources().getDrawable(R.drawable.ic_place_gray);
						greyPlace.setBounds(0, 0, greyPlace.getMinimumWidth(), greyPlace.getMinimumHeight());
						holder.place.setCompoundDrawables(greyPlace, null, null, null);
					}else{//没过期
						holder.time.setTextColor(Color.parseColor("#ef760b"));
						holder.name.setTextColor(Color.parseColor("#0aa60a"));
						Drawable gpsPlace=mActivity.getResources().getDrawable(R.drawable.ic_place);
						gpsPlace.setBounds(0, 0, gpsPlace.getMinimumWidth(), gpsPlace.getMinimumHeight());
						holder.place.setCompoundDrawables(gpsPlace, null, null, null);
					}
				}else{
					// With no class date, the time is greyed and the place view is hidden, though
					// its text is still filled in below.
					holder.time.setTextColor(Color.parseColor("#838383"));
					holder.place.setVisibility(View.INVISIBLE);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			holder.time.setText(dto.getAttendNode());
			holder.name.setText(dto.getCourseName());
			if(StringUtil.notEmpty(dto.getAttendClassPlace())){//判断是否有上课地点
				holder.place.setText(dto.getAttendClassPlace());
			}else{
				// An empty place shows 未知 instead of a blank field.
				holder.place.setText("未知");
			}
			
			
		}
		//设置对应标签
		holder.name.setTag(dto);
		holder.time.setTag(dto);
		holder.place.setTag(dto);
		return view;
	}
	
	//声明控件集合的类
	class Holder{
		TextView time;
		TextView name;
		TextView place;
	}
}
