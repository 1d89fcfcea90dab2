/*
 * Shows one of two bus-time lists held in AppModel, chosen by the school_type argument, and sends
 * no request of its own; onHandleMessage ignores every message. The adapter is rebuilt on each
 * resume.
 */
package com.beltanex.ccit.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.beltanex.android.framework.fragment.AppBaseFragment;
import com.beltanex.ccit.adapter.BusTimeAdapter;
import com.beltanex.ccit.domain.SchoolBusInfoDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  班车时间
 *
 */
public class BusTimeFragment extends AppBaseFragment{
	
	/** 显示列表 */
	private ListView listView;
	
	/** 学校类型 */
	private String schoolType;
	
	/** 班车时间列表adapter */
	private BusTimeAdapter adapter;
	
	/** 班车时间列表 */
	private List<SchoolBusInfoDto> busTimeList = new ArrayList<SchoolBusInfoDto>();
	

	/**
	 * @return the adapter
	 */
	public BusTimeAdapter getAdapter() {
		return adapter;
	}

	/**
	 * @param adapter the adapter to set
	 */
	public void setAdapter(BusTimeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected void onHandleMessage(Message msg) {
		
	}
	
	public static BusTimeFragment newInstance() {
		BusTimeFragment fragment = new BusTimeFragment();
		return fragment;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bustime_listview, container, false);
		
		listView = (ListView) view.findViewById(R.id.bustime_list_view);
		// newInstance sets no arguments, so a caller must supply a Bundle with school_type before
		// display; otherwise getArguments() returns null and this line throws
		// NullPointerException.
		schoolType = getArguments().getString("school_type");
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initBusTimeFrament();
		
	}

	/**
	 * 初始化班车时间页面
	 */
	private void initBusTimeFrament() {
		// "0" picks jingNingbusTimeList and "1" picks wuTaibusTimeList. Any other value, or a null
		// or empty source list, keeps the current busTimeList, which starts as an empty list.
		if ("0".equals(schoolType)) {
			if (AppModel.jingNingbusTimeList != null && AppModel.jingNingbusTimeList.size() > 0) {
				busTimeList = AppModel.jingNingbusTimeList;
			}
		}else if ("1".equals(schoolType)) {
			if (AppModel.wuTaibusTimeList != null && AppModel.wuTaibusTimeList.size() > 0) {
				busTimeList = AppModel.wuTaibusTimeList;
			}
		}
		adapter = new BusTimeAdapter(getActivity(), busTimeList);
		listView.setAdapter(adapter);
		// Row clicks go to the adapter itself, which also acts as the item click listener.
		listView.setOnItemClickListener(adapter);
		
		hideProgress();
	}
}
