/*
 * Shows a student's scores for one school term and lets the user switch terms from a drop-down
 * menu. It first gets the term list (request 1033) unless AppModel.termlist already holds it,
 * selects the first term, sets the title and then gets that term's scores (request 1039) unless
 * AppModel.scoreMap already holds them. A network reply and a cache hit both end in the same Done
 * methods. The pair nowYear and nowTerm selects the term and forms the cache key.
 */
package com.beltanex.ccit.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.ccit.adapter.ScoreListAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.SchoolTermDto;
import com.beltanex.ccit.domain.StudentScoreDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.ScoreFindPopMenu;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 成绩查询
 * 
 */
public class ScoreInquireActivity extends BaseActivity {

	private TitleBar mTitleBar;
	private ScoreFindPopMenu sPopMenu;
	private ListView listView;
	private RelativeLayout linNoData; // 无数据提示
	/**
	 * Once loaded this refers to the same list object as AppModel.termlist, so the checked flags
	 * set here stay in that shared list.
	 */
	private List<SchoolTermDto> itemList = new ArrayList<SchoolTermDto>();
	private String nowYear;
	private int nowTerm;
	/**
	 * Index of the selected term in itemList, used to preselect that row each time the menu opens.
	 */
	private int termPosition;
	private List<StudentScoreDto> scoreList = new ArrayList<StudentScoreDto>();
	private ScoreListAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_score_inquire;
	}

	@Override
	protected void initWidget() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setmActivity(this);
		mTitleBar.setTitleName(R.string.score_title);
		mTitleBar.showBtnLeft(true);
		mTitleBar.showBtnRight(true);
		mTitleBar.getBtnRight().setBackgroundResource(
				R.drawable.bg_title_menu_normal);
		mTitleBar.getBtnRight().setOnClickListener(menuClickListener);
		listView = (ListView) findViewById(R.id.score_listview);
		linNoData = (RelativeLayout) findViewById(R.id.widget_no_data);

		// Loading starts only after the title bar, list and no-data views are found, because the
		// Done steps write to them.
		doLoadSchoolTerm(); // 加载校历

	}

	@Override
	protected void initializedData() {
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		switch (msg.what) {
		case 1033: // 加载校历
			doLoadSchoolTermDone();
			break;
		case 1039: // 加载成绩
			// Progress is hidden here only for the score reply; the term reply leads into
			// doLoadSchoolTermDone, which hides it itself when no terms exist.
			hideProgress();
			doLoadScoreDataListDone();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		switch (msg.what) {
		case 1033: // 加载校历
			showToast("加载数据失败");
			break;
		case 1039: // 加载成绩
			showToast("加载数据失败");
			break;
		default:
			break;
		}
		// Hidden for every error code, including ones the switch does not list.
		hideProgress();
	}

	/**
	 * 加载校历
	 */
	private void doLoadSchoolTerm() {
		// Any non-null termlist, even an empty one, counts as cached and skips the request.
		if (AppModel.termlist == null) {
			showProgress("正在加载数据...");
			HttpRequestParam param = new HttpRequestParam();
			SchoolTermDto dto = new SchoolTermDto();
			dto.setStudentId(AppModel.getAccount());
			param.setUrl("/ccit/jw/schoolterm/list");
			param.setWhat(1033);
			param.setParams(dto);
			// Registered under the same code, 1033, that the request carries.
			AppController.setUIHandler(Integer.valueOf(1033),
					mHandler);
			AppController.sendRequest(param);
		} else {
			doLoadSchoolTermDone();
		}
	}

	private void doLoadSchoolTermDone() {
		if (AppModel.termlist != null) {
			// If termlist is still null, itemList keeps its previous value, which is initially an
			// empty list.
			itemList = AppModel.termlist;
		}
		// Clearing every flag first leaves the first term as the only checked one.
		clearAllCheckedStatus();
		if (itemList != null && itemList.size() > 0) {
			nowYear = itemList.get(0).getYear();
			nowTerm = itemList.get(0).getSchoolTerm();
			termPosition = 0;
			itemList.get(0).setChecked(true); // 默认选中第一项
			// For example year "2015" with term 1 gives the title "2015上学期" and term 2 gives
			// "2015下学期"; any other term value leaves the title unchanged.
			if (nowTerm == 1) {
				mTitleBar.setTitleName(nowYear + "上" + "学期");
			} else if (nowTerm == 2) {
				mTitleBar.setTitleName(nowYear + "下" + "学期");
			}
			doLoadScoreDataList(); // 加载数据
		} else {
			hideProgress();
		}
	}

	/**
	 * 加载成绩
	 */
	private void doLoadScoreDataList() {
		// The cache key is year + "_" + term, for example "2015_2". A request is sent only when
		// the key is absent. A key mapped to null goes straight to the Done step.
		if (!AppModel.scoreMap.containsKey(nowYear + "_" + nowTerm)
				&& AppModel.scoreMap.get(nowYear + "_" + nowTerm) == null) {
			showProgress("正在加载请稍等...");
			HttpRequestParam param = new HttpRequestParam();
			StudentScoreDto dto = new StudentScoreDto();
			dto.setStudentId(AppModel.getAccount());
			dto.setYear(nowYear);
			dto.setSchoolTerm(nowTerm);
			param.setUrl("/ccit/jw/score/list");
			param.setWhat(1039);
			param.setParams(dto);
			AppController.setUIHandler(Integer.valueOf(1039),
					mHandler);
			AppController.sendRequest(param);
		} else {
			doLoadScoreDataListDone();
		}
	}

	/**
	 * 加载成绩结束
	 */
	private void doLoadScoreDataListDone() {
		// Nothing happens unless the key maps to a non-null list, so the previous rows and
		// visibility stay on screen otherwise.
		if (AppModel.scoreMap.containsKey(nowYear + "_" + nowTerm)
				&& AppModel.scoreMap.get(nowYear + "_" + nowTerm) != null) {
			/** 加载listview */
			scoreList = AppModel.scoreMap.get(nowYear + "_" + nowTerm);
			// An empty list shows the no-data panel instead of the list, and the adapter is still
			// replaced so that old rows disappear.
			if (scoreList == null || scoreList.size() == 0) {
				scoreList = new ArrayList<StudentScoreDto>();
				linNoData.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				linNoData.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			adapter = new ScoreListAdapter(this, scoreList);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 菜单监听
	 */
	private View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A new popup is built on every click from the current itemList, whose checked flags
			// mark the selected term.
			sPopMenu = new ScoreFindPopMenu(ScoreInquireActivity.this);
			sPopMenu.addItems(itemList);
			sPopMenu.showAsDropDown(mTitleBar.getBtnRight());
			sPopMenu.setSelection(termPosition);
			sPopMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					CheckBox checkBox = (CheckBox) view.findViewById(R.id.score_checkBox);
					SchoolTermDto selectedDto = null;
					// The clicked row is either the TextView itself or a layout holding
					// score_textView; in both cases the term comes from that TextView's tag.
					if (view instanceof TextView) {
						selectedDto = (SchoolTermDto) view.getTag();
					} else {
						TextView textView = (TextView) view
								.findViewById(R.id.score_textView);
						selectedDto = (SchoolTermDto) textView.getTag();
					}
					// With no tag nothing changes and the popup stays open.
					if (selectedDto != null) {
						// 更新选中项，刷新标题，加载对应学年、学期成绩
						clearAllCheckedStatus();
						termPosition = position;
						selectedDto.setChecked(true);
						checkBox.setChecked(true);
						nowTerm = selectedDto.getSchoolTerm();
						nowYear = selectedDto.getYear();
						if (nowTerm == 1) {
							mTitleBar.setTitleName(nowYear + "上" + "学期");
						} else if (nowTerm == 2) {
							mTitleBar.setTitleName(nowYear + "下" + "学期");
						}
						doLoadScoreDataList();
						// Dismissed once the load has started, whether it went to the network or
						// was served from the cache.
						sPopMenu.dismiss();
					}
				}
			});
		}
	};

	/**
	 * 除掉全部选项
	 */
	private void clearAllCheckedStatus() {
		// A null list is left alone, and null entries are skipped.
		if (itemList != null) {
			for (SchoolTermDto schoolTermDto : itemList) {
				if (schoolTermDto != null) {
					schoolTermDto.setChecked(false);
				}
			}
		}
	}
}
