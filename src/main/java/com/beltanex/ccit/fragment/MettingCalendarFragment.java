/*
 * Shows meetings as a list in one of two modes, chosen by the metting_type argument: "1" reads
 * AppModel.mettingList, and "0" reads AppModel.historyList and shows a load-more footer. On each
 * onResume the fragment reuses the shared list if it has items, or else sends request 1013 or
 * 1014. The reply reaches onHandleMessage, which calls initMettingFrament. The footer sends a
 * paged request, 1043, keyed on the last one or two history entries, and its reply is appended to
 * the shown list. Arguments must be set before onCreateView, because that is where the mode is
 * read.
 */
package com.beltanex.ccit.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.dto.HttpResponseEntity;
import com.beltanex.android.framework.fragment.AppBaseFragment;
import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.android.framework.util.JsonUtil;
import com.beltanex.ccit.adapter.MettingCalendarAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.BaseDto;
import com.beltanex.ccit.domain.MeetingSchedule;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MettingCalendarFragment extends AppBaseFragment {

	private RelativeLayout linNoData;
	private ListView listView;
	private Button footBtn;
	/**
	 * Holds "1" or "0"; with any other value no request is sent and no adapter is set.
	 */
	private String mettingType;
	/**
	 * In mode "0" this field points to AppModel.historyList, so pages added by load-more go into
	 * that shared list.
	 */
	private List<MeetingSchedule> msListData = new ArrayList<MeetingSchedule>();
	private List<MeetingSchedule> mettingList = new ArrayList<MeetingSchedule>();
	private MettingCalendarAdapter adapter;

	public MettingCalendarAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(MettingCalendarAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// The progress dialog is hidden first, for every message code, including codes that are
		// not handled below.
		hideProgress();
		switch (msg.what) {
		case 1013:
			initMettingFrament();
			break;
		case 1014:
			initMettingFrament();
			break;
		case 1043:
			doLoadmoreListDone(msg);
			break;

		default:
			break;
		}
	}

	public static MettingCalendarFragment newInstance() {
		MettingCalendarFragment fragment = new MettingCalendarFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.metting_widget_listview,
				container, false);
		linNoData = (RelativeLayout) view
				.findViewById(R.id.metting_widget_no_data);
		listView = (ListView) view.findViewById(R.id.metting_listview);
		footBtn = (Button) inflater.inflate(
				R.layout.item_calendar_history_listview_footer, null)
				.findViewById(R.id.btn_calendar_more);
		// The footer is added before any adapter is set, which is the order ListView required on
		// older platform versions; in mode "1" it is only hidden.
		listView.addFooterView(footBtn);
		footBtn.setOnClickListener(footBtnListener);

		Bundle args = getArguments();
		mettingType = args.getString("metting_type");
		if ("1".equals(mettingType)) {
			footBtn.setVisibility(View.GONE);

		} else if ("0".equals(mettingType)) {
			footBtn.setVisibility(View.VISIBLE);

		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		doMettingIntoList();
	}

	private void initMettingFrament() {
		hideProgress();
		// In mode "1" an empty list swaps the list view for the empty panel; mode "0" has no such
		// check and always shows the list.
		if ("1".equals(mettingType)) {
			mettingList = AppModel.mettingList;
			if (mettingList.size() == 0) {
				linNoData.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				linNoData.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			adapter = new MettingCalendarAdapter(getActivity(), mettingList,
					mettingType);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(adapter);
		} else if ("0".equals(mettingType)) {
			msListData = AppModel.historyList;
			adapter = new MettingCalendarAdapter(getActivity(), msListData,
					mettingType);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(adapter);
		}

	}

	private void doMettingIntoList() {
		if ("1".equals(mettingType)) {
			// A null or empty shared list leads to a new request; after the reply,
			// initMettingFrament reads the same AppModel list again.
			if (AppModel.mettingList != null && AppModel.mettingList.size() > 0) {
				initMettingFrament();
			} else {
				showProgress("正在加载...");
				HttpRequestParam param = new HttpRequestParam();
				MeetingSchedule ms = new MeetingSchedule();
				param.setUrl("/meetingschedule/newList");
				param.setWhat(1013);
				param.setParams(ms);
				AppController.setUIHandler(
						1013,
						mHandler);
				AppController.sendRequest(param);
			}
		} else if ("0".equals(mettingType)) {
			if (AppModel.historyList != null && AppModel.historyList.size() > 0) {
				initMettingFrament();
			} else {
				showProgress("正在加载...");
				HttpRequestParam param = new HttpRequestParam();
				MeetingSchedule ms = new MeetingSchedule();
				param.setUrl("/meetingschedule/newList/old");
				param.setWhat(1014);
				param.setParams(ms);
				AppController
						.setUIHandler(
								1014,
								mHandler);
				AppController.sendRequest(param);
			}
		}
	}

	View.OnClickListener footBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			doLoadmore();
		}
	};

	private void doLoadmore() {
		// A tap made within 500 ms of the previous one cancels the pending run, so only the last
		// tap sends a request.
		footBtn.setText(R.string.load_ing);
		if (runnable != null) {
			mHandler.removeCallbacks(runnable);
		}
		runnable = new Runnable() {

			@Override
			public void run() {
				doLoadmoreList();
			}
		};
		mHandler.postDelayed(runnable, 500);
	}

	private Runnable runnable;

	private void doLoadmoreList() {
		// This reads the hold dates of the last and second-to-last history entries, parsed as
		// yyyy-MM-dd. With a single entry only the last one is used.
		msListData = AppModel.historyList;
		Date lastOneDate = new Date();
		Date lastTwoDate = new Date();
		for (int i = 0; i < msListData.size(); i++) {
			lastOneDate = DateUtil.formatDate(
					msListData.get(msListData.size() - 1).getHoldDate(),
					"yyyy-MM-dd");
			if (msListData.size() > 1) {
				lastTwoDate = DateUtil.formatDate(
						msListData.get(msListData.size() - 2).getHoldDate(),
						"yyyy-MM-dd");
			}
		}
		String id = "";
		// when the last two meetings share a date, both ids are sent
		if (msListData.size() > 1 && DateUtil.compareDate(lastOneDate, lastTwoDate) == 0) {
			String oneid = msListData.get(msListData.size() - 1).getMeetingId()
					+ "";
			String twoid = msListData.get(msListData.size() - 2).getMeetingId()
					+ "";
			// If the last entry has id 41, the one before it has id 40, and both fall on the same
			// date, id becomes "41,40", with the last entry first.
			id = oneid + "," + twoid;
		} else {
			id = msListData.get(msListData.size() - 1).getMeetingId() + "";
		}
		// The request carries the id string as searchStr and the last entry's date, formatted
		// yyyy-MM-dd, as more.
		String StrLastOneDate = DateUtil.dateToString(lastOneDate,
				"yyyy-MM-dd");
		showProgress("正在加载...");
		HttpRequestParam param = new HttpRequestParam();
		BaseDto dto = new BaseDto();
		dto.setSearchStr(id);
		dto.setMore(StrLastOneDate);
		param.setUrl("/meetingschedule/newList/old2");
		param.setWhat(1043);
		param.setParams(dto);
		AppController.setUIHandler(
				1043,
				mHandler);
		AppController.sendRequest(param);
	}

	private void doLoadmoreListDone(Message message) {
		// The reply's items field holds a JSON array, which is parsed into MeetingSchedule
		// objects.
		HttpResponseEntity entity = (HttpResponseEntity) message.obj;
		String items = entity.getItems();
		List<MeetingSchedule> moreList = JsonUtil.parseList(items,
				MeetingSchedule.class);
		updateListData(moreList);
	}

	private void updateListData(List<MeetingSchedule> list) {
		// A non-empty page is appended and the footer goes back to its load-more text; an empty or
		// null page sets the footer to the load-full text.
		if (list != null && list.size() > 0) {
			msListData.addAll(list);
			footBtn.setText(R.string.load_more);
		} else {
			footBtn.setText(R.string.load_full);
		}
		adapter.notifyDataSetChanged();
		// Any run still pending from a tap made while the request was out is dropped here.
		mHandler.removeCallbacks(runnable);
	}
}
