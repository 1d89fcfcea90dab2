/*
 * Keeps one static socket.io connection to the chat server and turns server events into UI
 * messages, notifications and dialogs. connectServer is the entry point: it rebinds if a socket is
 * already connected, skips if a connection is in progress, and otherwise builds a new socket from
 * the saved login preferences. The connect listener stores the socket in the shared static field
 * and then binds the user. Incoming "say" batches go through handleEventSay to parseMsg, which
 * builds a ChatMsg, offers it to the registered listener, may start ChatService with a
 * notification and opens a message dialog. Results reach the UI as numeric codes sent to the last
 * activity from DataApplication.
 */
package com.beltanex.ccit.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Ack;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.beltanex.android.framework.activity.AppFragmentActivity;
import com.beltanex.android.framework.dto.SystemInfo;
import com.beltanex.android.framework.log.MyLog;
import com.beltanex.android.framework.util.JsonUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.activity.BaseActivity;
import com.beltanex.ccit.activity.MessageDialogActivity;
import com.beltanex.ccit.application.DataApplication;
import com.beltanex.ccit.chat.ChatConstants.ChatMsgType;
import com.beltanex.ccit.chat.ChatConstants.EmitEvent;
import com.beltanex.ccit.chat.ChatConstants.IntentExtraKey;
import com.beltanex.ccit.chat.ChatConstants.MsgType;
import com.beltanex.ccit.model.AppModel;

import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description AppSocket客户端
 */
public class ChatClient {
	private static final String TAG = ChatClient.class.getSimpleName();

	private static ChatClient chatClient;
	/**
	 * This is the socket the send methods and isConnected check. It is set only by the connect
	 * listener and cleared by the disconnect listener or disconnect().
	 */
	private static Socket socket;
	/**
	 * Guards connectServer against starting a second socket. It is set before connect() and while
	 * reconnecting, and cleared by the other connection events.
	 */
	private static boolean isConnecting = false;
	/**
	 * Holds a single listener; each setReceiveListener call replaces it.
	 */
	protected static OnChatMsgReceiveListener receiveListener;

	private ChatClient() {
		super();
	}

	private void initSocketInstance() throws URISyntaxException {
		MyLog.log(TAG, "----正在连接IM服务：http://203.0.113.10:3000/push");
		// 登录的用户ID
		String userBindID = AppModel.getPrefString("login_user_bind_id", "");
		// An empty bind id (disconnect() writes one) stops the attempt before any socket is
		// created.
		if (StringUtil.isEmpty(userBindID)) {
			MyLog.log(TAG, "--------用户已退出终止本次连接-----");
			return;
		}
		String user_id = AppModel.getPrefString("login_user_account", "");
		String head = "1";
		String device = "2";
		String token = "1";
		StringBuilder sb = new StringBuilder();
		// The account string is sent as both user_id and name in the connection query, alongside
		// the fixed head, deviceType and token values.
		sb.append("?user_id=").append(user_id);
		sb.append("&name=").append(user_id);
		sb.append("&head=").append(head);
		sb.append("&deviceType=").append(device);
		sb.append("&device=").append(SystemInfo.DEVICE_ID);
		sb.append("&token=").append(token);
		String intentParam = sb.toString();

		if (StringUtil.isEmpty(user_id)) {
			MyLog.log(TAG, "--------用户标识为空取消本次连接");
			return;
		}
		IO.Options options = new IO.Options();
		// forceNew with multiplex off gives each attempt its own connection. The client stops
		// after 5 reconnection tries, and 10 000 ms is the connect timeout.
		options.forceNew = true;
		options.multiplex = false;
		options.reconnectionAttempts = 5;
		options.timeout = 10 * 1000;// 网络连接超时时间
		final Socket ioSocket = IO.socket(com.beltanex.android.framework.environment.AppEnvironmentConfig.toHost("http://203.0.113.10:3000/push" + intentParam), options);// 连接服务器
		// This is set before any listener exists, so a connectServer call arriving during the
		// handshake is turned away.
		isConnecting = true;
		// 服务器连接成功事件
		ioSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				isConnecting = false;
				MyLog.log(TAG, "----连接服务器成功");
				// The socket must be stored first: bindUser2IMServer checks isConnected(), which
				// reads the static field, and would otherwise abort.
				setSocket(ioSocket);
				bindUser2IMServer(ioSocket);
			}
		});
		// 服务器连接断开事件
		ioSocket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				isConnecting = false;
				MyLog.log(TAG, "----连接已断开");
				// Clearing the field makes isConnected() false, so the send methods refuse and the
				// next connectServer call builds a new socket.
				setSocket(null);
			}
		});
		// 服务器发生错误事件
		ioSocket.on(Socket.EVENT_ERROR, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				isConnecting = false;
				MyLog.log(TAG, "----发生错误");
			}
		});
		// 服务器发送消息事件
		ioSocket.on(Socket.EVENT_MESSAGE, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				MyLog.log(TAG, "----收到message事件");
			}
		});
		// 服务器连接错误事件
		ioSocket.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				isConnecting = false;
				MyLog.log(TAG, "----连接错误");
			}
		});
		// 服务器连接超时事件
		ioSocket.on(Socket.EVENT_CONNECT_TIMEOUT, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				isConnecting = false;
				MyLog.log(TAG, "----连接超时");
			}
		});
		// 重新连接成功事件
		ioSocket.on(Socket.EVENT_RECONNECT, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				isConnecting = false;
				MyLog.log(TAG, "----重新连接成功");
				// The server-side binding is sent again after each reconnect.
				bindUser2IMServer(ioSocket);
			}
		});
		// 重新连接错误事件
		ioSocket.on(Socket.EVENT_RECONNECT_ERROR, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				isConnecting = false;
				MyLog.log(TAG, "----重新连接错误");
			}
		});
		// 重新连接失败事件
		ioSocket.on(Socket.EVENT_RECONNECT_FAILED, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				isConnecting = false;
				MyLog.log(TAG, "----重新连接失败");
			}
		});
		// 服务器连接尝试事件
		ioSocket.on(Socket.EVENT_RECONNECT_ATTEMPT, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				isConnecting = false;
				MyLog.log(TAG, "----试图再次连接");
			}
		});
		// 服务器连接中事件
		ioSocket.on(Socket.EVENT_RECONNECTING, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				// The only event that sets the flag back to true, so connectServer waits while the
				// library is reconnecting.
				isConnecting = true;
				MyLog.log(TAG, "----当前重新连接中....");
			}
		});
		// 强制下线事件
		ioSocket.on(EmitEvent.FORCE_OFF_LINE, new Emitter.Listener() {

			@Override
			public void call(Object... args) {
				MyLog.log(TAG, "----强制下线....");
				try {
					// disconnect() also clears the saved bind id and user, so no new connection is
					// made until those are set again. Code 225 then goes to the last activity. A
					// failed cast or a null activity is caught and logged.
					disconnect();
					BaseActivity currActivity = (BaseActivity) DataApplication.getLastActivity();
					currActivity.sendEmptyMessages(225);
				} catch (Exception e) {
					MyLog.e(TAG, e.getMessage(), e.getCause());
				}
			}
		});
		// 发送的消息事件
		ioSocket.on(EmitEvent.SAY, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				MyLog.log(TAG, "----收到消息");
				if (null == args || 0 == args.length) {
					MyLog.log(TAG, "未收到say的数据");
				} else {
					// The first argument is taken to be a JSONArray of messages; a payload of
					// another type throws ClassCastException here.
					JSONArray msgs = (JSONArray) args[0];
					ChatClient.getInstance().handleEventSay(msgs);

				}
			}
		});

		// IM推送通知消息
		ioSocket.on(EmitEvent.PUSH, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				MyLog.log(TAG, "----收到推送消息");
				if (null == args || 0 == args.length) {
					MyLog.log(TAG, "未收到PUSH的数据");
				} else {
					JSONArray msgs = (JSONArray) args[0];
					// Push payloads are handed to the same handler as "say" payloads.
					ChatClient.getInstance().handleEventSay(msgs);
				}
			}
		});
		ioSocket.connect();
	}

	public static void startChatService(Context context) {
		Intent intent = new Intent(context, ChatService.class);
		// Code 202 under KEY_CHAT_SEND_WHAT tells ChatService to start the connection.
		intent.putExtra(IntentExtraKey.KEY_CHAT_SEND_WHAT, 202);
		context.startService(intent);
	}

	private static void setSocket(Socket so) {
		socket = so;
	}

	public static ChatClient getInstance() {
		// Creates the instance lazily on first call, with no locking.
		if (null == chatClient) {
			chatClient = new ChatClient();
		}
		return chatClient;
	}

	public static boolean isConnected() {
		// Both checks read the static socket, so they report false between a disconnect event and
		// the next connect event.
		return null != socket && socket.connected();
	}

	public static boolean isNotConnected() {
		return null == socket || !socket.connected();
	}

	/**
	 * Clears the saved login state before closing the socket. The socket reference is then dropped
	 * so a later connectServer starts fresh.
	 */
	public static void disconnect() {
		AppModel.setPrefString("login_user_bind_id", "");
		AppModel.setUserDto(null);
		if (null != socket) {
			socket.disconnect();
			socket = null;
		}
	}

	/**
	 * Returns whether the socket was connected when called; when false, nothing is passed to
	 * sendMsg. The voice and picture variants follow the same rule with their own body type codes.
	 */
	public static boolean sendText(String targetId, String targetName, String targetHead, String msg, Ack callback) {
		boolean isConnect = isConnected();
		if (isConnect) {
			sendMsg(ChatMsgType.P2P, MsgType.TEXT, targetId, targetName, targetHead, msg, "", callback);
		} else {
			MyLog.log(TAG, "Socket连接已断开");
		}
		return isConnect;
	}

	public static boolean sendVoice(String targetId, String targetName, String targetHead, String msg, String du, Ack callback) {
		boolean isConnect = isConnected();
		if (isConnect) {
			// du carries the voice length; the text and picture variants pass an empty string.
			sendMsg(ChatMsgType.P2P, MsgType.VOICE, targetId, targetName, targetHead, msg, du, callback);
		} else {
			MyLog.log(TAG, "Socket连接已断开");
		}
		return isConnect;
	}

	public static boolean sendPicture(String targetId, String targetName, String targetHead, String picture, Ack callback) {
		boolean isConnect = isConnected();
		if (isConnect) {
			sendMsg(ChatMsgType.P2P, MsgType.PICTURE, targetId, targetName, targetHead, picture, "", callback);
		} else {
			MyLog.log(TAG, "Socket连接已断开");
		}
		return isConnect;
	}

	/**
	 * @Title connectServer
	 * @Description 连接聊天服务器
	 */
	public static synchronized void connectServer() {
		MyLog.log(TAG, "-------------初始化客户端开始.");
		if (isConnected()) {
			MyLog.log(TAG, "----客户端已连接，尝试绑定用户");
			bindUser2IMServer(socket);
			return;
		}
		try {
			if (isConnecting) {
				MyLog.log(TAG, "----已有socket正在努力连接中，本次连接请求终止");
			} else {
				MyLog.log(TAG, "----初始化socket连接");
				ChatClient.getInstance().initSocketInstance();
			}
		} catch (URISyntaxException e) {
			MyLog.log(TAG, "获取Socket连接失败");
			e.printStackTrace();
		}
	}

	/**
	 * @param msgType
	 *            消息类型:1表示P2P(个人),2表示讨论组(群),3表示系统消息
	 * @param bodyType
	 *            消息体类型
	 * @param targetId
	 *            目标用户id
	 * @param targetName
	 *            目标用户名称
	 * @param targetHead
	 *            目标用户头像
	 * @param msg
	 *            发送的消息数据
	 * @param du
	 *            语音长度
	 * @param callback
	 *            回调类
	 * @Description 发送消息
	 */
	private static void sendMsg(String msgType, String bodyType, String targetId, String targetName, String targetHead, String msg, String du, Ack callback) {

	}

	/**
	 * @Title sendMessage2UI
	 * @Description 将消息传递到主UI
	 */
	private static void sendMessage2UI(Message msg) {
		try {
			// The cast assumes the last activity is a BaseActivity; a failed cast or a null
			// activity is caught and logged.
			BaseActivity currActivity = (BaseActivity) DataApplication.getLastActivity();
			currActivity.sendMessages(msg);
		} catch (Exception e) {
			MyLog.e(TAG, e.getMessage(), e.getCause());
		}
	}

	/**
	 * @Title handleEventPush
	 * @Description 接收推送消息的函数
	 */
	private void handleEventPush(JSONArray msgs) {
		try {
			MyLog.log(TAG, "收到消息：" + JsonUtil.toJSONString(msgs));
			int len = msgs.length();
			for (int i = 0; i < len; i++) {
				JSONObject msg = msgs.getJSONObject(i);
				// Only the last message of a batch raises a notification. For 3 messages send is
				// false, false, true; a single message gets true.
				if (len > 1) {
					if (i == len - 1)// 仅最后一条发送通知
						parsePush(true, msg);
					else
						parsePush(false, msg);
				} else
					parsePush(true, msg);
			}
		} catch (Exception e) {
			MyLog.e(TAG, e.getMessage(), e.getCause());
		}
	}

	/**
	 * @Title handleEventSay
	 * @Description 接收消息的函数
	 */
	private void handleEventSay(JSONArray msgs) {
		try {
			MyLog.log(TAG, "收到消息：" + JsonUtil.toJSONString(msgs));
			int len = msgs.length();
			for (int i = 0; i < len; i++) {
				JSONObject msg = msgs.getJSONObject(i);
				if (len > 1) {
					// The same last-only rule as handleEventPush, applied through parseMsg.
					if (i == len - 1)// 仅最后一条发送通知
						parseMsg(true, msg);
					else
						parseMsg(false, msg);
				} else
					parseMsg(true, msg);
			}
		} catch (Exception e) {
			MyLog.e(TAG, e.getMessage(), e.getCause());
		}
	}

	/**
	 * @Title bindUser2IMServer
	 * @Description 绑定用户使得IM可以定向推送
	 */
	private static void bindUser2IMServer(Socket socket) {
		MyLog.log("------------------------------------------------------用户登录成功后绑定IM");
		String userId = AppModel.getPrefString("login_user_account", "");
		if (StringUtil.isEmpty(userId)) {
			MyLog.log(TAG, "绑定时未获取到用户ID及账号,取消本次绑定操作");
			return;
		}
		// This checks the static socket, not the parameter, so binding runs only after setSocket
		// has stored a connected socket.
		if (!isConnected()) {
			MyLog.log(TAG, userId + ":" + userId + "---->Socket连接未建立");
			return;
		}

		JSONObject json;
		try {
			json = new JSONObject();
			// The account is sent as both user_id and name, with device "2".
			json.put("user_id", userId);
			json.put("name", userId);
			json.put("head", "");
			json.put("device", "2");
			json.put("token", "");
			socket.emit(EmitEvent.BIND, json, new Ack() {
				@Override
				public void call(Object... args) {
					try {
						if (null == args || 0 == args.length) {
							MyLog.log(TAG, "绑定用户信息未返回任何结果");
						} else {
							JSONObject result = (JSONObject) args[0];
							MyLog.e(TAG, result.toString());
							int success = result.getInt("success");
							// A success value of 1 sends 203 to the last activity. Any other
							// value, or an exception while reading the result (for example a
							// missing "success" key), sends 204.
							if (1 == success) {
								AppFragmentActivity currActivity = (AppFragmentActivity) DataApplication.getLastActivity();
								if (currActivity != null) {
									currActivity.sendEmptyMessages(203);
								}
							} else {
								AppFragmentActivity currActivity = (AppFragmentActivity) DataApplication.getLastActivity();
								if (currActivity != null) {
									currActivity.sendEmptyMessages(204);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						AppFragmentActivity currActivity = (AppFragmentActivity) DataApplication.getLastActivity();
						if (currActivity != null) {
							currActivity.sendEmptyMessages(204);
						}
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * @Title receive
	 * @Description 通知方法
	 * @param msg
	 * @return
	 */
	private boolean receive(ChatMsg msg) {
		// Returns false when no listener is set. parseMsg then treats the message as unhandled and
		// may notify.
		return null == receiveListener ? false : receiveListener.receive(msg);
	}

	/**
	 * @param send
	 * @param obj
	 *            消息数据
	 * @Description 解析消息
	 */
	private void parsePush(boolean send, JSONObject obj) {
		try {
			// getString throws for any missing key, and the catch below then drops the whole
			// message. The "title" string is parsed as the JSON body.
			String msg = obj.getString("title");
			String target = obj.getString("from_user_id");
			String self = obj.getString("to_user_id");
			String inTime = obj.getString("in_time");
			String fun = obj.getString("fun");
			String head = obj.getString("head");
			ChatMsgBody bodyMap = JsonUtil.parseObject(msg, ChatMsgBody.class);
			// Messages whose body does not parse, or whose mi field is empty, are dropped without
			// notice.
			if (bodyMap == null || StringUtil.isEmpty(bodyMap.getMi())) {
				return;
			}
			ChatMsg chatMsg = new ChatMsg();
			chatMsg.setDu(bodyMap.getDu());
			// The body's mt field becomes the body type, rt becomes the message type, and mi
			// becomes the message text.
			chatMsg.setBodyType(bodyMap.getMt());
			chatMsg.setSelf(self);
			chatMsg.setSelfName(AppModel.getCurrUserName());
			chatMsg.setTarget(target);
			chatMsg.setTargetName(fun);
			chatMsg.setHead(head);
			chatMsg.setMsg(bodyMap.getMi());
			chatMsg.setMsgNum(0);
			chatMsg.setInTime(inTime);
			chatMsg.setMsgType(bodyMap.getRt());
			chatMsg.setReaded(false);
			chatMsg.setSended(true);
			if (send) {
				// The count is raised from 0 to 1 only for the message that triggers the
				// notification.
				chatMsg.setMsgNum(1);
				sendNotificationMsg(chatMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param send
	 * @param obj
	 *            消息数据
	 * @Description 解析消息
	 */
	private void parseMsg(boolean send, JSONObject obj) {
		try {
			// The same parsing as parsePush, except the body comes from the "msg" key and the
			// result is first offered to the receive listener.
			String msg = obj.getString("msg");
			String target = obj.getString("from_user_id");
			String self = obj.getString("to_user_id");
			String inTime = obj.getString("in_time");
			String fun = obj.getString("fun");
			String head = obj.getString("head");
			ChatMsgBody bodyMap = JsonUtil.parseObject(msg, ChatMsgBody.class);
			if (bodyMap == null || StringUtil.isEmpty(bodyMap.getMi())) {
				return;
			}
			ChatMsg chatMsg = new ChatMsg();
			chatMsg.setDu(bodyMap.getDu());
			chatMsg.setBodyType(bodyMap.getMt());
			chatMsg.setSelf(self);
			chatMsg.setSelfName(AppModel.getCurrUserName());
			chatMsg.setTarget(target);
			chatMsg.setTargetName(fun);
			chatMsg.setHead(head);
			chatMsg.setMsg(bodyMap.getMi());
			chatMsg.setMsgNum(0);
			chatMsg.setInTime(inTime);
			chatMsg.setMsgType(bodyMap.getRt());
			chatMsg.setReaded(false);
			chatMsg.setSended(true);
			boolean handler = receive(chatMsg);
			// A notification is raised only for the last message in the batch, and only when no
			// listener reported it handled.
			if (send && !handler) {
				chatMsg.setMsgNum(1);
				sendNotificationMsg(chatMsg);
			}

			// 弹出消息对话框
			Intent msgIntent = new Intent(DataApplication.application, MessageDialogActivity.class);
			msgIntent.putExtra("key_message_content", chatMsg.getMsg());
			msgIntent.putExtra("key_message_title", chatMsg.getFromName());
			// FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application
			// context, not an activity. The dialog opens for every parsed message, including ones
			// the listener handled.
			msgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			DataApplication.application.startActivity(msgIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param chatMsg
	 * @Description 通知提示消息
	 */
	private static void sendNotificationMsg(ChatMsg chatMsg) {
		Intent chatServerIntent = new Intent(ChatService.getAppContext(), ChatService.class);
		// Code 205 tells ChatService to show the attached ChatMsg as a notification. Code 222 then
		// goes to the last activity, and a failed cast is caught.
		chatServerIntent.putExtra(IntentExtraKey.KEY_CHAT_SEND_WHAT, 205);
		chatServerIntent.putExtra(IntentExtraKey.KEY_CHAT_NOTIFICATION_MSG, chatMsg);
		ChatService.getAppContext().startService(chatServerIntent);
		try {
			AppFragmentActivity currActivity = (AppFragmentActivity) DataApplication.getLastActivity();
			if (currActivity != null) {
				currActivity.sendEmptyMessages(222);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param receiveListener
	 * @Description 接收消息设置
	 */
	public static void setReceiveListener(OnChatMsgReceiveListener receiveListener) {
		// Passing null removes the listener, so receive returns false for later messages.
		ChatClient.receiveListener = receiveListener;
	}

}
