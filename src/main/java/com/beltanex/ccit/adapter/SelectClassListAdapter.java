package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltanex.ccit.activity.PersonInformationActivity;
import com.beltanex.ccit.domain.ClassInfo;
import com.beltanex.ischool.ccit.R;

import java.util.List;

/**
 * 班级列表适配器
 */
public class SelectClassListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private LayoutInflater inflater;
	private Activity mActivity;
	private List<ClassInfo> list;

	public SelectClassListAdapter(Activity mActivity, List<ClassInfo> list) {
		this.mActivity = mActivity;
		this.list = list;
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
		ViewHolder holder;
		if (convertView == null) {
			inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.items_calss_select_list, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_class_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassInfo dto = list.get(position);
		holder.name.setText(dto.getName());
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}

	/**
	 * Returns the class name to the profile screen, the same way SelectClassActivity does after
	 * creating a class.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ClassInfo dto = list.get(position);
		Intent intent = new Intent(mActivity, PersonInformationActivity.class);
		intent.putExtra("key_class_name", dto.getName());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mActivity.startActivity(intent);
	}
}
