/*
 * Keeps three switches (receive messages, voice, vibration) in step with a MsgRemind object whose
 * fields hold "1" for on and "0" for off. On each resume it first applies a per-user JSON copy
 * cached in preferences, then asks the server for the stored settings with tag 1036. When that
 * reply has a first item, the item is applied and cached. Every checked change updates the
 * matching field, rewrites the cache and sends the whole object with tag 1037. Only a failure of
 * that send is reported to the user.
 */
package com.beltanex.ccit.activity;

import android.os.Message;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.dto.HttpResponseEntity;
import com.beltanex.android.framework.util.JsonUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.MsgRemind;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

public class RemindSetActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private TitleBar mTitleBar;
	private CheckBox msgBox;
	private CheckBox vibrateBox;
	private CheckBox voiceBox;
	private String notification;
	private String voice;
	private String vibration;
	/**
	 * Starts as an empty object so toggles made before any load still have somewhere to write;
	 * loads replace it, and changes mutate it.
	 */
	private MsgRemind remSettings = new MsgRemind();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_remind_seting;
	}

	@Override
	protected void initWidget() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setmActivity(this);
		mTitleBar.setTitleName("提醒设置");
		mTitleBar.showBtnLeft(true);
		msgBox = (CheckBox) findViewById(R.id.privacy_receive_btn);
		voiceBox = (CheckBox) findViewById(R.id.privacy_voice_btn);
		vibrateBox = (CheckBox) findViewById(R.id.privacy_vibration_btn);
		// Listeners are attached before the setChecked calls, so any of these calls that changes a
		// box's state runs onCheckedChanged, which records and uploads it.
		msgBox.setOnCheckedChangeListener(this);
		voiceBox.setOnCheckedChangeListener(this);
		vibrateBox.setOnCheckedChangeListener(this);
		msgBox.setChecked(true);
		voiceBox.setChecked(true);
		vibrateBox.setChecked(true);
	}

	@Override
	protected void initializedData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The key includes the user id, so each user has a separate cached copy; the "" default
		// means nothing is applied when no copy exists.
		String items = AppModel.getPrefString("key_remind_set_obj" + AppModel.getUserId(), "");
		if (StringUtil.notEmpty(items)) {
			// The cached value is a JSON list, and only its first element is used.
			MsgRemind temp = JsonUtil.parseFirstFromJsonList(items, MsgRemind.class);
			if (temp != null) {
				remSettings = temp;
				setWidgetValue();
			}
		}
		// The server is asked every time, even when a cached copy was already applied.
		doLoadMessageRemind();
	}

	/**
	 * Turns the string flags into box states: a null field checks its box as the default, "1"
	 * checks and "0" unchecks, and any other value leaves the box as it is. For example,
	 * notification null with voice "0" gives receive checked and voice unchecked.
	 */
	private void setWidgetValue() {
		if (remSettings != null) {
			notification = remSettings.getNotification();
			voice = remSettings.getVoice();
			vibration = remSettings.getVibration();
			if (notification == null) {
				msgBox.setChecked(true);
			}
			if (voice == null) {
				voiceBox.setChecked(true);
			}
			if (vibration == null) {
				vibrateBox.setChecked(true);
			}
			if ("1".equals(notification)) {
				msgBox.setChecked(true);
			} else if ("0".equals(notification)) {
				msgBox.setChecked(false);
			}
			if ("1".equals(voice)) {
				voiceBox.setChecked(true);
			} else if ("0".equals(voice)) {
				voiceBox.setChecked(false);
			}
			if ("1".equals(vibration)) {
				vibrateBox.setChecked(true);
			} else if ("0".equals(vibration)) {
				vibrateBox.setChecked(false);
			}
		}
	}

	private void doLoadMessageRemind() {
		HttpRequestParam param = new HttpRequestParam();
		MsgRemind mr = new MsgRemind();
		mr.setUserId(AppModel.getUserId());
		param.setUrl("/msgRemind/list");
		param.setWhat(1036);
		param.setParams(mr);
		AppController.setUIHandler(Integer.valueOf(1036), mHandler);
		AppController.sendRequest(param);
	}

	private void doLoadMessageRemindDone(Message msg) {
		HttpResponseEntity entity = (HttpResponseEntity) msg.obj;
		// The reply items are a JSON list string; the items are stored verbatim only when a first
		// object parses, and an empty reply leaves both the settings and the cache unchanged.
		String items = entity.getItems();
		if (StringUtil.notEmpty(items)) {
			MsgRemind temp = JsonUtil.parseFirstFromJsonList(items, MsgRemind.class);
			if (temp != null) {
				remSettings = temp;
				AppModel.setPrefString("key_remind_set_obj" + AppModel.getUserId(), items);
				setWidgetValue();
			}
		}
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		switch (msg.what) {
		case 1036:
			doLoadMessageRemindDone(msg);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		switch (msg.what) {
		// Only a failed update (1037) shows a toast; a failed load (1036) is silent, and the
		// screen keeps whatever values the cache gave it.
		case 1037:
			showToast("网络异常,设置失败");
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The box is found by its view id, and its current checked state becomes "1" or "0" in the
		// matching field.
		if (buttonView.getId() == R.id.privacy_receive_btn) {
			if (msgBox.isChecked()) {
				remSettings.setNotification("1");
			} else {
				remSettings.setNotification("0");
			}
		} else if (buttonView.getId() == R.id.privacy_voice_btn) {
			if (voiceBox.isChecked()) {
				remSettings.setVoice("1");
			} else {
				remSettings.setVoice("0");
			}
		} else if (buttonView.getId() == R.id.privacy_vibration_btn) {
			if (vibrateBox.isChecked()) {
				remSettings.setVibration("1");
			} else {
				remSettings.setVibration("0");
			}
		}
		// An upload follows every change, including changes made by setChecked calls in initWidget
		// and setWidgetValue.
		uploadSetInfo();
	}

	private void uploadSetInfo() {
		HttpRequestParam param = new HttpRequestParam();
		// The user id is set first so both the cached copy and the request carry it; the cache is
		// written as a one-element array so the resume path's parseFirstFromJsonList reads it
		// back.
		remSettings.setUserId(AppModel.getUserId());
		// The cache follows each change, so the copy that the next resume shows first is not
		// older than what was sent.
		AppModel.setPrefString("key_remind_set_obj" + AppModel.getUserId(), JsonUtil.toJSONString(new MsgRemind[] { remSettings }));
		param.setUrl("/msgRemind/updateORinsert");
		param.setWhat(1037);
		param.setParams(remSettings);
		// The handler is registered for 1037 so a failed send reaches onErrorMessage here.
		AppController.setUIHandler(Integer.valueOf(1037), mHandler);
		AppController.sendRequest(param);
	}
}
