package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltanex.ccit.domain.SchoolBusInfoDto;
import com.beltanex.ischool.ccit.R;

import java.util.List;

/**
 * 班车时刻表适配器
 */
public class BusTimeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private LayoutInflater inflater;

	private Activity mActivity;

	private List<SchoolBusInfoDto> list;

	public BusTimeAdapter(Activity mActivity, List<SchoolBusInfoDto> list) {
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
		ViewHolder holder = null;

		if (convertView == null) {
			inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.items_bustime, null);
			holder = new ViewHolder();
			holder.startTime = (TextView) convertView.findViewById(R.id.tv_startTime);
			holder.startAddress = (TextView) convertView.findViewById(R.id.tv_startAddress);
			holder.carCount = (TextView) convertView.findViewById(R.id.tv_carCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SchoolBusInfoDto dto = list.get(position);
		holder.startTime.setText(dto.getStartTime());
		holder.startAddress.setText(dto.getStartAddress());
		holder.carCount.setText(dto.getCarCount() == null ? "" : dto.getCarCount() + "");

		return convertView;
	}

	class ViewHolder {
		TextView startTime;
		TextView startAddress;
		TextView carCount;
	}

	/**
	 * A timetable row has nothing to open.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
