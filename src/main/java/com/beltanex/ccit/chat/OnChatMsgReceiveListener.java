package com.beltanex.ccit.chat;

/**
 * 消息监听器，一旦有消息来临，全局只有一个监听
 */
public interface OnChatMsgReceiveListener {

	/**
	 * 消息传递 如果当前界面收到消息，返回true
	 * 
	 * @param msg
	 * @return
	 */
	boolean receive(ChatMsg msg);
}
