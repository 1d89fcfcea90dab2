/*
 * Login screen. The fields are prefilled from saved preferences, and the account and password must
 * both be non-empty. A request tagged 1000 is sent through AppController, whose reply reaches
 * onSuccessMessage or onErrorMessage through mHandler. On success the user id, the account and,
 * optionally, the password are saved, the chat service is started and the screen closes. The
 * register button opens RegisterActivity with request code 107, and the account it returns is
 * filled into the form.
 */
package com.beltanex.ccit.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.dto.SystemInfo;
import com.beltanex.android.framework.util.CallSystemUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.application.DataApplication;
import com.beltanex.ccit.chat.ChatClient;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.UserDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

/**
 * Class Description: 登陆
 */
public class LoginActivity extends BaseActivity {
	
	private static final String TAG = LoginActivity.class.getSimpleName();

	//通用title布局控制器
	private TitleBar mTitleBar;
	//登录账号
	private EditText mAccount;
	//登录密码
	private EditText mPassword;
	
	//选择记住密码
	private CheckBox mSavePassword;
	//选择自动登录
	private CheckBox mAutoLogin;
	//注册按钮
	private Button mRegister;
	//登录按钮
	private Button mLogin;
	//忘记密码
	private TextView mForgetPassword;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initWidget() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setmActivity(this);
		mTitleBar.showBtnLeft(true);
		mTitleBar.setTitleName("登录");
		
		mAccount = (EditText) findViewById(R.id.login_account_text);
		mPassword = (EditText) findViewById(R.id.login_password_text);
		mLogin = (Button) findViewById(R.id.login_login);
		mRegister = (Button) findViewById(R.id.login_register);
		
		mSavePassword = (CheckBox) findViewById(R.id.login_save_password);
		mAutoLogin = (CheckBox) findViewById(R.id.login_auto_login);
		mForgetPassword = (TextView) findViewById(R.id.login_forget_password);
		
		mLogin.setOnClickListener(loginClickListener);
		// Checking auto-login forces remember-password on. Unchecking it leaves remember-password
		// as it is.
		mAutoLogin.setOnCheckedChangeListener(autoLoginCheckedChangeListener);
		mRegister.setOnClickListener(registerListener);
	}

	@Override
	protected void initializedData() {
		mAccount.setText(AppModel.getPrefString("login_user_account",""));
		// This is empty when remember-password was off at the last successful login, because
		// handlerUserLoginIntent then stores "".
		mPassword.setText(AppModel.getPrefString("login_user_password",""));
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		switch (msg.what) {
		// 1000 is the same id that doLogin passes to setWhat and setUIHandler.
		case 1000:
			doLoginDone(msg);
			break;
		}
		// The progress dialog from doLogin is hidden for every message, whatever its what.
		hideProgress();
	}

	@Override
	protected void onErrorMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			// For request 1000 the error payload is a server code string. Its mapped message is
			// shown if one exists, and otherwise a generic busy toast.
			String code = (String) msg.obj;
			if(StringUtil.notEmpty(AppModel.getServerErrorMsg(code))){
				showToast(AppModel.getServerErrorMsg(code));
			}else{
				showToast("服务器忙请稍候重试");
			}
			break;
		}
		hideProgress();
	}
	
	/**=======================定义按钮点击事件=========================*/
	
	private View.OnClickListener loginClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			doLogin();
		}
	};
	
	private View.OnClickListener registerListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
			// 107 is matched in onActivityResult to read back the newly registered account.
			startActivityForResult(intent, 107);
		}
	};
	
	private CompoundButton.OnCheckedChangeListener autoLoginCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				mSavePassword.setChecked(isChecked);
			}
		}
	};
	
	/**===========================登录操作=================================*/
	
	boolean checkAccountAndPwd(String account, String password) {
		// The account is checked before the password, so at most one toast appears and the request
		// is sent only when both are non-empty.
		boolean result = false;
		if (StringUtil.isEmpty(account))
			this.showToast("请输入账号");
		else if (StringUtil.isEmpty(password))
			this.showToast("请输入密码");
		else
			result = true;
		return result;
	}
	
	private void doLogin(){
		CallSystemUtil.hideInputMethod(this);
		String acc = mAccount.getText().toString();
		String pwd = mPassword.getText().toString();
		boolean validation = checkAccountAndPwd(acc, pwd);
		if(validation){
			showProgress("努力登录中...");
			HttpRequestParam param = new HttpRequestParam();
			UserDto userDto = new UserDto();
			userDto.setAccount(acc);
			userDto.setPasswd(pwd);
			// The device id travels with the credentials in the UserDto request body.
			userDto.setDeviceId(SystemInfo.DEVICE_ID);
			param.setUrl("/ccit/singleLogin/login");
			param.setWhat(1000);
			param.setParams(userDto);
			// The handler is registered under 1000 before sending, so the reply is routed back to
			// this activity's onSuccessMessage or onErrorMessage.
			AppController.setUIHandler(1000, mHandler);
			AppController.sendRequest(param);
		}
	}
	
	private void doLoginDone(Message msg){
		// Success is judged by whether AppModel holds a user after the reply. If it is null,
		// msg.obj is treated as an error code, and nothing is shown when no message is mapped to
		// it.
		UserDto userDto = AppModel.getUserDto();
		if(userDto != null){
			handlerUserLoginIntent(userDto);
			showToast("登录成功");
			this.finish();
		}else{
			String code = (String) msg.obj;
			if(StringUtil.notEmpty(AppModel.getServerErrorMsg(code))){
				showToast(AppModel.getServerErrorMsg(code));
			}
		}
	}
	
	/**
	 * Persists the login. The user id is turned into a string by concatenation. The password field
	 * text is stored only when remember-password is checked, and otherwise "" overwrites any
	 * earlier saved password. The chat service is then started with the application context.
	 */
	private void handlerUserLoginIntent(UserDto loginDto) {
		// 保存登录用户ID
		AppModel.setPrefString("login_user_bind_id", loginDto.getUserId()+"");
		// 保存登录账号
		AppModel.setPrefString("login_user_account", loginDto.getAccount());
		// 保存登录密码
		AppModel.setPrefString("login_user_password", mSavePassword.isChecked() ? mPassword.getText().toString() : "");
		//开启聊天服务
		ChatClient.startChatService(DataApplication.application);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A returned account from registration replaces the form, clears the password and unchecks
		// both options, so a new account starts with nothing remembered.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 107:
				if(data != null){
					String acc = data.getStringExtra("key_account");
					mAccount.setText(acc);
					mPassword.setText("");
					mSavePassword.setChecked(false);
					mAutoLogin.setChecked(false);
				}
				break;
			}
		}
	}
	
}
