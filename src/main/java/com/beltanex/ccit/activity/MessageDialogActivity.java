/*
 * Shows a pushed message as a dialog that can appear over the lock screen and turn the screen on.
 * The title and content come from the intent extras, and either one falls back to a fixed text
 * when empty. Confirm opens MessageActivity if the user is logged in and SplashActivity otherwise;
 * cancel and back only close the dialog. onResume takes a full wake lock and disables the keyguard
 * if the device is locked, and onPause releases the wake lock and re-enables the keyguard, so the
 * two calls work as a pair.
 */
package com.beltanex.ccit.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ischool.ccit.R;

public class MessageDialogActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = AlarmAlertActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// 更改窗体所属的层级和布局方式，保证这里的对话框将锁屏界面覆盖住
		Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.activity_message_dialog);
		initViews();
	}
	/**
	 * These are created in onResume and released in onPause.
	 */
	private PowerManager.WakeLock mWakelock;
	private KeyguardManager.KeyguardLock kl;
	private KeyguardManager km;
	/* 初始化显示界面，并绑定事件到控件 */
	private void initViews() {
		TextView mTitle = (TextView) findViewById(R.id.title_left);
		TextView mContent = (TextView) findViewById(R.id.tv_note_content);
		Intent intent = getIntent();
		// The extras are assumed to be present; both keys are read from them.
		Bundle bundle = intent.getExtras();
		String title = bundle.getString("key_message_title");
		String content = bundle.getString("key_message_content");
		
		Drawable drawable = getResources().getDrawable(R.drawable.ic_launcher_dialog);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
		//设置对话框标题前图片
		mTitle.setCompoundDrawables(drawable, null, null, null);
		// The title and the content each fall back to the same fixed text when empty.
		if(StringUtil.isEmpty(title)){
			mTitle.setText("\u7cfb\u7edf\u6d88\u606f");
		}else{
			mTitle.setText(title);
		}
		if(StringUtil.isEmpty(content)){
			mContent.setText("\u7cfb\u7edf\u6d88\u606f");
		}else{
			mContent.setText(content);
		}
		// 取消按钮
		Button cancelBtn = (Button) findViewById(R.id.cancel_alarm);
		// 查看消息按钮
		Button confirmBtn = (Button) findViewById(R.id.confirm_alarm);
		cancelBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 取消按钮响应事件
		case R.id.cancel_alarm:
			finish();
			break;
		// 查看消息按钮响应事件，未登录时进入启动页
		case R.id.confirm_alarm:
			// The dialog finishes after starting either screen, so it does not stay behind them.
			if(AppModel.isLogin()){
				Intent intent = new Intent(this, MessageActivity.class);
				startActivity(intent);
			}else {
				Intent intentMsg = new Intent(this, SplashActivity.class);
				startActivity(intentMsg);
			}
			finish();
			break;
		}
	}

	/* 返回键按下的处理事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the dialog without opening anything.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 这里实现屏幕亮功能
		 // 获取电源管理器对象
        PowerManager pm = (PowerManager) this.getSystemService(this.POWER_SERVICE);
        // 获取PowerManager.WakeLock对象,后面的参数|表示同时传入多个值,
        //最后的是调试用的Tag
        mWakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "bright");
        // 点亮BackLight
        if (!mWakelock.isHeld()) {
            // Each onResume creates a new lock object, so this check guards only the current
            // instance.
            mWakelock.acquire();
        }
		km = (KeyguardManager) getSystemService(this.KEYGUARD_SERVICE);
        // The keyguard is disabled only while the device is in restricted input mode, that is,
        // locked.
        kl = km.newKeyguardLock("unLock");
        if(km.inKeyguardRestrictedInputMode()){
        	 //解锁
            kl.disableKeyguard();
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		// mWakelock is always set here, because onResume runs before onPause.
		if (mWakelock.isHeld()) {
		     // 释放WakeLock服务
	        mWakelock.release();
	       }
		if (kl != null) {
			// Re-enabling the keyguard restores the lock that onResume may have disabled.
			kl.reenableKeyguard();
		}
	}
}
