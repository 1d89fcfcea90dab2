/*
 * Gives fragments a Handler that forwards every message to the subclass's onHandleMessage, plus
 * helpers for a loading dialog, long toasts and one-button alerts. The dialogs and toasts are all
 * built from getActivity(), so they need the fragment to be attached. mHandler is created with the
 * fragment, on the thread that constructs it.
 */
package com.beltanex.android.framework.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * 所有Fragment的基类
 */
public abstract class AppBaseFragment extends Fragment {
	/** 上下文  */
	protected Context mContext;
	/** 主Handler  */
	public MainHandler mHandler = new MainHandler();

	/**
	 * 主Handler,把消息交给onHandleMessage处理
	 */
	@SuppressLint("HandlerLeak")
	public class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the looper of the thread that created mHandler, usually the main thread.
			onHandleMessage(msg);
		}
	}

	/**
	 * 子类实现该方法，以处理消息
	 * 
	 * @param msg
	 *          消息
	 */
	protected abstract void onHandleMessage(Message msg);

	/**
	 * 发一个空消息
	 *
	 * @param msgid 消息ID
	 */
	public void sendEmptyMessage(int msgid) {
		// The message carries only what = msgid, with no payload. It reaches onHandleMessage
		// asynchronously.
		mHandler.sendEmptyMessage(msgid);
	}

	/** Loading对话框 */
	private ProgressDialog mProgressDialog;

	/**
	 * 创建带消息的Loading对话框
	 */
	private ProgressDialog createProgressDialog(String message) {
		// getActivity() must be non-null here, or building the dialog fails.
		ProgressDialog progressdialog = new ProgressDialog(getActivity());
		// Cancelable, so the back key can close it without hideProgress being called.
		progressdialog.setCancelable(true);
		progressdialog.setMessage(message);
		return progressdialog;
	}

	/**
	 * 显示Loading对话框
	 */
	public void showProgress(String message) {
		// Each call builds a new dialog and keeps only the latest reference, so hideProgress
		// dismisses only the most recent one.
		mProgressDialog = createProgressDialog(message);
		mProgressDialog.show();
	}

	/**
	 * 隐藏Loading对话框
	 */
	public void hideProgress() {
		// The null check covers calling this before showProgress has ever run.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 显示长Toast提示
	 *
	 * @param s
	 *          Toast显示的内容
	 */
	public void showToast(String s) {
		Toast.makeText(getActivity(), s, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示长Toast提示
	 *
	 */
	public void showToast(int id) {
		Toast.makeText(getActivity(), id, Toast.LENGTH_LONG).show();
	}

	/**
	 * 创建确定类Alert弹出框
	 *
	 * @param title
	 *          标题
	 * @param msg
	 *          提示信息
	 */
	private AlertDialog createAlertDialog(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(msg);
		builder.setTitle(title);
		// The button only closes the dialog and reports no result to the caller.
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog d = builder.create();
		return d;
	}

	/**
	 * 显示确定类Alert弹出框
	 *
	 * @param title
	 *          标题
	 * @param msg
	 *          提示信息
	 */
	public void showAlert(String title, String msg) {
		AlertDialog d = createAlertDialog(title, msg);
		d.show();
	}

	/**
	 * 连接异常时的弹出框
	 */
	public void showConnectFailedAlert() {
		// Empty title; only the network-error message is shown.
		AlertDialog d = createAlertDialog("", "连接网络异常，请检查网络设置");
		d.show();
	}
}
