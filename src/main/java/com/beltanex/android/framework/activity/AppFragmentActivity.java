/*
 * A base activity that gives each subclass a fixed startup order and a message loop. onCreate
 * registers the activity with EveryoneApplication's shared activity list, sets the layout from
 * getLayoutId, then calls initWidget and then initializedData. Messages sent through
 * sendEmptyMessages, sendMessages or sendMessagesFileDownloadDone go to MainHandler, which passes
 * them on to the subclass's onHandleMessage. One progress dialog is created lazily and reused.
 * onDestroy dismisses that dialog and, by default, removes the activity from the shared list.
 */
package com.beltanex.android.framework.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.beltanex.android.framework.application.EveryoneApplication;
import com.beltanex.android.framework.constant.BaseContants;

public abstract class AppFragmentActivity extends FragmentActivity {

	/**
	 * When true, onDestroy calls killActivity, which takes this activity out of the application's
	 * list and calls finish; a subclass can set it to false to keep its entry.
	 */
	protected boolean onDestoryDoKill = true;
	/**
	 * Built while the activity is being constructed, so it binds to that thread's looper;
	 * onHandleMessage therefore runs on that thread, not on the sender's.
	 */
	protected MainHandler mHandler = new MainHandler();
	protected Context mContext;

	/**
	 * Null until the first showProgress; after that the same instance is reused.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers before any layout work, so getLastActivity and killAllActivitys can reach this
		// activity.
		EveryoneApplication.application.addActivity(this);
		// 设置窗口内容
		setContentView(getLayoutId());
		// Assigned after setContentView and before initWidget, so subclass init code can use
		// mContext, but it is null in field initialisers.
		mContext = this;
		// 初始化控件
		initWidget();
		// 初始化数据
		initializedData();
	}

	@Override
	protected void onDestroy() {
		if (onDestoryDoKill) {
			EveryoneApplication.application.killActivity(this);
		}
		// Dismisses any dialog that is still showing before the window is torn down.
		hideProgress();
		super.onDestroy();
	}

	/**
	 * 控制流程的操作
	 */
	protected abstract void onHandleMessage(Message msg);

	/**
	 * 获取窗口布局的资源Id
	 * 
	 * @return
	 */
	protected abstract int getLayoutId();

	/**
	 * 初始化控件
	 */
	protected abstract void initWidget();

	/**
	 * 初始化数据
	 */
	protected abstract void initializedData();

	/**
	 * 发送没有参数的Message
	 * 
	 * @param msgid
	 */
	public void sendEmptyMessages(int msgid) {
		mHandler.sendEmptyMessage(msgid);
	}

	/**
	 * 发送带消息内容的Message
	 * 
	 * @param msg
	 */
	public void sendMessages(Message msg) {
		mHandler.sendMessage(msg);
	}

	/**
	 * 发送文件下载完成的消息
	 */
	public void sendMessagesFileDownloadDone() {
		// Sends the value 999, which subclasses compare with msg.what in onHandleMessage.
		mHandler.sendEmptyMessage(BaseContants.SysMessageWhat.DOWNLOAD_FILE_DONE);
	}

	/**
	 * 创建配置ProgressDialog
	 * 
	 * @return
	 */
	private ProgressDialog createProgressDialog(String message) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setCancelable(true);
		dialog.setMessage(message);
		return dialog;
	}

	/**
	 * 显示进度条
	 * 
	 * @param message
	 */
	public void showProgress(String message) {
		// The message is applied again below, so a reused dialog shows the new text and not the
		// text from its first creation.
		if (mProgressDialog == null) {
			mProgressDialog = createProgressDialog(message);
		}
		mProgressDialog.setMessage(message);
		mProgressDialog.show();
	}

	/**
	 * 隐藏进度条
	 */
	public void hideProgress() {
		if (mProgressDialog != null) {

			mProgressDialog.dismiss();
		}
	}

	/**
	 * 显示Toast
	 * 
	 * @param s
	 */
	public void showToast(String s) {
		Toast.makeText(this, s, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示Toast
	 * 
	 * @param resid
	 */
	public void showToast(int resid) {
		Toast.makeText(this, resid, Toast.LENGTH_LONG).show();
	}

	/**
	 * 创建Alert对话框
	 * 
	 * @param title
	 * @param msg
	 * @return AlertDialog AlertDialog
	 */
	private AlertDialog createAlertDialog(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle(title);
		// The only button just closes the dialog; it has no other action.
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		return alert;
	}

	/**
	 * 显示Alert对话框
	 * 
	 * @param title
	 * @param msg
	 */
	public void showAlert(String title, String msg) {
		AlertDialog alert = this.createAlertDialog(title, msg);
		alert.show();
	}


	/**
	 * 显示连接服务器异常
	 */
	public void showConnectFailedAlert() {
		// Uses an empty title, so only the fixed network-error message is shown.
		AlertDialog alert = this.createAlertDialog("", "连接网络异常，请检查网络设置");
		alert.show();
	}

	public class MainHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			onHandleMessage(msg);
		}

	}

}
