/*
 * Shows a contact directory for one campus at a time, picked from a list of campuses.
 * initializedData starts loadCampus, which either uses AppModel.campusList directly or requests it
 * with what code 1003. When code 1003 succeeds, loadCampusDone picks a campus and calls
 * loadYellowPage, which either uses AppModel.yellowPage or requests that campus's entries with
 * code 1004. loadYellowPageDone then binds those entries to the list. The title-bar menu, the
 * search box and list taps all work on the shared departmentId, campusList and yellowPageList
 * fields.
 */
package com.beltanex.ccit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.log.MyLog;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.adapter.YellowPageListAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.SysDepartmentDto;
import com.beltanex.ccit.domain.YellowPageDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.PopMenu;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录活动页
 * 
 * @ClassName: YellowPageActivity
 */
public class YellowPageActivity extends BaseActivity {

	private static final String TAG = YellowPageActivity.class.getSimpleName();

	private TitleBar mTitleBar;

	private EditText mSearchInput;

	private ListView mDepartmentListView;

	/**
	 * Id of the campus being shown; it is the key into AppModel.yellowPage and the value saved
	 * under "yellow_page_campus".
	 */
	private int departmentId;

	private PopMenu mPopMenu;

	/**
	 * Replaced by the AppModel.campusList reference in loadCampusDone; the title-bar menu builds
	 * its entries from it.
	 */
	private List<SysDepartmentDto> campusList = new ArrayList<SysDepartmentDto>();

	/**
	 * Full, unfiltered entries of the current campus; the search filter always starts from this
	 * list, never from the filtered one.
	 */
	private List<YellowPageDto> yellowPageList = new ArrayList<YellowPageDto>();

	private YellowPageListAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_yellow_page;
	}

	@Override
	protected void initWidget() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setmActivity(this);
		mTitleBar.setTitleName(R.string.yellow_page_title);
		mTitleBar.showBtnRight(true);
		mTitleBar.getBtnRight().setBackgroundResource(R.drawable.bg_title_menu_normal);
		mTitleBar.getBtnRight().setOnClickListener(menuClickListener);
		mSearchInput = (EditText) findViewById(R.id.yellow_page_search_input);
		mDepartmentListView = (ListView) findViewById(R.id.yellow_page_list_view);
		mSearchInput.addTextChangedListener(textWatcher);
		mDepartmentListView.setOnItemClickListener(yellowPageItemClickListener);
	}

	@Override
	protected void initializedData() {
		loadCampus();
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		// These codes match the setWhat values in loadCampus (1003) and loadYellowPage (1004); any
		// other code is ignored.
		switch (msg.what) {
		case 1003:
			loadCampusDone();
			break;
		case 1004:
			loadYellowPageDone();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		// Runs for a failed request of either kind, so the progress shown by loadCampus or
		// loadYellowPage is hidden here too.
		showToast("加载数据异常");
		hideProgress();
	}

	private void loadCampus() {
		MyLog.e(TAG, "加载校区...");
		// A null or empty cached list both count as missing, so an empty campus list triggers a
		// new request on each entry.
		if (AppModel.campusList != null && AppModel.campusList.size() != 0) {
			loadCampusDone();
		} else {
			showProgress("数据加载中...");
			HttpRequestParam param = new HttpRequestParam();
			param.setUrl("/sys/common/dep/page/parent/list");
			param.setWhat(1003);
			// The handler is registered for code 1003 before sending, so the response is routed to
			// this activity's onSuccessMessage.
			AppController.setUIHandler(1003, mHandler);
			AppController.sendRequest(param);
		}
	}

	private void loadCampusDone() {
		hideProgress();
		if (AppModel.campusList != null) {
			campusList = AppModel.campusList;
			if (campusList != null && campusList.size() > 0) {

				// 0 means no campus was saved. If a saved id is no longer in the list, the loop
				// finds no match, so no entries load and the title keeps its default text.
				int campusId = AppModel.getPrefInt("yellow_page_campus", 0);
				if (campusId != 0) {
					for (SysDepartmentDto dto : campusList) {
						if (dto != null && dto.getDepartmentId().equals(campusId)) {
							mTitleBar.setTitleName(dto.getName());
							departmentId = dto.getDepartmentId();
							loadYellowPage();
							break;
						}
					}
				}else {
					// With nothing saved, the first campus is used; if that element is null,
					// nothing loads.
					SysDepartmentDto dto = campusList.get(0);
					if (dto != null) {
						mTitleBar.setTitleName(dto.getName());
						departmentId = dto.getDepartmentId();
						loadYellowPage();
					}
				}

			}
		}
	}

	private void loadYellowPage() {
		MyLog.e(TAG, "加载黄页...");
		// Cache lookup per campus; as with campuses, an empty cached list is fetched again.
		if (AppModel.yellowPage.get(departmentId) != null && AppModel.yellowPage.get(departmentId).size() != 0) {
			loadYellowPageDone();
		} else {
			showProgress("数据加载中...");
			HttpRequestParam param = new HttpRequestParam();
			SysDepartmentDto dto = new SysDepartmentDto();
			dto.setDepartmentId(departmentId);
			param.setUrl("/sys/common/dep/page");
			param.setWhat(1004);
			param.setParams(dto);
			AppController.setUIHandler(1004, mHandler);
			AppController.sendRequest(param);
		}
	}

	private void loadYellowPageDone() {
		if (AppModel.yellowPage.get(departmentId) != null) {
			// The campus is saved only once its entries are present, so the next launch restores
			// the last campus that loaded.
			AppModel.setPrefInt("yellow_page_campus", departmentId);
			yellowPageList = AppModel.yellowPage.get(departmentId);
			adapter = new YellowPageListAdapter(this, yellowPageList);
			mDepartmentListView.setAdapter(adapter);
		}
		hideProgress();
	}

	private View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Longest campus name, passed to PopMenu.setMaxWidth; for example, with names "East"
			// and "North Campus" it becomes "North Campus".
			String maxStr = "";
			if (campusList != null) {
				for (SysDepartmentDto dto : campusList) {
					if (dto != null && dto.getName() != null && dto.getName().length() > maxStr.length()) {
						maxStr = dto.getName();
					}
				}
			} else {
				// A null list is swapped for an empty one so addItems always receives a list.
				campusList = new ArrayList<SysDepartmentDto>();
			}
			mPopMenu = new PopMenu(YellowPageActivity.this);
			mPopMenu.addItems(campusList);
			mPopMenu.setMaxWidth(maxStr);
			mPopMenu.setOnItemClickListener(campusClickListener);
			mPopMenu.showAsDropDown(mTitleBar.getBtnRight());
		}
	};

	private AdapterView.OnItemClickListener campusClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SysDepartmentDto dto = null;
			// The clicked row is either the TextView itself or a layout holding R.id.textView;
			// either way the campus DTO is read from that view's tag.
			if (view instanceof TextView) {
				dto = (SysDepartmentDto) view.getTag();
			} else {
				TextView textView = (TextView) view.findViewById(R.id.textView);
				dto = (SysDepartmentDto) textView.getTag();
			}
			if (dto != null) {
				mTitleBar.setTitleName(dto.getName());
				departmentId = dto.getDepartmentId();
				loadYellowPage();
			}
			// The menu closes even when the tag held no campus.
			mPopMenu.dismiss();
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String searchStr = mSearchInput.getText().toString();
			// A non-empty query keeps entries whose name contains it, case-sensitive, so "Lib"
			// matches "Library" but not "library"; clearing the box rebinds the full list.
			if (StringUtil.notEmpty(searchStr)) {
				List<YellowPageDto> searchList = new ArrayList<YellowPageDto>();
				if (yellowPageList != null && yellowPageList.size() > 0) {
					for (YellowPageDto dto : yellowPageList) {
						if (dto != null && StringUtil.notEmpty(dto.getName()) && dto.getName().contains(searchStr)) {
							searchList.add(dto);
						}
					}
				}
				adapter = new YellowPageListAdapter(YellowPageActivity.this, searchList);
				mDepartmentListView.setAdapter(adapter);
			} else {
				adapter = new YellowPageListAdapter(YellowPageActivity.this, yellowPageList);
				mDepartmentListView.setAdapter(adapter);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private AdapterView.OnItemClickListener yellowPageItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			YellowPageDto dto = null;
			// Same tag lookup as the campus menu, but a non-TextView row is searched for
			// R.id.yellow_page_name.
			if (view instanceof TextView) {
				dto = (YellowPageDto) view.getTag();
			} else {
				TextView textView = (TextView) view.findViewById(R.id.yellow_page_name);
				dto = (YellowPageDto) textView.getTag();
			}
			if (dto != null) {
				Intent intent = new Intent(YellowPageActivity.this, YellowPageDetailActivity.class);
				Bundle bundle = new Bundle();
				// This key must match the one YellowPageDetailActivity reads with
				// getSerializableExtra.
				bundle.putSerializable("yellow_page_dto", dto);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

}
