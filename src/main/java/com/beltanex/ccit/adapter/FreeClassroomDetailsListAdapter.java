/*
 * Renders one row per KxjsInfoDto, with the classroom name and four slot cells. Each cell is
 * filled by checking the dto's attend-node string against a block of node numbers chosen by the
 * timeType given at construction. timeType "1", "2" or "3" selects nodes 1–4, 5–8 or 9–12. A cell
 * is blank when its node number appears in the string and shows 空闲 otherwise. Item clicks are
 * accepted but do nothing.
 */
package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.domain.KxjsInfoDto;
import com.beltanex.ischool.ccit.R;

import java.util.List;

public class FreeClassroomDetailsListAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private List<KxjsInfoDto> list;
	private Activity mActivity;
	private LayoutInflater inflater;
	/**
	 * Fixed for the adapter's lifetime. Any value other than "1", "2" or "3" skips every cell
	 * update, so recycled rows keep the previous row's cell texts.
	 */
	private String timeType;

	public FreeClassroomDetailsListAdapter(Activity mActivity,
			List<KxjsInfoDto> list, String timeType) {
		this.mActivity = mActivity;
		this.list = list;
		this.timeType = timeType;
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
		if (convertView == null) {
			// The inflater is fetched only when a new row view must be built, and then kept in the
			// field.
			inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.items_free_classroom_details_list, null);
			holder = new ViewHolder();
			holder.classroom = (TextView) convertView
					.findViewById(R.id.tv_classroom_details1);
			holder.classNumber1 = (TextView) convertView
					.findViewById(R.id.tv_classroom_details2);
			holder.classNumber2 = (TextView) convertView
					.findViewById(R.id.tv_classroom_details3);
			holder.classNumber3 = (TextView) convertView
					.findViewById(R.id.tv_classroom_details4);
			holder.classNumber4 = (TextView) convertView
					.findViewById(R.id.tv_classroom_details5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		KxjsInfoDto dto = list.get(position);
		holder.classroom.setText(dto.getClassName());
		// A node counts as taken only when ",n," occurs in the string, so the string needs commas
		// on both ends. For example, ",1,3," marks cells 1 and 3 blank and leaves 2 and 4 as 空闲,
		// while "1,3" matches nothing. When StringUtil.notEmpty rejects the node, every cell shows
		// 空闲.
		String node = dto.getAttendNode();
		if ("1".equals(timeType)) {
			if (StringUtil.notEmpty(node) && node.contains(",1,")) {
				holder.classNumber1.setText("");
			} else {
				holder.classNumber1.setText("空闲");
			}
			if (StringUtil.notEmpty(node) && node.contains(",2,")) {
				holder.classNumber2.setText("");
			} else {
				holder.classNumber2.setText("空闲");
			}
			if (StringUtil.notEmpty(node) && node.contains(",3,")) {
				holder.classNumber3.setText("");
			} else {
				holder.classNumber3.setText("空闲");
			}
			if (StringUtil.notEmpty(node) && node.contains(",4,")) {
				holder.classNumber4.setText("");
			} else {
				holder.classNumber4.setText("空闲");
			}
		} else if ("2".equals(timeType)) {
			if (StringUtil.notEmpty(node) && node.contains(",5,")) {
				holder.classNumber1.setText("");
			} else {
				holder.classNumber1.setText("空闲");
			}
			if (StringUtil.notEmpty(node) && node.contains(",6,")) {
				holder.classNumber2.setText("");
			} else {
				holder.classNumber2.setText("空闲");
			}
			if (StringUtil.notEmpty(node) && node.contains(",7,")) {
				holder.classNumber3.setText("");
			} else {
				holder.classNumber3.setText("空闲");
			}
			if (StringUtil.notEmpty(node) && node.contains(",8,")) {
				holder.classNumber4.setText("");
			} else {
				holder.classNumber4.setText("空闲");
			}
		} else if ("3".equals(timeType)) {
			if (StringUtil.notEmpty(node) && node.contains(",9,")) {
				holder.classNumber1.setText("");
			} else {
				holder.classNumber1.setText("空闲");
			}
			if (StringUtil.notEmpty(node) && node.contains(",10,")) {
				holder.classNumber2.setText("");
			} else {
				holder.classNumber2.setText("空闲");
			}
			if (StringUtil.notEmpty(node) && node.contains(",11,")) {
				holder.classNumber3.setText("");
			} else {
				holder.classNumber3.setText("空闲");
			}
			if (StringUtil.notEmpty(node) && node.contains(",12,")) {
				holder.classNumber4.setText("");
			} else {
				holder.classNumber4.setText("空闲");
			}
		}

		return convertView;
	}

	class ViewHolder {
		TextView classroom;
		TextView classNumber1;
		TextView classNumber2;
		TextView classNumber3;
		TextView classNumber4;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}
