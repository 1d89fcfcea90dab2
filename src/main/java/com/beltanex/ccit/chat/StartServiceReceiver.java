/*
 * Starts the chat service on any broadcast it receives, marking the start with reason "boot" and
 * the BIND_CONNECTED code so that the service connects.
 */
package com.beltanex.ccit.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The service is looked up by action string, and setPackage limits the lookup to this app.
		Intent service = new Intent("com.x.chat.chat.ChatService");
		service.setPackage(context.getPackageName());
		service.putExtra("reason", "boot");
		service.putExtra("key_chat_send_what", ChatWhat.BIND_CONNECTED);
		context.startService(service);
	}
}
