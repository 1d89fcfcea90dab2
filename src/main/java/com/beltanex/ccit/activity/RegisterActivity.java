/*
 * Runs the alumni registration screen: it collects an account, a password, a name and an optional
 * entry year, and sends them to the server. The year is chosen in a number-picker dialog and
 * stored as text in the year field, which doRegister later parses back to an integer. Only the
 * account, password and name are required, and a failed check shows one toast and sends nothing.
 * The request is tagged 1015, and onSuccessMessage and onErrorMessage act only on that tag. On
 * success the trimmed account goes back to the caller as the "key_account" extra with RESULT_OK,
 * and the screen closes.
 */
package com.beltanex.ccit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.util.CallSystemUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.UserRegisterDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.CustomDialog;
import com.beltanex.ccit.widget.CustomEditText;
import com.beltanex.ccit.widget.NumberPicker;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.util.Calendar;

/**
 * 校友注册
 */
public class RegisterActivity extends BaseActivity {

	private TitleBar mTitleBar;

	private TextView mStart;

	private Button mSubmit;

	private CustomEditText mName;

	private CustomEditText mAccount;

	private CustomEditText mPassword;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}

	@Override
	protected void initWidget() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setmActivity(this);
		mTitleBar.showBtnLeft(true);
		mTitleBar.setTitleName("校友注册");
		mAccount = (CustomEditText) findViewById(R.id.register_account_text);
		mPassword = (CustomEditText) findViewById(R.id.register_password_text);
		mName = (CustomEditText) findViewById(R.id.register_name_text);
		mStart = (TextView) findViewById(R.id.register_start_text);
		mSubmit = (Button) findViewById(R.id.register_submit);
		mStart.setOnClickListener(startListener);
		mSubmit.setOnClickListener(registerListener);
	}

	private View.OnClickListener registerListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			doRegister();
		}
	};

	private View.OnClickListener startListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			// The soft keyboard is hidden first so it does not cover the picker dialog.
			CallSystemUtil.hideInputMethod(RegisterActivity.this);
			final CustomDialog dialog = new CustomDialog(RegisterActivity.this);
			dialog.setTitleName("选择入校年份");
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			dialog.setContentView(R.layout.dialog_number_picker, params);
			final NumberPicker np = (NumberPicker) dialog.getContentView().findViewById(R.id.numberPicker);
			// The range runs from 1934 to the current calendar year, so the newest year that can
			// be chosen is always this year.
			np.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
			np.setMinValue(1934);
			np.setFocusable(true);
			// With wrapping off, scrolling stops at 1934 or at the current year instead of jumping
			// from one end to the other.
			np.setWrapSelectorWheel(false);
			np.setFocusableInTouchMode(true);
			// The tag holds the year confirmed last time, so the picker reopens on it; on first
			// opening it starts at the current year.
			if (v.getTag() != null) {
				int year = (Integer) v.getTag();
				np.setValue(year);
			} else {
				np.setValue(np.getMaxValue());
			}
			dialog.setButton("取消", R.drawable.btn_cancel_selector, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setButton("确定", R.drawable.btn_ok_selector, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The year is shown as plain digits, for example 2010 becomes "2010", which
					// doRegister turns back into a number.
					mStart.setText(np.getValue() + "");
					// remember the chosen year on the year field for the next opening
					v.setTag(np.getValue());
					dialog.dismiss();
				}
			});
		}
	};

	@Override
	protected void initializedData() {
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		switch (msg.what) {
		case 1015:
			doRegisterDone();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		switch (msg.what) {
		case 1015:
			doRegisterError(msg);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads all four fields trimmed; only the first three are validated, and the year may be left
	 * blank.
	 */
	private void doRegister() {
		String acc = mAccount.getText().toString().trim();
		String pwd = mPassword.getText().toString().trim();
		String name = mName.getText().toString().trim();
		String year = mStart.getText().toString().trim();
		if (check(acc, pwd, name)) {
			CallSystemUtil.hideInputMethod(this);
			showProgress("正在注册...");
			HttpRequestParam param = new HttpRequestParam();
			UserRegisterDto userRegisterDto = new UserRegisterDto();
			userRegisterDto.setAccount(acc);
			userRegisterDto.setPasswd(pwd);
			userRegisterDto.setName(name);
			// The entry year is only sent when the field holds text, which the picker's OK button
			// writes as digits.
			if (StringUtil.notEmpty(year)) {
				userRegisterDto.setInYear(Integer.valueOf(year));
			}

			param.setUrl("/user/register/new");
			param.setWhat(1015);
			param.setParams(userRegisterDto);
			// mHandler is registered for tag 1015 before sending, so the reply carrying that tag
			// is routed back to this screen.
			AppController.setUIHandler(Integer.valueOf(1015), mHandler);
			AppController.sendRequest(param);
		}
	}

	private void doRegisterDone() {
		hideProgress();
		showToast("注册成功");
		Intent intent = new Intent();
		// The account is read again from the field, trimmed the same way as when it was sent, and
		// handed to the caller to reuse.
		intent.putExtra("key_account", mAccount.getText().toString().trim());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void doRegisterError(Message msg) {
		// The error payload is a server code, which AppModel maps to a message; the toast is
		// skipped when the lookup is empty, but the progress is hidden either way.
		String code = (String) msg.obj;
		if (StringUtil.notEmpty(AppModel.getServerErrorMsg(code))) {
			showToast(AppModel.getServerErrorMsg(code));
		}
		hideProgress();
	}

	/**
	 * Fields are checked in order account, password, name, and only the first empty one is
	 * reported; for example account "a" with an empty password shows the password toast and
	 * returns false.
	 */
	private boolean check(String account, String password, String name) {
		boolean result = false;
		if (StringUtil.isEmpty(account)) {
			showToast("账号不能为空");
		} else if (StringUtil.isEmpty(password)) {
			showToast("密码不能为空");
		} else if (StringUtil.isEmpty(name)) {
			showToast("姓名不能为空");
		} else {
			result = true;
		}
		return result;
	}
}
