/*
 * Shows four privacy check boxes backed by one shared settings object, filled first from a
 * per-user cached JSON string in onResume and then from the server reply to request 1034. Each tap
 * writes "1" or "0" into that object and sends the whole object as request 1035. A failed save
 * reloads from the server so the screen and the field follow the server copy again.
 */
package com.beltanex.ccit.activity;

import android.os.Message;
import android.view.View;
import android.widget.CheckBox;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.dto.HttpResponseEntity;
import com.beltanex.android.framework.util.CallSystemUtil;
import com.beltanex.android.framework.util.JsonUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.PrivacySettings;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

/***********************************************************************
 * <pre>
 * FileName:     PrivacySetActivity.java
 *
 * Description:  隐私设置界面
 * </pre>
 **********************************************************************/
public class PrivacySetActivity extends BaseActivity implements View.OnClickListener{
	
	private TitleBar mTitleBar;
	
	private CheckBox authCb;
	private CheckBox classCb;
	private CheckBox alumniCb;
	private CheckBox friendCb;
	
	/**
	 * Starts as an empty object so a tap before any load still has a target; it is replaced
	 * wholesale by each successfully parsed cached or server copy, and it is the object every save
	 * sends.
	 */
	private PrivacySettings settings = new PrivacySettings();
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_privacy_seting;
	}

	@Override
	protected void initWidget() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setmActivity(this);
		mTitleBar.setTitleName("隐私设置");
		mTitleBar.showBtnLeft(true);
		authCb = (CheckBox)findViewById(R.id.privacy_auth_cb);
		classCb = (CheckBox)findViewById(R.id.privacy_class_cb);
		alumniCb = (CheckBox)findViewById(R.id.privacy_alumni_cb);
		friendCb = (CheckBox)findViewById(R.id.privacy_friend_cb);
		
		authCb.setOnClickListener(this);
		classCb.setOnClickListener(this);
		alumniCb.setOnClickListener(this);
		friendCb.setOnClickListener(this);
	}

	@Override
	protected void initializedData() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The cache key appends the user id to a fixed prefix, so each account on the device keeps
		// its own stored JSON; the empty default skips straight to the server request.
		String items = AppModel.getPrefString("key_privacy_setting_obj" + AppModel.getUserId(), "");
		if (StringUtil.notEmpty(items)) {
			PrivacySettings temp = JsonUtil.parseFirstFromJsonList(items, PrivacySettings.class);
			if (temp != null) {
				settings = temp;
				//初始化数据
				setWidgetValue();
			}
		}
		
		// Runs after the cached values are shown, so the boxes display the cached state first and
		// are overwritten when the server reply arrives.
		loadPrivacySettingsList();
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		// Only the load reply (1034) is handled; a successful save (1035) reaches the default
		// branch and changes nothing on screen.
		switch (msg.what) {
		case 1034:
			loadPrivacySettingsListDone(msg);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		switch (msg.what) {
		case 1035:
			showToast("保存失败");
			// Reload so the field and the check boxes match what the server kept.
			loadPrivacySettingsList();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 加载隐私设置数据
	 */
	private void loadPrivacySettingsList() {
    	// 收起键盘
        CallSystemUtil.hideInputMethod(this);
        HttpRequestParam param = new HttpRequestParam();
        // This local object shadows the field, so the request carries only the user id and the
        // field stays untouched until the reply is parsed.
        PrivacySettings settings = new PrivacySettings();
        settings.setUserId(AppModel.getUserId());
        param.setUrl("/privacySettings/list");
        param.setWhat(1034);
        param.setParams(settings);
        AppController.setUIHandler(1034, mHandler);
        AppController.sendRequest(param);
    }

	/**
     * 加载隐私设置列表数据完成
     * @param msg
     */
    private void loadPrivacySettingsListDone(Message msg) {
    	HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
        String items =resEntity.getItems();
        if(StringUtil.notEmpty(items)){
        	PrivacySettings temp = JsonUtil.parseFirstFromJsonList(items, PrivacySettings.class);
			if (temp != null) {
				settings = temp;
				// The raw items string is cached only after it parsed into a non-null object, so
				// the next onResume can parse it the same way.
				AppModel.setPrefString("key_privacy_setting_obj" + AppModel.getUserId(), items);
				//初始化数据
				setWidgetValue();
			}
        }
	}
    
    /**
	 * 保存隐私设置
	 */
    private void saveSettings() {
    	// 收起键盘
        CallSystemUtil.hideInputMethod(this);
        HttpRequestParam param = new HttpRequestParam();
        settings.setUserId(AppModel.getUserId());
        param.setUrl("/privacySettings/updateORinsert");
        param.setWhat(1035);
        param.setParams(settings);
        AppController.setUIHandler(1035, mHandler);
        AppController.sendRequest(param);
    }
    
    /**
	 * 初始化数据
	 */
    private void setWidgetValue() {
		if (settings != null) {
			String validation = settings.getValidation();
			String classStudent = settings.getClassStudent();
			String alumnus = settings.getAlumnus();
			String friendContent = settings.getFriend();
			// Only the exact strings "1" and "0" move a box; null or any other value leaves that
			// box as it was, for example still showing the cached value.
			if ("1".equals(validation)) {
				authCb.setChecked(true);
			} else if ("0".equals(validation)) {
				authCb.setChecked(false);
			}
			if ("1".equals(classStudent)) {
				classCb.setChecked(true);
			} else if ("0".equals(classStudent)) {
				classCb.setChecked(false);
			}
			if ("1".equals(alumnus)) {
				alumniCb.setChecked(true);
			} else if ("0".equals(alumnus)) {
				alumniCb.setChecked(false);
			}
			if ("1".equals(friendContent)) {
				friendCb.setChecked(true);
			} else if ("0".equals(friendContent)) {
				friendCb.setChecked(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// By the time this listener runs the check box has already toggled, so isChecked() gives
		// the new state and the matching field becomes "1" or "0".
		if (v.getId() == R.id.privacy_auth_cb) {
			if (authCb.isChecked()) {
				settings.setValidation("1");
			} else {
				settings.setValidation("0");
			}
		} else if (v.getId() == R.id.privacy_class_cb) {
			if (classCb.isChecked()) {
				settings.setClassStudent("1");
			} else {
				settings.setClassStudent("0");
			}
		} else if (v.getId() == R.id.privacy_alumni_cb) {
			if (alumniCb.isChecked()) {
				settings.setAlumnus("1");
			} else {
				settings.setAlumnus("0");
			}
		} else if (v.getId() == R.id.privacy_friend_cb) {
			if (friendCb.isChecked()) {
				settings.setFriend("1");
			} else {
				settings.setFriend("0");
			}
		}
		// Any of the four taps sends the whole settings object, unchanged fields included.
		saveSettings();
	}

}
