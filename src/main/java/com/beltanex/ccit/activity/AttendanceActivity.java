/*
 * Shows a monthly attendance list for one attendance type chosen by the user. initWidget fills the
 * type list and sets up the title bar. initializedData restores the saved type and sends the first
 * request. doGetAttendanceList posts the shared fields currentType and timePattern under request
 * code 1045, and onSuccessMessage renders AppModel.attendanceList. Tapping the title opens a type
 * menu, and the right button opens a month picker; each updates one of the two shared fields and
 * then requests again. initializedData relies on typeList and titleBar already being set up in
 * initWidget.
 */
package com.beltanex.ccit.activity;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.android.framework.widget.datepicker.PopWheelDatepicker;
import com.beltanex.ccit.adapter.AttendanceAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.AttendanceTypeDto;
import com.beltanex.ccit.domain.BaseDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.AttendancePopMenu;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttendanceActivity extends BaseActivity {
	private TitleBar titleBar;

	private PopWheelDatepicker datepicker;
	/**
	 * The picker returns text in this pattern, and HandleTimeFormat and HandleTimeFormat2 split
	 * that text on 年 and 月.
	 */
	public static final String TIME_PATTERN = "yyyy年MM月";// 日期选择器使用的日期格式：yyyy年MM月
	/**
	 * The query month in yyyy-MM form, sent as the search string; it starts at the current month.
	 */
	private String timePattern = "";
	private RelativeLayout mTimeLayout;

	private TextView noMessageHint;// 当没有内容的提示

	private AttendanceAdapter attendanceAdapter;
	private ListView attendanceList;

	private AttendancePopMenu mPopMenu;
	/**
	 * Id of the selected type ("1" to "4"), persisted per user under a key that includes the user
	 * id.
	 */
	private String currentType;

	/**
	 * Its checked flags mirror the menu selection; clearAllCheckedStatus plus one setChecked keep
	 * a single entry checked.
	 */
	private List<AttendanceTypeDto> typeList = new ArrayList<AttendanceTypeDto>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_attentdance;
	}

	@Override
	protected void initWidget() {
		// Must run first, because initializedData looks up the saved type in typeList.
		initAttendanceType();

		// 考勤功能顶部
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName("考勤");
		titleBar.showBtnLeft(true);
		titleBar.showBtnRight(true);
		// Shows the current month as yyyy.MM, matching the timePattern set below.
		titleBar.getBtnRight().setText(DateUtil.dateToString(DateUtil.getDate(), "yyyy.MM"));
		Drawable rightDrawable = getResources().getDrawable(R.drawable.ic_arrow_down);
		titleBar.getBtnRight().setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
		titleBar.getBtnRight().setOnClickListener(new BtnRightListener());
		titleBar.getBtnRight().setGravity(Gravity.CENTER_VERTICAL);
		titleBar.getBtnRight().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		titleBar.getBtnRight().setCompoundDrawablePadding(4);

		Drawable arrowDrawable = getResources().getDrawable(R.drawable.filter_arrow_down);
		titleBar.getTitle().setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
		titleBar.getTitle().setCompoundDrawablePadding(4);
		titleBar.getTitle().setOnClickListener(clickListener);

		// 初始化查询时间
		timePattern = DateUtil.dateToString(new Date(), "yyyy-MM");

		// 没有内容的提示信息
		noMessageHint = (TextView) findViewById(R.id.message_no_content);

		mTimeLayout = (RelativeLayout) findViewById(R.id.time_layout);
		attendanceList = (ListView) findViewById(R.id.attendance_list);
	}

	@Override
	/* 初始化数据 */
	protected void initializedData() {
		// 读取该用户上次选择的考勤类型，没有则使用第一个类型
		currentType = AppModel.getPrefString("key_current_attendance_type_" + AppModel.getUserId(), "");
		// With no saved type, the first entry is chosen. Otherwise the entry with the saved id is
		// chosen. If the saved id is not in typeList (for example "1" when the role is not
		// teacher), nothing is checked and no request is sent.
		for (int i = 0; i < typeList.size(); i++) {
			AttendanceTypeDto dto = typeList.get(i);
			if (StringUtil.isEmpty(currentType)) {
				if (i == 0) {
					currentType = dto.getId();
					dto.setChecked(true);
					
					titleBar.setTitleName(dto.getName());
					// 下载考勤列表
					doGetAttendanceList();
					break;
				}
			} else {
				// 如果当前存储的类型和Id相同，则表示需要获取这个分类的内容，并将值设置给状态栏，以便于之后的显示
				if (dto.getId().equals(currentType)) {
					dto.setChecked(true);
					
					titleBar.setTitleName(dto.getName());
					// 下载考勤列表
					doGetAttendanceList();
					
					break;
				}
			}
		}
	}

	// 处理DatePicker当月的格式转换;作为查询时间,格式：yyyy-MM
	String HandleTimeFormat(String time) {
		// Splitting on 年 gives [year, "MM月..."], and splitting the second part on 月 gives [month,
		// ...], so the result is "year-month". Input without 年 makes arr1[1] throw
		// ArrayIndexOutOfBoundsException.
		String arr1[] = time.split("年");
		String arr2[] = arr1[1].split("月");
		String dateStr = arr1[0] + "-" + arr2[0];
		return dateStr;
	}

	// 处理DatePicker当月的格式转换;并设置给标题栏,格式：yyyy.MM
	String HandleTimeFormat2(String time) {
		// Same parsing as HandleTimeFormat, but joined with a dot for the right-button label.
		String arr1[] = time.split("年");
		String arr2[] = arr1[1].split("月");
		String dateStr = arr1[0] + "." + arr2[0];
		return dateStr;
	}

	/**
	 * 获取考勤列表
	 */
	private void doGetAttendanceList() {
		// Hidden again by both the success and error handlers for code 1045.
		showProgress("正在加载...");

		HttpRequestParam param = new HttpRequestParam();
		BaseDto baseDto = new BaseDto();
		baseDto.setAccountId(AppModel.getAccount());
		baseDto.setSearchStr(timePattern);
		baseDto.setType(currentType);
		param.setUrl("/ccit/onecard/attendance/new");
		// Code 1045 links this request, the handler registration and the cases in onSuccessMessage
		// and onErrorMessage; all four must change together.
		param.setWhat(1045);
		param.setParams(baseDto);

		AppController.setUIHandler(1045, mHandler);
		AppController.sendRequest(param);
	}

	/**
	 * Builds a new adapter on every response, reading the shared AppModel.attendanceList rather
	 * than the message.
	 */
	private void doGetAttendanceListDone() {
		// 创建AttendanceAdapter对象
		attendanceAdapter = new AttendanceAdapter(this, AppModel.attendanceList);

		// 列表数据集信息加载完毕，初始化数据源,并给每一条绑定监听事件;
		attendanceList.setAdapter(attendanceAdapter);
		attendanceAdapter.notifyDataSetChanged();
		// A null or empty list shows the no-data hint, and the item click listener is attached
		// only when there are rows.
		if (AppModel.attendanceList != null && AppModel.attendanceList.size() > 0) {
			attendanceList.setOnItemClickListener(attendanceAdapter);

			noMessageHint.setVisibility(View.GONE);
		} else {
			noMessageHint.setVisibility(View.VISIBLE);
			noMessageHint.setText("抱歉，暂无考勤信息");
			Drawable topDrawable = getResources().getDrawable(R.drawable.bg_temporarily_no_data);
			noMessageHint.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
			noMessageHint.setCompoundDrawablePadding(10);
		}
	}

	/* 响应成功信息分发 */
	@Override
	protected void onSuccessMessage(Message msg) {
		switch (msg.what) {
		case 1045:
			doGetAttendanceListDone();
			hideProgress();
			break;
		default:
			break;
		}
	}

	/* 响应失败信息分发 */
	@Override
	protected void onErrorMessage(Message msg) {
		switch (msg.what) {
		case 1045:
			showToast("数据发生意外");
			hideProgress();
			break;
		default:
			break;
		}
	}

	public class BtnRightListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Date date = new Date();
			// The picker always opens at today, not at the month currently selected.
			datepicker = new PopWheelDatepicker(AttendanceActivity.this, date, TIME_PATTERN);
			datepicker.showAtLocation(mTimeLayout);

			// On OK, the picked month becomes both the query month and the button label; the list
			// is then reloaded and the picker closed.
			datepicker.setOkListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 首先对字符串进行格式处理
					timePattern = HandleTimeFormat(datepicker.getWheelMain().getTime() + "dd");

					// 处理好之后，设置给头部标题
					titleBar.getBtnRight().setText(HandleTimeFormat2(datepicker.getWheelMain().getTime() + "dd"));
					// 通过修改timePattern,重新刷新请求数据;
					doGetAttendanceList();
					datepicker.dismiss();
				}
			});
		}
	}

	/**
	 * 初始化考勤类型
	 */
	private void initAttendanceType() {
		// Role "1" adds the teacher type at the front, so the default type for that role is "1";
		// for every other role it is "2".
		if ("1".equals(AppModel.getRoleType())) { // 教师角色
			typeList.add(new AttendanceTypeDto("1", "教师考勤"));
		}
		typeList.add(new AttendanceTypeDto("2", "学生早锻炼考勤"));
		typeList.add(new AttendanceTypeDto("3", "学生活动考勤"));
		typeList.add(new AttendanceTypeDto("4", "学生晚归登记"));
	}

	/**
	 * 创建向下弹出的PopMenu
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A new menu is built on each tap from typeList, whose checked flags show the current
			// choice.
			mPopMenu = new AttendancePopMenu(AttendanceActivity.this);
			mPopMenu.addItems(typeList);
			mPopMenu.setOnItemClickListener(onItemClickListener);
			mPopMenu.showAsDropDown(titleBar);

			// The arrow points up while the menu is open, and the dismiss listener below restores
			// the down arrow.
			Drawable arrowDrawable = getResources().getDrawable(R.drawable.filter_arrow_up);
			titleBar.getTitle().setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
			titleBar.getTitle().setCompoundDrawablePadding(4);

			mPopMenu.setDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					Drawable arrowDrawable = getResources().getDrawable(R.drawable.filter_arrow_down);
					titleBar.getTitle().setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
					titleBar.getTitle().setCompoundDrawablePadding(4);
				}
			});
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The type comes from the tag on the row's TextView; a missing view or tag ignores the
			// click.
			TextView textView = (TextView) view.findViewById(R.id.textView);
			CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox);
			if (textView != null) {
				AttendanceTypeDto dto = (AttendanceTypeDto) textView.getTag();
				if (dto != null) {
					currentType = dto.getId();

					// initializedData reads this key back on the next start.
					AppModel.setPrefString("key_current_attendance_type_"
							+ AppModel.getUserId(), currentType);

					// Clear every flag before checking the chosen one, so only one type stays
					// checked.
					clearAllCheckedStatus();
					titleBar.setTitleName(dto.getName());
					dto.setChecked(true);
					cb.setChecked(true);

					// Dismissing also fires the dismiss listener, which resets the title arrow.
					mPopMenu.dismiss();

					doGetAttendanceList();
				}
			}
		}
	};

	/**
	 * 清空所有CheckBox的选中状态
	 */
	private void clearAllCheckedStatus() {
		// Null entries are skipped.
		if (typeList != null) {
			for (AttendanceTypeDto attendanceTypeDto : typeList) {
				if (attendanceTypeDto != null) {
					attendanceTypeDto.setChecked(false);
				}
			}
		}
	}
}
