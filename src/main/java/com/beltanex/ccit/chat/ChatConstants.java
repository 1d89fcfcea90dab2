/*
 * Groups the string codes and event names the chat client uses: sender type, body type, socket.io
 * event names, and the Intent extra keys that carry numeric command codes to ChatService.
 */
package com.beltanex.ccit.chat;

public interface ChatConstants {

	/** 消息发送类型 */
	interface ChatMsgType {

		/** P2P(个人) */
		String P2P = "1";

		/** 讨论组(群) */
		String DISCUSSION = "2";

		/** 系统消息 */
		String SYSTEM = "3";
	}

	/** 消息类型 */
	interface MsgType {

		/** 文本 */
		String TEXT = "1";

		/** 图片 */
		String PICTURE = "2";

		/** 语音 */
		String VOICE = "3";
	}

	/**
	 * Names passed to socket.on and socket.emit; they must match the server's event names.
	 */
	interface EmitEvent {
		String SAY = "say";

		String BIND = "bind";

		String HEART = "heart";

		/** 推送消息 */
		String PUSH = "push";

		/** 强制下线 */
		String FORCE_OFF_LINE = "force_off_line";

	}

	/** Intent传递时的KEY */
	interface IntentExtraKey {

		/**
		 * The numeric code stored under this key selects the service action, such as 202 to start
		 * the connection or 205 to notify.
		 */
		String KEY_CHAT_SEND_WHAT = "key_chat_send_what";

		String KEY_CHAT_NOTIFICATION_MSG = "key_chat_notification_msg";
	}

}
