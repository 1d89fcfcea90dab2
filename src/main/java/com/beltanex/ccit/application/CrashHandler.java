/*
 * Installs itself as the process-wide uncaught exception handler. On a crash it shows a toast for
 * out-of-memory or null-pointer errors, posts a crash report, waits, then ends all activities and
 * kills the process. init must run first, because it stores the context the toast uses and
 * captures the previous default handler.
 */
package com.beltanex.ccit.application;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.beltanex.android.framework.dto.SystemInfo;
import com.beltanex.android.framework.log.MyLog;
import com.beltanex.android.framework.util.HttpConnectionManager;
import com.beltanex.ccit.domain.CrashLog;
import com.beltanex.ccit.model.AppModel;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告.
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	// CrashHandler实例
	private static CrashHandler INSTANCE = new CrashHandler();
	// 程序的Context对象
	private static Context mContext;

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * 注册
	 */
	public void init(Context context) {
		mContext = context;
		// The previous handler must be read before it is replaced, or the fallback in
		// uncaughtException would be lost.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		MyLog.e(TAG, "应用异常崩溃-----------------------");
		ex.printStackTrace();
		// handleException returns true for any non-null throwable, so the previous handler is used
		// only when the throwable is null.
		if (!handleException(ex) && mDefaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// The 3 s pause gives the background thread started by handleException time to
				// show its toast and send the report before the process is killed below.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e("AppHandler", "error : ", e);
			}
		}
		// This runs on both branches, so the process ends even after the previous handler returns.
		DataApplication.killAllActivitys();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(final Throwable ex) {
		if (ex == null) {
			return false;
		}
		// The work runs on a new thread. Looper.prepare gives that thread the message loop Toast
		// requires, and Looper.loop keeps the thread alive so the toast can appear.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				if (ex != null && ex instanceof OutOfMemoryError) {
					Toast.makeText(mContext, "当前内存不足请重新登录", Toast.LENGTH_LONG).show();
				} else if (ex != null && ex instanceof NullPointerException) {
					Toast.makeText(mContext, "当前数据异常请重新登录", Toast.LENGTH_LONG).show();
				}
				sendErrorLog(ex);
				Looper.loop();
			}
		}.start();
		return true;
	}

	private void sendErrorLog(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		StackTraceElement[] arr = ex.getStackTrace();
		String LINE_END = System.getProperty("line.separator");
		if (arr != null && arr.length > 0) {
			for (int i = 0; i < arr.length; i++) {
				sb.append(arr[i].toString()).append(LINE_END);
				// Breaking after index 40 caps the trace at 41 frames; a 100-frame trace yields
				// frames 0 to 40.
				if (i == 40) {
					break;
				}
			}
		}
		String exceptionStr = ex.toString();
		// The body is the throwable's text, a semicolon and a line break, followed by the frames,
		// one per line.
		String ERROR_BODY = new StringBuilder(String.valueOf(exceptionStr)).append(";").append(LINE_END).append(sb.toString()).toString();
		String serverURL = "http://203.0.113.10:8080/newactiveschool/sys/common/app/crash/log";
		CrashLog log = new CrashLog();
		log.setAppVersion(SystemInfo.VERSION_NAME);
		log.setDeviceId(SystemInfo.DEVICE_ID);
		log.setDeviceManufacturer(SystemInfo.MANUFACTURER);
		log.setDeviceModel(SystemInfo.MODEL);
		log.setNetworkCountryIso(SystemInfo.NETWORK_COUNTRY_ISO);
		log.setNetworkOperatorName(SystemInfo.NETWORK_OPERATOR_NAME);
		log.setPhoneNumber(SystemInfo.PHONE_NUMBER);
		log.setPhoneType(SystemInfo.PHONE_TYPE + "");
		log.setSystemName(1);
		log.setSystemVersion(android.os.Build.VERSION.RELEASE);
		log.setUserId(AppModel.getUserId());
		log.setCrashInfo(ERROR_BODY);
		HttpConnectionManager.sendHttpRequest(com.beltanex.android.framework.environment.AppEnvironmentConfig.toHost(serverURL), log);
	}

}
