/*
 * Reacts to a broadcast by restarting the chat service when a network is available, ChatClient
 * reports no connection and a bound account ID is stored. In every other case it only logs.
 */
package com.beltanex.ccit.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beltanex.android.framework.log.MyLog;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.model.AppModel;

/**
 * 时间广播接收器，连接断开时重新启动聊天服务
 */
public class ChatTimeTickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MyLog.log("--------------------收到了来自TimeTick的广播---->" + intent.getAction());
		if (NetUtils.hasNetwork(context) && !ChatClient.isConnected()) {
			// An empty default means no account is bound, and then nothing is started.
			String accountId = AppModel.getPrefString("login_user_bind_id", "");
			// 如果账号已经绑定，重新启动聊天服务进行连接
			if (StringUtil.notEmpty(accountId)) {
				ChatClient.startChatService(context);
			}
		} else {
			// Reached both when there is no network and when the client is already connected.
			MyLog.log("--------------------Socket连接正常---->");
		}
	}

}
