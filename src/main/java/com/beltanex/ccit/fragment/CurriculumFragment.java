/*
 * Shows a list of courses and opens a detail screen when a course is tapped. The list comes in
 * through newInstance or refreshData and goes to XskbListAdapter when the view is built. The click
 * listener reads the XskbInfoDto back from the tag on the row's course TextView.
 * setUserVisibleHint asks the adapter to redraw each time the page is reported visible.
 */
package com.beltanex.ccit.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltanex.android.framework.fragment.AppBaseFragment;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.activity.CurriculumDetailActivity;
import com.beltanex.ccit.adapter.XskbListAdapter;
import com.beltanex.ccit.domain.XskbInfoDto;
import com.beltanex.ischool.ccit.R;

import java.io.Serializable;
import java.util.List;

/**
 * The ValidFragment lint check is suppressed because the course list arrives through a non-default
 * constructor. The list is kept in the saved state, from which the system makes the fragment again
 * after a rotation.
 */
@SuppressLint("ValidFragment")
public class CurriculumFragment extends AppBaseFragment {
	private List<XskbInfoDto> xskbList;

	private XskbListAdapter adapter;

	private ListView mListView;

	public CurriculumFragment() {
	}

	public CurriculumFragment(List<XskbInfoDto> xskbList) {
		this.xskbList = xskbList;
	}

	public static CurriculumFragment newInstance(List<XskbInfoDto> xskbList) {
		CurriculumFragment fragment = new CurriculumFragment(xskbList);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a recreated fragment gets a saved state here; a new instance keeps the list passed
		// to its constructor.
		if (savedInstanceState != null) {
			xskbList = (List<XskbInfoDto>) savedInstanceState.getSerializable("xskbList");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list passed in must be a Serializable type such as ArrayList, or this cast throws.
		outState.putSerializable("xskbList", (Serializable) xskbList);
	}

	@Override
	protected void onHandleMessage(Message msg) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_curriculum, container,
				false);
		mListView = (ListView) view.findViewById(R.id.list_view);
		// The adapter receives whatever list the field holds at this moment.
		adapter = new XskbListAdapter(getActivity(), xskbList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(itemClickListener);
		return view;
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			XskbInfoDto dto = null;
			// the clicked view is either the course TextView itself or its row container
			if (view instanceof TextView) {
				dto = (XskbInfoDto) view.getTag();
			} else {
				TextView tv = (TextView) view.findViewById(R.id.curr_course_name);
				dto = (XskbInfoDto) tv.getTag();
			}
			// A tap does nothing when the row has no tag or when the course has an empty
			// attend-class time.
			if (dto != null && StringUtil.notEmpty(dto.getAttendClassTime())) {
				Intent intent = new Intent(getActivity(),
						CurriculumDetailActivity.class);
				Bundle bundle = new Bundle();
				// The course travels to CurriculumDetailActivity as a Serializable extra under the
				// key key_xskb_detail.
				bundle.putSerializable("key_xskb_detail", dto);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

	/**
	 * Replaces only the field and leaves the adapter alone; onSaveInstanceState stores this list
	 * next.
	 */
	public void refreshData(List<XskbInfoDto> xskbList) {
		this.xskbList = xskbList;
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		// adapter stays null until onCreateView has run, so a hint that arrives earlier only
		// reaches the superclass.
		if (isVisibleToUser && adapter != null)
			adapter.notifyDataSetChanged();
		super.setUserVisibleHint(isVisibleToUser);
	}

}
