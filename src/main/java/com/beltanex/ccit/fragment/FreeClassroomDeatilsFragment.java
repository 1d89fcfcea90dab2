/*
 * Shows the free classrooms for one time type as a list, and shows an empty-state panel instead
 * when there are none. The time type and the list come from newInstance, or from the saved state
 * after the fragment is recreated. initClassRoomeFrament, called from onCreateView, builds
 * FreeClassroomDetailsListAdapter from both values. setUserVisibleHint asks that adapter to redraw
 * whenever the page becomes visible.
 */
package com.beltanex.ccit.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.beltanex.android.framework.fragment.AppBaseFragment;
import com.beltanex.ccit.adapter.FreeClassroomDetailsListAdapter;
import com.beltanex.ccit.domain.KxjsInfoDto;
import com.beltanex.ischool.ccit.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The ValidFragment lint check is suppressed because the time type and list arrive through a
 * non-default constructor. Both are kept in the saved state, from which the system makes the
 * fragment again after a rotation.
 */
@SuppressLint("ValidFragment")
public class FreeClassroomDeatilsFragment extends AppBaseFragment {
	private List<KxjsInfoDto> deltalisList;

	private String timeType;

	private RelativeLayout linNoData;

	private ListView listView;

	private FreeClassroomDetailsListAdapter adapter;

	/**
	 * Returns null until onCreateView has built the adapter.
	 */
	public FreeClassroomDetailsListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(FreeClassroomDetailsListAdapter adapter) {
		this.adapter = adapter;
	}

	public FreeClassroomDeatilsFragment() {
	}

	public FreeClassroomDeatilsFragment(String timeType,
			List<KxjsInfoDto> deltalisList) {
		this.timeType = timeType;
		this.deltalisList = deltalisList;
	}

	public static FreeClassroomDeatilsFragment newInstance(String timeType,
			List<KxjsInfoDto> deltalisList) {
		FreeClassroomDeatilsFragment fragment = new FreeClassroomDeatilsFragment(
				timeType, deltalisList);
		return fragment;
	}

	@Override
	protected void onHandleMessage(Message msg) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a recreated fragment has a saved state, and it brings back both fields together.
		if (savedInstanceState != null) {
			timeType = savedInstanceState.getString("timeType");
			deltalisList = (List<KxjsInfoDto>) savedInstanceState.getSerializable("deltalisList");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("timeType", timeType);
		// The list must be a Serializable type such as ArrayList, or this cast throws.
		outState.putSerializable("deltalisList", (Serializable) deltalisList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_widget_listview, container,
				false);
		listView = (ListView) view.findViewById(R.id.show_listview);
		linNoData = (RelativeLayout) view.findViewById(R.id.widget_no_data);
		initClassRoomeFrament();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Replaces only the held list; the adapter built in onCreateView is not rebuilt here.
	 */
	public void refreshData(List<KxjsInfoDto> deltalisList) {
		this.deltalisList = deltalisList;
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		// adapter is null before onCreateView, so an early hint only reaches the superclass.
		if (isVisibleToUser && adapter != null)
			adapter.notifyDataSetChanged();
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void initClassRoomeFrament() {
		// deltalisList must already be set, through the constructor or the saved state, before the
		// view is built.
		if (deltalisList.size() == 0) {
			// An empty list is swapped for a new empty ArrayList, so in that case the adapter does
			// not get the caller's list.
			deltalisList = new ArrayList<KxjsInfoDto>();
			linNoData.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			linNoData.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		// Even when the list view is hidden it still gets an adapter, which is built with both the
		// list and timeType.
		adapter = new FreeClassroomDetailsListAdapter(getActivity(),
				deltalisList, timeType);
		listView.setAdapter(adapter);
	}
}
