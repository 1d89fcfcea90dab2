/*
 * Drives a settings screen with four rows, each of which opens its settings activity when
 * AppModel.isLogin() is true and the login screen otherwise. The change-password row instead opens
 * a dialog whose confirm button sends the user id with the old and new password under code 1019. A
 * success reply clears AppModel's static state and the stored password, then opens the login
 * screen. A failure reply only shows a toast.
 */
package com.beltanex.ccit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.log.MyLog;
import com.beltanex.ccit.activity.LoginActivity;
import com.beltanex.ccit.activity.PersonInformationActivity;
import com.beltanex.ccit.activity.PrivacySetActivity;
import com.beltanex.ccit.activity.RemindSetActivity;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.CustomDialog;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.HashMap;
import java.util.Map;

public class SettingFragment extends BaseFragment implements android.view.View.OnClickListener{
	
	/**
	 * Log tag taken from the class's simple name.
	 */
	private static final String TAG = SettingFragment.class.getSimpleName();
	private RelativeLayout 	personInfromation; //个人信息设置
	private RelativeLayout 	remindSet; //提醒设置
	private RelativeLayout 	privacySet; //隐私设置
	private RelativeLayout	changePassword; //修改密码
	private TitleBar		mTitleBar;
	private ImageView		imBelowLine;
	
	
	public static SettingFragment newInstance(){
		SettingFragment fragment = new SettingFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MyLog.e(TAG, "create SettingFragment...");
		View view = inflater.inflate(R.layout.fragment_setting, container, false);
		mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
		mTitleBar.setmActivity(getActivity());
		mTitleBar.setTitleName("设置");
		mTitleBar.showBtnLeft(false);
		personInfromation = (RelativeLayout) view.findViewById(R.id.rel_set_personinfo);
		remindSet = (RelativeLayout) view.findViewById(R.id.rel_set_remind_set);
		privacySet = (RelativeLayout) view.findViewById(R.id.rel_set_privacy);
		imBelowLine = (ImageView) view.findViewById(R.id.im_divide_line);
		changePassword = (RelativeLayout) view.findViewById(R.id.rel_personinfo_changepassword);
		// All four rows share this fragment as their click listener, and onClick tells them apart
		// by view id.
		changePassword.setOnClickListener(this);
		personInfromation.setOnClickListener(this);
		remindSet.setOnClickListener(this);
		privacySet.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		switch (msg.what) {
		// Only the password change is handled; the saved password is blanked and the static state
		// cleared before login opens, so the old credentials are not kept.
		case 1019:
			hideProgress();
			showToast("修改成功");
			// 清除静态变量里的值
			AppModel.clearStaticVariable();
			AppModel.setPrefString("login_user_password", "");
			Intent intent = new Intent(getActivity(),LoginActivity.class);
			// CLEAR_TOP with SINGLE_TOP brings an existing LoginActivity forward and removes the
			// activities above it in the task.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		}
		
		
	}

	@Override
	protected void onErrorMessage(Message msg) {
		// The dialog has already been dismissed, so a failed change shows only this toast and the
		// user must open the dialog again.
		switch (msg.what) {
		case 1019:
			showToast("网络异常");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Built on every click but used only by the password dialog: full width, height wrapping
		// its content.
		LinearLayout.LayoutParams psram=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		Intent privacyintent;
		Intent personintent;
		Intent intent;
		Intent remindintent;
		// Each case has the same shape: logged in opens the row's screen, otherwise LoginActivity
		// opens, with the same flags either way.
		switch(v.getId()){
		case R.id.rel_set_privacy://隐私设置
			if (AppModel.isLogin()) {
				privacyintent = new Intent(getActivity(), PrivacySetActivity.class);
				privacyintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(privacyintent);
			} else {
				privacyintent = new Intent(getActivity(), LoginActivity.class);
				privacyintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(privacyintent);
			}
			break;
		case R.id.rel_set_personinfo://个人信息
			if (AppModel.isLogin()) {
				personintent  = new Intent(getActivity(), PersonInformationActivity.class);
				personintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(personintent);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			break;
		case R.id.rel_set_remind_set://提醒设置
			if (AppModel.isLogin()) {
				remindintent  = new Intent(getActivity(), RemindSetActivity.class);
				remindintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(remindintent);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			break;
		case R.id.rel_personinfo_changepassword://修改密码
			if (AppModel.isLogin()) {
				showChangePasswordDialog(psram);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			break;
		}
	}

	/** 修改密码: the dialog's old and new password are sent with code 1019. */
	private void showChangePasswordDialog(LinearLayout.LayoutParams params) {
		// The fields are looked up after setContentView so they exist, and are final so the button
		// listeners can read them.
		final CustomDialog dialog = new CustomDialog(getActivity());
		dialog.setTitleName(getString(R.string.chang_password));
		dialog.setContentView(R.layout.dialog_chang_password, params);
		final EditText oldPassword = (EditText) dialog.getContentView().findViewById(R.id.input_old_password);
		final EditText newPassword = (EditText) dialog.getContentView().findViewById(R.id.input_new_password);
		dialog.setButton("取消", R.drawable.btn_cancel_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog and sends nothing.
				dialog.dismiss();
			}
		});
		dialog.setButton("确定", R.drawable.btn_ok_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are sent as typed, so empty input goes out as empty strings.
				Map<String, Object> passwd = new HashMap<String, Object>();
				passwd.put("userId", AppModel.getUserId());
				passwd.put("oldPasswd", oldPassword.getText().toString());
				passwd.put("newPasswd", newPassword.getText().toString());
				HttpRequestParam param = new HttpRequestParam();
				param.setUrl("/user/update/passwd/new");
				param.setWhat(1019);
				param.setParams(passwd);
				// The handler is registered before sending so the reply reaches this fragment; the
				// dialog closes at once, before any reply arrives.
				AppController.setUIHandler(1019, mHandler);
				AppController.sendRequest(param);
				dialog.dismiss();
			}
		});
	}
}
