/*
 * Routes each handler message to one of two abstract hooks that subclasses implement. Two negative
 * codes only show a toast. -404 becomes an error for the request code held in arg2, and any other
 * code counts as a success. Subclasses then switch on msg.what to match the request codes they
 * sent.
 */
package com.beltanex.ccit.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;

import com.beltanex.android.framework.fragment.AppBaseFragment;
import com.beltanex.ischool.ccit.R;

/**
 * Fragment基类
 */
public abstract class BaseFragment 	extends AppBaseFragment {
	
	/**
	 * handler事件触发
	 * @see com.beltanex.android.framework.fragment.AppBaseFragment#onHandleMessage(android.os.Message)
	 */
	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case -1002:
			showToast(R.string.toast_server_refuse);
			break;
		case -1001:
			showToast(R.string.toast_connection_timeout);
			break;
		// For -404, arg2 holds the failed request's own code. Copying it into what lets
		// onErrorMessage switch on the same codes as onSuccessMessage: a failed 1046 request
		// arrives as what -404 with arg2 1046, and reaches onErrorMessage with what 1046.
		case -404:
			int errorWhat = msg.arg2;
			msg.what = errorWhat;
			onErrorMessage(msg);
			break;
		default:
			// All other codes, including request codes such as 1046, go to onSuccessMessage.
			onSuccessMessage(msg);
			break;
		}
	}
	
	/**
	 * 连接失败提示
	 */
	private void showConnFailedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.toast_network_error);
		builder.setCancelable(false);
		builder.setTitle("");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null) {
					dialog.dismiss();
				}
				getActivity().finish();
			}
		});
		AlertDialog connFailDlg = builder.create();
		connFailDlg.show();
	}
	
	/**
	 * 服务器无响应
	 */
	private void showConnectionTimeout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("服务器无响应请稍候重试！");
		builder.setTitle("提示信息:");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null) {
					dialog.dismiss();
				}
				getActivity().finish();
			}
		});
		AlertDialog connFailDlg = builder.create();
		connFailDlg.show();
	}
	
	/**
	 * 成功返回信息
	 * @param msg
	 */
	protected abstract void onSuccessMessage(Message msg);
	
	/**
	 * 失败信息处理
	 * @param msg
	 */
	protected abstract void onErrorMessage(Message msg);
}
