/*
 * Shows the child entries of one directory entry, received in the intent under "yellow_page_dto",
 * with the entry's name as the title. It sends no requests, so both message handlers do nothing.
 */
package com.beltanex.ccit.activity;

import android.os.Message;
import android.widget.ListView;

import com.beltanex.ccit.adapter.YellowPageDetailListAdapter;
import com.beltanex.ccit.domain.YellowPageDto;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

public class YellowPageDetailActivity extends BaseActivity {

	private YellowPageDto yellowPageDto;

	private YellowPageDetailListAdapter adapter;

	private ListView mYellowPageDetaiListView;

	private TitleBar mTitleBar;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_yellow_page_detail;
	}

	@Override
	protected void initWidget() {
		// A missing extra is replaced by an empty DTO so the title and children calls below have
		// an object to work on.
		yellowPageDto = (YellowPageDto) getIntent().getSerializableExtra("yellow_page_dto");
		if (yellowPageDto == null)
			yellowPageDto = new YellowPageDto();
		mTitleBar = (TitleBar) findViewById(com.beltanex.ischool.ccit.R.id.title_bar);
		mTitleBar.setmActivity(this);
		mTitleBar.setTitleName(yellowPageDto.getName());
		mYellowPageDetaiListView = (ListView) findViewById(com.beltanex.ischool.ccit.R.id.yellow_page_detail_list_view);
	}

	@Override
	protected void initializedData() {
		// Depends on initWidget having already set yellowPageDto; the children list goes straight
		// to the adapter.
		adapter = new YellowPageDetailListAdapter(this, yellowPageDto.getChildren());
		mYellowPageDetaiListView.setAdapter(adapter);
	}

	@Override
	protected void onSuccessMessage(Message msg) {

	}

	@Override
	protected void onErrorMessage(Message msg) {

	}

}
