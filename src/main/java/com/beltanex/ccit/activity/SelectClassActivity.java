/*
 * Lists the classes for an entry year and faculty passed in by the caller, and lets the user
 * create a new class. Both values are read from the starting intent in onCreate. Every onResume
 * reloads the list (request 1028), so the list also refreshes after returning from the name input
 * screen. The add button opens InputContentActivity to get a class name, and its result triggers
 * an insert request (request 1029). When that insert succeeds, the screen returns to
 * PersonInformationActivity with the new name.
 */
package com.beltanex.ccit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.dto.HttpResponseEntity;
import com.beltanex.android.framework.util.JsonUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.adapter.SelectClassListAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.ClassInfo;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.List;

/**
 * 选择班级
 * 
 */
public class SelectClassActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleBar titleBar;
	private ListView listView;
	private Button addClass;
	/** 入学年份 */
	private String eduDate;
	private SelectClassListAdapter adapter;
	private Integer facultyId; // 学部id
	/**
	 * Class name returned by the input screen, kept so the success handler can pass it on after
	 * the insert reply.
	 */
	private String calssContent; // 班级内容

	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_class;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.showBtnLeft(true);
		titleBar.setTitleName(R.string.select_calss);
		listView = (ListView) findViewById(R.id.select_class_listview);
		addClass = (Button) findViewById(R.id.btn_select_class);
		addClass.setOnClickListener(this);
	}

	@Override
	protected void initializedData() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eduDate = getIntent().getStringExtra("key_intyear");
		// A missing extra gives 0, which the load guard treats as no faculty, so no request is
		// sent.
		facultyId = getIntent().getIntExtra("key_faculty_id", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		doLoadClassList();
	}

	/**
	 * 加载班级列表
	 */
	private void doLoadClassList() {
		HttpRequestParam param = new HttpRequestParam();
		ClassInfo dto = new ClassInfo();
		// Without a non-empty year and a positive faculty id, no request is sent and no progress
		// is shown, so the list stays as it was.
		if (StringUtil.notEmpty(eduDate) && facultyId != null && facultyId > 0) {
			showProgress("正在加载...");
			// A non-numeric year throws NumberFormatException here.
			Integer eduDateContent = Integer.parseInt(eduDate);
			dto.setFacultyId(facultyId);
			dto.setInYear(eduDateContent);
			param.setUrl("/classInfo/list");
			param.setWhat(1028);
			param.setParams(dto);
			AppController.setUIHandler(Integer.valueOf(1028),
					mHandler);
			AppController.sendRequest(param);
		}
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		// Progress is hidden before the switch, so it is cleared for any success code.
		hideProgress();
		switch (msg.what) {
		case 1028:
			doLoadClassListDone(msg);
			break;
		case 1029:
			showToast("新增班级成功");
			Intent intent = new Intent(SelectClassActivity.this,
					PersonInformationActivity.class);
			intent.putExtra("key_class_name", calssContent);
			// With these flags, an existing PersonInformationActivity in the back stack is brought
			// forward, the screens above it are finished, and that activity receives this intent
			// instead of a new instance being created.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		hideProgress();
		switch (msg.what) {
		case 1028:
			showToast("加载数据失败");
			break;
		case 1029:
			showToast("网络异常或新增的班级已存在");
			break;
		}
	}

	/**
	 * 加载班级成功
	 * 
	 * @param msg
	 */
	private void doLoadClassListDone(Message msg) {
		// The reply carries the classes as a JSON string in items, which is parsed into ClassInfo
		// objects.
		HttpResponseEntity entity = (HttpResponseEntity) msg.obj;
		String items = entity.getItems();
		List<ClassInfo> classList = JsonUtil.parseList(items, ClassInfo.class);
		if (classList != null && classList.size() > 0) {
			adapter = new SelectClassListAdapter(this, classList);
			listView.setAdapter(adapter);
			// The adapter also handles row clicks.
			listView.setOnItemClickListener(adapter);
		} else {
			// Any previous adapter stays set, so earlier rows remain visible.
			showToast("暂无数据，请创建班级");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_class:
			// 输入班级名称
			Intent intent = new Intent(this, InputContentActivity.class);
			intent.putExtra("key_title_name", "创建班级");
			intent.putExtra("key_signature_content", "");
			intent.putExtra("key_input_type", 1);
			intent.putExtra("key_input_max_line", 1);
			intent.putExtra("key_input_min_line", 1);
			// Limits the name to one line of at most 20 characters; request code 109 identifies
			// the reply in onActivityResult.
			intent.putExtra("key_input_content_lenght", 20);
			startActivityForResult(intent, 109);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled input and other request codes are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 109:
				// 返回输入的班级名字
				calssContent = data
						.getStringExtra("key_input_content_result");
				doAddClass();
				break;
			}
		}
	}

	/**
	 * 添加班级
	 */
	private void doAddClass() {
		HttpRequestParam param = new HttpRequestParam();
		ClassInfo dto = new ClassInfo();
		// eduDate must hold a numeric year here, since it is parsed directly.
		Integer eduDateContent = Integer.parseInt(eduDate);
		dto.setFacultyId(facultyId);
		dto.setInYear(eduDateContent);
		dto.setCreaterId(AppModel.getUserId());
		// AppModel.getUserDto() must return a user, since its name is read directly.
		dto.setCreaterName(AppModel.getUserDto().getName());
		dto.setName(calssContent);
		param.setUrl("/classInfo/insert");
		param.setWhat(1029);
		param.setParams(dto);
		AppController.setUIHandler(Integer.valueOf(1029), mHandler);
		AppController.sendRequest(param);
	}
}
