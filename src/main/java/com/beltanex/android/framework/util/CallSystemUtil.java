/*
 * Wraps system intents and services for common actions: hiding the soft keyboard, opening the
 * dialer, sharing text, going to the home screen and killing the process. The dial and share
 * methods start activities from the global EveryoneApplication.application context rather than an
 * Activity, which is why they add FLAG_ACTIVITY_NEW_TASK.
 */
package com.beltanex.android.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.beltanex.android.framework.application.EveryoneApplication;

/**
 * 调用系统功能的工具类
 */
public class CallSystemUtil {

	/**
	 * 隐藏软键盘
	 * 
	 * @param activity
	 */
	public static void hideInputMethod(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view, the decor view's window token is used so the keyboard can still be
		// hidden.
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 打开拨号界面并填入号码
	 * 
	 * @param number 电话号码
	 */
	public static void callTel(String number) {
		// ACTION_DIAL only fills in the number; the user must still press call, so no call
		// permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		// Required because the application context is not an Activity; without it startActivity
		// throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		EveryoneApplication.application.startActivity(intent);
	}

	/**
	 * 通过系统分享发送文字
	 * 
	 * @param text 分享内容
	 */
	public static void callSendShareMsg(String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(intent, "分享");
		// The chooser, not the inner intent, is what gets started, so it is the one that needs
		// NEW_TASK.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		EveryoneApplication.application.startActivity(chooser);
	}

	/**
	 * 应用退到后台(回到桌面),不退出
	 * 
	 * @param activity
	 */
	public static void appIntoBackgroud(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * 结束应用进程
	 */
	public static void exitSystem() {
		// Kills the current process at once; no activity lifecycle callbacks run afterwards.
		Process.killProcess(Process.myPid());
	}
}
