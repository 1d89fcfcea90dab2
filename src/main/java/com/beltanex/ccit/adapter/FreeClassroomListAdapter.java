/*
 * Lists TeachBuildingDto entries by building name. As its own item click listener, it opens
 * FreeClassRoomDeatilsActitity for the tapped building and passes that building's code and name as
 * extras.
 */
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

import com.beltanex.ccit.activity.FreeClassRoomDeatilsActitity;
import com.beltanex.ccit.domain.TeachBuildingDto;
import com.beltanex.ischool.ccit.R;

import java.util.List;

public class FreeClassroomListAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private List<TeachBuildingDto> list;
 	private Activity mActivity;
	private LayoutInflater inflater;

	public FreeClassroomListAdapter(Activity mActivity,
			List<TeachBuildingDto> list) {
		this.mActivity = mActivity;
		this.list = list;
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
		// The inflater is obtained only when a fresh row view is needed. Recycled rows reuse the
		// holder stored on the view's tag.
		if (convertView == null) {
			inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.items_free_classroom_list,
					null);
			holder = new ViewHolder();
			holder.floor = (TextView) convertView
					.findViewById(R.id.free_classrooom_floor);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TeachBuildingDto dto = list.get(position);
		holder.floor.setText(dto.getBuildingName());
		return convertView;
	}

	/**
	 * Caches the single name view so rebinding a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView floor;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {
		Intent intent = new Intent(mActivity,
				FreeClassRoomDeatilsActitity.class);
		// The extras are keyed by plain strings, so the target activity has to read these exact
		// keys.
		intent.putExtra("key_kxjs_code", list.get(postion).getCode());
		intent.putExtra("key_building_name", list.get(postion).getBuildingName());
		// With CLEAR_TOP plus SINGLE_TOP, an existing details activity in the task has the
		// activities above it finished. It then receives the intent in onNewIntent instead of
		// being recreated.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
		mActivity.startActivity(intent);
	}
}
