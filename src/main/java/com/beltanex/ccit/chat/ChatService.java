/*
 * Keeps a started, never-bound background service that drives the chat socket connection and posts
 * new-message notifications. Callers start it with an Intent whose int extra "key_chat_send_what"
 * holds a ChatWhat code. onStartCommand queues each Intent on ChatHandler, and onHandleIntent then
 * connects or disconnects ChatClient or shows or cancels the notification. A partial wake lock is
 * taken in onCreate and released in onDestroy, which also starts the service again. START_STICKY
 * together with the null-Intent branch means a restart by the system reconnects with
 * BIND_CONNECTED.
 */
package com.beltanex.ccit.chat;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.beltanex.android.framework.log.MyLog;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.activity.MainActivity;
import com.beltanex.ccit.activity.SplashActivity;
import com.beltanex.ccit.application.DataApplication;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ischool.ccit.R;

/**
 * SocketIo 客户端连接服务
 * 
 */
public class ChatService extends Service {

	private static final String TAG = ChatService.class.getSimpleName();

	/**
	 * Static copy of DataApplication.application, set in onCreate and read through getAppContext;
	 * it is null until the first onCreate runs.
	 */
	private static Application appContext;

	/**
	 * 系统通知ID
	 */
	private static int SHOW_NOTIFICATION_ID = 1001;

	/**
	 * Created in onCreate with the no-argument Handler constructor, so it runs on the service's
	 * main thread.
	 */
	private ChatHandler chatHandler;
	/**
	 * 通知管理对象
	 */
	private NotificationManager notificationManager;
	/**
	 * 网络状态监听广播
	 **/
	private ConnectionChangeReceiver connectionChangeReceiver;
	/**
	 * 唤醒锁
	 */
	private PowerManager.WakeLock wakeLock;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind; the service is only driven through startService
		// Intents.
		return null;
	}

	@Override
	public void onCreate() {
		MyLog.log("============================================chatService启动-->PID:" + android.os.Process.myPid());
		super.onCreate();
		appContext = DataApplication.application;
		/** 初始化Handler **/
		chatHandler = new ChatHandler();

		/** 注册网络状态监听广播 **/
		connectionChangeReceiver = new ConnectionChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here and unregistered in onDestroy; the pair must stay matched or
		// unregisterReceiver throws.
		registerReceiver(connectionChangeReceiver, intentFilter);

		/** 初始化唤醒锁 **/
		PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
		// The partial lock keeps the CPU running with the screen off; it is acquired without a
		// timeout and held until onDestroy.
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ChatService");
		wakeLock.acquire();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			/** service被系统杀死后会被重新拉起，但是Intent为Null **/
			MyLog.log(TAG, "--------------------------ChatService Intent is null");
			// A system restart passes a null Intent, so one is rebuilt with BIND_CONNECTED to
			// reconnect; appContext is already set because onCreate runs first.
			intent = new Intent(appContext, ChatService.class);
			intent.putExtra("key_chat_send_what", ChatWhat.BIND_CONNECTED);
		}
		MyLog.log(TAG, "--------ChatService.onStartCommand -->flags:" + flags + ",startId:" + startId);
		if (intent != null) {
			String reason = intent.getStringExtra("reason");
			MyLog.log(TAG, "--------------------------------reason:" + reason);
			// 如果是开机自动启动
			if (reason != null && reason.equals("boot")) {
				MyLog.log(TAG, "start service from boot ,need to login");
			}
			// The Intent travels as msg.obj and is handled later on the handler's thread, after
			// onStartCommand returns.
			Message msg = chatHandler.obtainMessage();
			msg.arg1 = startId;
			msg.obj = intent;
			chatHandler.sendMessage(msg);
		}
		// START_STICKY asks the system to recreate the service after it is killed, which leads to
		// the null-Intent case above.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		MyLog.log("============================================chatService已销毁");
		// 注销网络监听广播
		unregisterReceiver(connectionChangeReceiver);
		// 释放唤醒锁
		if (wakeLock != null) {
			wakeLock.release();
			// Clearing the field after release keeps a second onDestroy from releasing the lock
			// again.
			wakeLock = null;
		}
		// 重新启动服务
		Intent service = new Intent(getApplication(), ChatService.class);
		service.putExtra("key_chat_send_what", ChatWhat.BIND_CONNECTED);
		getApplication().startService(service);
	}

	public static Application getAppContext() {
		return appContext;
	}

	/**
	 * 显示新消息通知
	 * 
	 * @param intent
	 */
	private void showMsgNotification(Intent intent) {
		try {
			// With no ChatMsg under "key_chat_notification_msg" the result is null and nothing is
			// shown.
			ChatMsg msg = (ChatMsg) intent.getSerializableExtra("key_chat_notification_msg");
			if (msg != null) {
				// 获取通知标题
				String title = "";
				if ("1".equals(msg.getMsgType())) {
					if (StringUtil.notEmpty(msg.getTargetName())) {
						title = msg.getTargetName() + "发来的消息";
					} else {
						title = "好友发来的消息";
					}
				} else if ("2".equals(msg.getMsgType())) {
					if (StringUtil.notEmpty(msg.getTargetName())) {
						title = "[" + msg.getTargetName() + "]发来的消息";
					} else {
						title = "讨论组发来的消息";
					}
				} else if ("3".equals(msg.getMsgType())) {
					title = "系统消息";
				}

				// 根据消息类型、消息体类型获取消息内容
				String content;
				if ("1".equals(msg.getBodyType())) {
					content = msg.getMsg();
					if(StringUtil.notEmpty(content)){
						// A text body that contains inline image markup, such as "hi<img
						// src=...>", is shown only as "[表情]".
						if(content.contains("<img src=")){
							content="[表情]";
						}						
					}
				} else if ("2".equals(msg.getBodyType())) {
					content = "[图片]";
				} else if ("3".equals(msg.getBodyType())) {
					content = "[语音]";
				} else {
					// An unknown body type falls back to the raw message text.
					content = msg.getMsg();
				}

				// 显示通知
				showMsgNotification(title, content, msg);
			}
		} catch (Exception e) {
			// Any failure, including a wrong extra type, is only printed, so no notification
			// appears.
			e.printStackTrace();
		}
	}

	/**
	 * 显示消息通知
	 * 
	 * @param title
	 * @param msg
	 */
	private void showMsgNotification(String title, String msg, ChatMsg chatMsg) {
		if (notificationManager == null) {
			// Created lazily; the CANCEL_NOTIFICATION_MSG case shares the same field.
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}

		// 得到 Notification Builder
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		// 点击通知 跳转到该activity中，

		Intent intent = new Intent(this, SplashActivity.class);
		// Opens SplashActivity unless DataApplication reports a last activity, in which case it
		// opens MainActivity.
		if (DataApplication.getLastActivity() != null) {
			intent = new Intent(this, MainActivity.class);
		}

		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// 在新任务中打开，已存在任务时将其带到前台
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		// The tapped message reaches the opened activity under "key_chat_msg_obj".
		intent.putExtra("key_chat_msg_obj", chatMsg);

		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this request code, so the
		// extra always holds the newest message.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, SHOW_NOTIFICATION_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		// 必须携带，状态栏下拉显示title，跟content
		builder.setContentIntent(pendingIntent);
		builder.setTicker(title);
		// 设置内容
		builder.setContentTitle(title);
		builder.setContentText(msg);
		// 必须携带
		builder.setSmallIcon(R.drawable.ic_launcher);
		// 自动删除通知，即状态栏没有该提醒了
		builder.setAutoCancel(true);
		// 使用默认的声音、震动和指示灯
		builder.setDefaults(Notification.DEFAULT_ALL);
		Notification notificaton = builder.build();
		// Every message uses the same ID, so each notification replaces the previous one and
		// CANCEL_NOTIFICATION_MSG removes it.
		notificationManager.notify(SHOW_NOTIFICATION_ID, notificaton);

		// The flag is stored per account; account "u1" gives the key "u1_has_new_message", and
		// with no stored account the key is "_has_new_message".
		String key = AppModel.getPrefString("login_user_account", "") + "_" + "has_new_message";
		AppModel.setPrefBoolean(key, true);
	}

	private class ChatHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Messages whose obj is not an Intent are ignored.
			if (msg.obj != null) {
				if (msg.obj instanceof Intent) {
					MyLog.log(TAG, "收到ChatHandler消息");
					Intent msgIntent = (Intent) msg.obj;
					onHandleIntent(msgIntent);
				}
			}
		}
	}

	private void onHandleIntent(Intent intent) {
		/** 解析将Intent中的操作类型 **/
		int what = intent.getIntExtra("key_chat_send_what", 0);
		if (what != 0) {
			MyLog.log(TAG, "-----------------------------------------------ChatService HandleIntnet What:" + what);
			switch (what) {
			/** 连接绑定服务 **/
			case ChatWhat.BIND_CONNECTED:
				// The same code that the restart and boot paths send.
				ChatClient.connectServer();
				break;
			/** 显示消息提示 **/
			case ChatWhat.SHOW_NOTIFICATION_MSG:
				showMsgNotification(intent);
				break;
			case ChatWhat.CANCEL_NOTIFICATION_MSG:
				if (notificationManager == null) {
					notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				}
				notificationManager.cancel(SHOW_NOTIFICATION_ID);
				break;
			case ChatWhat.DISCONNECTION_SOCKET_IO:
				ChatClient.disconnect();
				break;
			// Every other ChatWhat code sent here is ignored.
			default:
				break;
			}

		}
	}

	private class ConnectionChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			connectivityManager.getActiveNetworkInfo();
		}

	}

}
