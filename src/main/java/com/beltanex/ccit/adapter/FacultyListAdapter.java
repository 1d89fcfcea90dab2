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
import com.beltanex.ccit.domain.FacultyDto;
import com.beltanex.ischool.ccit.R;

import java.util.List;

/**
 * 院部列表适配器
 */
public class FacultyListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private LayoutInflater inflater;
	private Activity mActivity;
	private List<FacultyDto> list;

	public FacultyListAdapter(Activity mActivity, List<FacultyDto> list) {
		this.mActivity = mActivity;
		this.list = list;
	}

	/**
	 * The caller passes the AppModel list, which stays null when the server returned no rows.
	 */
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
			convertView = inflater.inflate(R.layout.items_area_select_list, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_area_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FacultyDto dto = list.get(position);
		holder.name.setText(dto.getName());
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}

	/**
	 * Returns the faculty to the profile screen, which uploads its id and clears the class.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FacultyDto dto = list.get(position);
		Intent intent = new Intent(mActivity, PersonInformationActivity.class);
		intent.putExtra("key_faculty_name", dto.getName());
		intent.putExtra("key_faculty_id", dto.getFacultyId() == null ? 0 : dto.getFacultyId().intValue());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mActivity.startActivity(intent);
	}
}
