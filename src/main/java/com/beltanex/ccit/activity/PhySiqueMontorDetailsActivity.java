/*
 * Shows one exam item passed in the intent as a TExamInfoDto, lets the user type a score and
 * submits it. initWidget reads the DTO and binds the views. initializedData fills them and picks
 * the input layout from the confine type: "1" uses one decimal field, "2" splits a stored second
 * count into minute and second fields, and any other value hides the second field. While the user
 * types, onTextChanged copies both fields into gradeContent and gradeContent2 and turns the save
 * button on or off. A click runs checkInputData, which range-checks the value and only then calls
 * saveGrade; the reply comes back under message code 1080.
 */
package com.beltanex.ccit.activity;

import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.TExamInfoDto;
import com.beltanex.ccit.domain.TExamScore;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.CustomEditText;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

public class PhySiqueMontorDetailsActivity extends BaseActivity implements
		TextWatcher {

	private TextView subjectName;
	private TextView titileName;
	private TextView explanContent;
	private TextView grade;
	private TextView unit1;
	private TextView unit2;
	private TextView saveBtn;
	private TextView saveAlpha;

	private TitleBar titleBar;
	private CustomEditText gradeEdit;
	private CustomEditText gradeEdit2;

	private TextView example;
	private TextView startTime;
	private TextView endTime;
	/**
	 * Snapshots of the two edit fields, refreshed on every text change and read by the save click.
	 */
	private String gradeContent = "";
	private String gradeContent2 = "";
	
	/**
	 * Item being edited, taken from the intent extras in initWidget; initializedData fills the
	 * screen only when it is non-null.
	 */
	private TExamInfoDto teDto;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_physique_montor_details;
	}

	@Override
	protected void initWidget() {

		// getExtras() must be non-null here, so the launching intent has to carry an extras
		// bundle.
		teDto = (TExamInfoDto) getIntent().getExtras().getSerializable(
				"key_physique_montor_obj");

		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.showBtnLeft(true);
		subjectName = (TextView) findViewById(R.id.physique_monitor_details_subject_name);
		titileName = (TextView) findViewById(R.id.physique_monitor_details_title_name);
		explanContent = (TextView) findViewById(R.id.physique_monitor_details_explain);
		gradeEdit = (CustomEditText) findViewById(R.id.physique_monitor_details_grade_edit);
		gradeEdit2 = (CustomEditText) findViewById(R.id.physique_monitor_details_grade_edit2);

		unit1 = (TextView) findViewById(R.id.physique_monitor_details_grade_unit);
		unit2 = (TextView) findViewById(R.id.physique_monitor_details_grade_unit2);
		saveBtn = (TextView) findViewById(R.id.physique_monitor_details_save);
		saveAlpha = (TextView) findViewById(R.id.physique_monitor_details_alpha);
		example = (TextView) findViewById(R.id.physique_monitor_details_grade_example);

		// Both fields share this watcher, so a change in either one re-reads both.
		gradeEdit.addTextChangedListener(this);
		gradeEdit2.addTextChangedListener(this);
	}

	@Override
	protected void initializedData() {
		if (teDto != null) {
			subjectName.setText(teDto.getSubjectName());
			titileName.setText(teDto.getTitle());
			explanContent.setText(teDto.getInfo());
			titleBar.setTitleName(teDto.getTitle());
			String type = teDto.getConfineType();
			if (type != null) {
				if ("1".equals(type)) {

					// The stored score goes in unchanged. saveAlpha is shown and the save listener
					// cleared, so the button does nothing until onTextChanged turns it back on.
					gradeEdit.setText(teDto.getExamScore());
					gradeEdit.setHint("填写示例 " + teDto.getScoreExample());
					unit1.setText(teDto.getRangeUnit());

					gradeEdit2.setVisibility(View.GONE);
					unit2.setVisibility(View.GONE);
					saveAlpha.setVisibility(View.VISIBLE);
					saveBtn.setOnClickListener(null);
					example.setVisibility(View.GONE);

					// Number keyboard that allows a sign and a decimal point.
					gradeEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL
							| InputType.TYPE_NUMBER_FLAG_SIGNED
							| InputType.TYPE_CLASS_NUMBER);

				} else if ("2".equals(type)) {

					gradeEdit2.setVisibility(View.VISIBLE);
					gradeEdit2.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL
							| InputType.TYPE_NUMBER_FLAG_SIGNED
							| InputType.TYPE_CLASS_NUMBER);
					gradeEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL
							| InputType.TYPE_NUMBER_FLAG_SIGNED
							| InputType.TYPE_CLASS_NUMBER);
					example.setVisibility(View.VISIBLE);
					example.setText("填写示例 " + teDto.getScoreExample());
					unit2.setVisibility(View.VISIBLE);
					// Two narrow fields sit side by side, with minute and second marks as their
					// units.
					gradeEdit.setWidth(150);
					gradeEdit2.setWidth(150);
					unit1.setText(" ’");
					unit2.setText(" ”");
					String scoreStr = teDto.getExamScore();

					if (StringUtil.notEmpty(scoreStr)) {
						// The stored score is a whole number of seconds; for example "135" gives
						// minutes 2 and seconds 15.
						Integer score = Integer.parseInt(scoreStr);
						int minutes = score / 60;
						int seconds = score % 60;
						if (minutes == 0) {
							gradeEdit.setText("0");
						} else {
							gradeEdit.setText(minutes + "");
						}

						if (seconds == 0) {
							gradeEdit2.setText("0");
						} else {
							gradeEdit2.setText(seconds + "");
						}
					}

					saveAlpha.setVisibility(View.VISIBLE);
					saveBtn.setOnClickListener(null);
				} else {
					gradeEdit2.setVisibility(View.GONE);
					unit2.setVisibility(View.GONE);
					example.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * Attached only by onTextChanged, and only when the first field holds a new value.
	 */
	private View.OnClickListener saveClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Passes the snapshot strings taken at the last text change, not the live field text.
			checkInputData(gradeContent, gradeContent2);
		}
	};

	/**
	 * Both bounds come from the DTO and are exclusive, so a value equal to min or max is refused.
	 * Without both bounds nothing is sent, and the user is told to set them on the management
	 * platform. A null seconds text falls back to the live second field.
	 */
	private void checkInputData(String grade, String grade2) {

		if (grade2 == null) {
			grade2 = gradeEdit2.getText().toString();
		}
		String type = teDto.getConfineType();
		String maxStr = teDto.getRangeMax();
		String minStr = teDto.getRangeMin();
		if (StringUtil.notEmpty(maxStr) && StringUtil.notEmpty(minStr)) {
			if (type != null) {
				// The bounds are parsed outside the try blocks: for type "1" they must parse as
				// floats, and for type "2" as ints.
				float maxData = Float.parseFloat(maxStr);
				float minData = Float.parseFloat(minStr);
				String scoreStr = grade;
				if ("1".equals(type)) {
					try {
						// Example: with min 0 and max 10, "9.5" is saved, while "10" or text that
						// does not parse shows the range message.
						if (Float.parseFloat(scoreStr) < maxData
								&& Float.parseFloat(scoreStr) > minData) {
							saveGrade(scoreStr);
						} else {
							showToast("填写的数据不在正常范围内正常范围是:("
									+ minStr + teDto.getRangeUnit() + " ~ "
									+ maxStr + teDto.getRangeUnit() + ")");
						}
					} catch (Exception e) {
						showToast("填写的数据不在正常范围内正常范围是:(" + minStr
								+ teDto.getRangeUnit() + " ~ " + maxStr
								+ teDto.getRangeUnit() + ")");
					}

				} else if ("2".equals(type)) {

					// These bounds are totals in seconds; for example a max of 300 is shown as 5
					// ’0 ” in the message.
					int maxData2 = Integer.parseInt(maxStr);
					int minData2 = Integer.parseInt(minStr);

					int minutesMax = maxData2 / 60;
					int secondsMax = maxData2 % 60;
					int minutesMin = minData2 / 60;
					int secondsMin = minData2 % 60;

					// minutes and seconds are combined into a total of seconds
					try {
						if (StringUtil.notEmpty(grade2)) {
							// Seconds outside 0 to 59 are refused before combining; an empty seconds field
							// counts as 0.
							if (Integer.parseInt(grade2) > 59
									|| Integer.parseInt(grade2) < 0) {
								showToast("秒数范围为0~59");
								return;
							}
							// Example: grade "3" and grade2 "20" give 3*60+20 = 200, which is
							// saved when min < 200 < max. An unparsable minutes field drops to the
							// catch and shows the range message.
							int newScore = Integer.parseInt(grade) * 60
									+ Integer.parseInt(grade2);
							scoreStr = newScore + "";
						} else {
							int newScore = Integer.parseInt(grade) * 60;
							scoreStr = newScore + "";
						}
						if (Integer.parseInt(scoreStr) < maxData2
								&& Integer.parseInt(scoreStr) > minData2) {
							saveGrade(scoreStr);
						} else {
							showToast("填写的数据不在正常范围内正常范围是:("
									+ minutesMin + " ’" + secondsMin + " ” ~ "
									+ minutesMax + " ’" + secondsMax + " ”)");
						}
					} catch (Exception e) {
						showToast("填写的数据不在正常范围内正常范围是:(" + minutesMin
								+ " ’" + secondsMin + " ” ~ " + minutesMax
								+ " ’" + secondsMax + " ”)");
					}
				}
			}
		} else {
			showToast("数据无法校验，请查看管理平台，填写最大值和最小值");
		}
	}

	/**
	 * Builds a TExamScore from the logged-in user in AppModel plus the item's info and score ids,
	 * then posts it with code 1080. The handler is registered for that code before sending, so the
	 * reply reaches mHandler.
	 */
	private void saveGrade(String grade) {
		showProgress("正在提交中请稍等...");
		TExamScore dto = new TExamScore();
		dto.setUserId(AppModel.getUserId());
		dto.setXh(AppModel.getAccount());
		dto.setUserName(AppModel.getUserDto().getName());
		dto.setInfoId(teDto.getInfoId());
		dto.setScoreId(teDto.getScoreId());
		dto.setExamScore(grade);
		HttpRequestParam param = new HttpRequestParam();
		param.setParams(dto);
		param.setUrl("/ccit/texam/consume");
		param.setWhat(1080);
		AppController.setUIHandler(Integer.valueOf(1080),
				mHandler);
		AppController.sendRequest(param);
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		// Hides the progress that saveGrade showed, on both the success and the error path.
		hideProgress();
		switch (msg.what) {
		case 1080:
			showToast("提交成功");
			// RESULT_OK makes PhysiqueMonitorActivity reload its list.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		hideProgress();
		switch (msg.what) {
		case 1080:
			// A non-empty error text from the reply is shown as it is; otherwise a fixed message
			// is shown.
			String items = (String) msg.obj;
			if (StringUtil.notEmpty(items)) {
				showToast(items);
			} else {
				showToast("提成失败");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Save is turned on only when the trimmed first field is non-empty and differs from the
		// stored score; the second field alone never turns it on.
		gradeContent = gradeEdit.getText().toString();
		gradeContent2 = gradeEdit2.getText().toString();

		if (gradeContent != null && StringUtil.notEmpty(gradeContent.trim())) {

			if (gradeContent.equals(teDto.getExamScore())) {

				saveAlpha.setVisibility(View.VISIBLE);
				saveBtn.setOnClickListener(null);
			} else {

				saveAlpha.setVisibility(View.GONE);
				saveBtn.setOnClickListener(saveClick);
			}

		} else {
			saveAlpha.setVisibility(View.VISIBLE);
			saveBtn.setOnClickListener(null);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
