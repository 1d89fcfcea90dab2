/*
 * Feeds an expandable list with card transactions grouped under title strings: groupData holds one
 * title per group, and childData holds that group's transactions at the same index. The list
 * widget asks getGroupCount and getChildrenCount for sizes, then getGroupView and getChildView for
 * rows. Both methods read the two lists by position on every call. The constructor keeps both
 * lists by reference, so the caller must keep them the same length: a group index with no child
 * list makes getChildrenCount throw. Row views are reused through holder objects stored in each
 * view's tag.
 */
package com.beltanex.ccit.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.domain.WebTrjnSimpleDTO;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OneCardListAdapter extends BaseExpandableListAdapter {
	/**
	 * Used only to look up the layout inflater service when a row must be inflated.
	 */
	private Activity mActivity;
	private LayoutInflater inflater;
	// 分组数据
	private List<String> groupData = new ArrayList<String>();
	// 分组展开时所包含的内容
	private List<List<WebTrjnSimpleDTO>> childData = new ArrayList<List<WebTrjnSimpleDTO>>();
	/**
	 * Caches a child row's subviews so findViewById runs only when the row is first inflated.
	 */
	class ViewHolder {
		TextView effectdate;
		TextView sysname1;
		TextView ftranAmt;
		TextView fcardBalance;
		ImageView pointImage;
	}
	
	class GroupHolder {
		TextView title;
		RelativeLayout rel;
		ImageView icon;
	}
	/**
	 * Replaces the empty lists the fields start with, so a null argument would make the count
	 * methods throw.
	 */
	public OneCardListAdapter(Activity mActivity, List<String> groupData,List<List<WebTrjnSimpleDTO>> childData) {
		this.mActivity = mActivity;
		this.groupData = groupData;
		this.childData = childData;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is only the index within the group, and hasStableIds returns false, so the widget
		// does not rely on ids across data changes.
		return childPosition;
	}
	
	
	/**
	 * 显示每条一卡通数据
	 */
	@Override
	@SuppressLint("SimpleDateFormat")
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate only when no recycled view is offered; a recycled view already carries its
		// holder in its tag.
		if (convertView == null) {
			inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.items_one_card_query_child,
					null);

			holder = new ViewHolder();
			holder.effectdate = (TextView) convertView
					.findViewById(R.id.effectdate);
			holder.sysname1 = (TextView) convertView
					.findViewById(R.id.propDescription);
			holder.ftranAmt = (TextView) convertView
					.findViewById(R.id.result);
			holder.fcardBalance = (TextView) convertView
					.findViewById(R.id.balance);
			holder.pointImage = (ImageView)convertView.findViewById(R.id.iv_point);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// A null entry skips binding, so a recycled row keeps the text and dot of whatever it
		// showed before.
		WebTrjnSimpleDTO data = (WebTrjnSimpleDTO) childData.get(groupPosition)
				.get(childPosition);

		if (data != null) {
			// Only the day of the month and the time are shown, for example day 5 at 14:30 becomes
			// "05号 14:30".
			String strDay =  DateUtil.dateToString(data.getEffectdate(),
					"dd号 HH:mm");
			holder.effectdate.setText(strDay);
			holder.sysname1.setText(data.getSysname1());
			// Amount and balance are appended to their fixed labels as given, with no number
			// formatting.
			holder.ftranAmt.setText(":￥" + data.getFtranAmt());
			holder.fcardBalance.setText("余额:" + data.getFcardBalance());
			// 得到当前日期
			Date curDate = new Date(System.currentTimeMillis());

			// 根据当前日期判断
			if (StringUtil.notEmpty(strDay)) {
				// Formatting both dates to year/month/day and comparing the strings marks today's
				// transactions with the red dot and all earlier or later ones with the plain dot.
				if (DateUtil.dateToString(data.getEffectdate(), "yyyy/MM/dd")
						.equals(DateUtil.dateToString(curDate, "yyyy/MM/dd"))) {
					holder.pointImage.setBackgroundResource(R.drawable.ic_point_child_red);
				} else {
					holder.pointImage.setBackgroundResource(R.drawable.ic_point_child);
				}
			}
		}
		

		return convertView;
	}

	/**
	 * 显示每条数据的孩子条数
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return childData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * 显示一卡通分组标题
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder gholder;
		if (convertView == null) {
			inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.items_one_card_query_group,
					null);
			gholder = new GroupHolder();
			gholder.title = (TextView) convertView
					.findViewById(R.id.onecard_group_title);
			gholder.rel = (RelativeLayout) convertView
					.findViewById(R.id.rl_onecard_group_item);
			gholder.icon = (ImageView) convertView
					.findViewById(R.id.onecard_group_campus);
			convertView.setTag(gholder);
		} else {
			gholder = (GroupHolder) convertView.getTag();
		}
		// The group's string is used directly as its title text.
		String groupkey = groupData.get(groupPosition);
		gholder.title.setText(groupkey);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so taps on transaction rows are not delivered as child
		// clicks.
		return false;
	}

}
