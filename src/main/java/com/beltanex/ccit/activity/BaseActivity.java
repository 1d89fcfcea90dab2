/*
 * Base activity that looks up the audio service, the vibrator and screen metrics in onCreate,
 * loads one notification sound into a SoundPool and releases that pool in onDestroy. Incoming
 * handler messages are routed by their what code. Network refusal and timeout show a toast and
 * hide the progress indicator. Code -404 goes to onErrorMessage with the server's own code, 225
 * opens the signed-in-elsewhere dialog, and anything else goes to onSuccessMessage. Subclasses
 * supply the layout id, widget setup, data setup and those two message callbacks.
 */
package com.beltanex.ccit.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;

import com.beltanex.android.framework.activity.AppFragmentActivity;
import com.beltanex.ccit.application.DataApplication;
import com.beltanex.ccit.widget.CustomDialog;
import com.beltanex.ischool.ccit.R;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppFragmentActivity {
	private static final String TAG = BaseActivity.class.getSimpleName();
	
	private int sound;
	
	private SoundPool sp;
	
	private AudioManager mgr;

	// 震动器
	protected Vibrator vibrator;

	protected DisplayMetrics dm;

	/**
	 * Default width; onCreate replaces it with half the screen width in pixels.
	 */
	protected int displayWidth = 240;

	/**
	 * Static, so each activity's onCreate overwrites the value shared by every instance.
	 */
	public static int densityDpi;

	public static float density;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mgr == null) {
			mgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		}
		if (vibrator == null) {
			vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		}
		if (dm == null) {
			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			// Half the width, e.g. a 1080-pixel-wide display gives 540.
			displayWidth = dm.widthPixels / 2;

			density = dm.density;

			densityDpi = dm.densityDpi;
		}
		
		// A pool is created only when none exists; onDestroy releases it and sets it back to null.
		initSoundPool();
		
	}
	
	@Override
	protected void onDestroy() {
		if (sp != null) {
			sp.release();
			sp = null;
		}
		super.onDestroy();
	}
	
	protected void playSound() {
		try {
			// Any failure is printed and swallowed, such as sp being null after onDestroy, so a
			// missing sound never stops the caller.
			float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			sp.play(sound, streamVolumeCurrent, streamVolumeCurrent, 1, 0, 1f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected abstract void onSuccessMessage(Message msg);

	protected abstract void onErrorMessage(Message msg);
	
	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case -1002: // 服务器拒绝连接
			showToast(R.string.toast_server_refuse);
			hideProgress();
			break;
		case -1001: // 连接超时
			showToast(R.string.toast_connection_timeout);
			hideProgress();
			break;
		case -404://服务器返回错误
			// -404 carries the server's error code in arg2; copying it into what lets
			// onErrorMessage see that code instead of -404.
			msg.what = msg.arg2;
			onErrorMessage(msg);
			break;
		case 225: // 账号已在别处登录
			// This case neither hides the progress indicator nor calls either callback.
			showOfflineConfirmDialog();
			break;
		default:
			onSuccessMessage(msg);
			break;
		}
	}
	
	@Override
	protected abstract int getLayoutId();

	@Override
	protected abstract void initWidget();

	@Override
	protected abstract void initializedData();
	
	//初始化提示音
	private void initSoundPool() {
		if (sp == null) {
			// The pool plays at most one stream at a time on the music stream; load returns the id
			// that playSound later plays, and loading is asynchronous.
			sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			sound = sp.load(mContext, R.raw.punch, 1);
		}
	}
	
	/**
	 * 展示无法连接服务器的对话框
	 */
	private void showConnFailedDialog () {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.toast_network_error);
		// Not cancelable, so the only way out is the button, which also finishes this activity.
		builder.setCancelable(false);
		builder.setTitle("");
		
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialog != null) {
							dialog.dismiss();
						}
						finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * 服务器连接超时
	 */
	private void showConnectionTimeout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("服务器无响应请稍候重试！");
		builder.setTitle("提示信息:");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null)
					dialog.dismiss();
				// Confirming dismisses the dialog and closes this activity.
				finish();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * 登陆了别处的用户
	 */
	private void showOfflineConfirmDialog() {
		final CustomDialog dialog = new CustomDialog(BaseActivity.this);
		dialog.setTitleName("您的账号已在别处登录");
		dialog.setButton("我知道了", R.drawable.btn_ok_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setButton("重新登录", R.drawable.btn_ok_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Login is started from the application context on top of this activity, which is
				// not finished.
				Intent intent = new Intent(DataApplication.application, LoginActivity.class);
				startActivity(intent);
			}
		});
	}

}
