/*
 * Shows the user's contacts in an ExpandableListView. onCreateView sets an adapter over an empty
 * list and sends the 1044 request, keyed by the user id rather than the account. When the reply
 * reaches onHandleMessage, its items JSON is parsed into a new list shown through a new adapter.
 * Messages with other codes are ignored.
 */
package com.beltanex.ccit.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.dto.HttpResponseEntity;
import com.beltanex.android.framework.fragment.AppBaseFragment;
import com.beltanex.android.framework.util.JsonUtil;
import com.beltanex.ccit.adapter.TouchListAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.AlumniTouchInfoDto;
import com.beltanex.ccit.domain.BaseDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录Fragment
 *
 */
public class ContactsFragment extends AppBaseFragment {
	
	private ExpandableListView mExpandableListView;
	private TouchListAdapter mAdapter;
	private List<AlumniTouchInfoDto> list = new ArrayList<AlumniTouchInfoDto>();
	
	public static ContactsFragment newInstance() {
		ContactsFragment fragment = new ContactsFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contacts, container,false);
		mExpandableListView = (ExpandableListView) view.findViewById(R.id.contacts_list);
		// This runs on every view creation, so the request is sent again whenever the view is
		// rebuilt.
		initData();
		return view;
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// This class extends AppBaseFragment directly, so codes are matched as they arrive: a -404
		// reply falls to the default case and is dropped.
		switch (msg.what) {
		case 1044:
			getTouchListDone(msg);
			break;
		default:
			break;
		}
	}
	
	private void initData() {
		mAdapter = new TouchListAdapter(getActivity(), list);
		mExpandableListView.setAdapter(mAdapter);
		getTouchList();
	}
	
	/**
	 * 获取联系人列表
	 */
	private void getTouchList() {
		HttpRequestParam param = new HttpRequestParam();
		BaseDto dto = new BaseDto();
		dto.setUserId(AppModel.getUserId());
		param.setUrl("/alumni/touch/list");
		param.setWhat(1044);
		param.setParams(dto);
		AppController.setUIHandler(1044, mHandler);
		AppController.sendRequest(param);
	}
	
	private void getTouchListDone(Message msg) {
		// msg.obj must be an HttpResponseEntity; the rows come from its items JSON string.
		HttpResponseEntity resEntity = (HttpResponseEntity)msg.obj;
		String items = resEntity.getItems();
		resEntity.getRequestParam();
		list = JsonUtil.parseList(items, AlumniTouchInfoDto.class);
		// A new adapter is set because the field now refers to the newly parsed list object.
		mAdapter = new TouchListAdapter(getActivity(), list);
		mExpandableListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
}
