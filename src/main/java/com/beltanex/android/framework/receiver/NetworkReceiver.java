/*
 * Reacts to connectivity broadcasts by reading the active network, storing its availability, type
 * and subtype in AppEnvironmentConfig, and logging whether the device is online.
 */
package com.beltanex.android.framework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beltanex.android.framework.environment.AppEnvironmentConfig;
import com.beltanex.android.framework.log.MyLog;

/**
 * 网络变化的广播接后器,检测网络状态变化
 */
public class NetworkReceiver extends BroadcastReceiver {
	
	private static final String TAG = MyLog.createTag(NetworkReceiver.class.getSimpleName());

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
		boolean isOnLine = false;
		// With no active network the status is offline with type and subtype left at 0, and 0 is
		// also ConnectivityManager.TYPE_MOBILE, so the type means something only when online.
		int netWorkType = 0;
		int netWorkSubType = 0;
		if (netWorkInfo != null) {
			isOnLine = netWorkInfo.isAvailable();
			netWorkType = netWorkInfo.getType();
			netWorkSubType = netWorkInfo.getSubtype();			
		}
		AppEnvironmentConfig.setNetworkStatus(isOnLine, netWorkType, netWorkSubType);
		if (isOnLine) {
			MyLog.i(TAG, "网络状态已改变,当前为可用状态...");
		} else {
			MyLog.i(TAG, "网络状态已改变,当前为不可用状态...");
		}
	}

}
