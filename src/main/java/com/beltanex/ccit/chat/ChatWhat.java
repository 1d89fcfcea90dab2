/*
 * Integer codes passed as the "key_chat_send_what" extra and used as message kinds. ChatService
 * acts only on BIND_CONNECTED, SHOW_NOTIFICATION_MSG, CANCEL_NOTIFICATION_MSG and
 * DISCONNECTION_SOCKET_IO. The values are not declared in numeric order: 207 is declared late and
 * CHAT_START_MUSIC is 100. A new code must therefore be checked against all existing values to
 * stay unique, and it must not be 0, which ChatService treats as no code.
 */
package com.beltanex.ccit.chat;

/**
 * 聊天消息类型
 */
public class ChatWhat {

	/**
	 * 收到消息
	 */
	public static final int RECEIVE_MSG = 200;
	/**
	 * SocketIo已连接
	 */
	public static final int SOCKETIO_CONNECTED = 201;
	/**
	 * 绑定服务
	 */
	public static final int BIND_CONNECTED = 202;
	/**
	 * 绑定服务成功返回
	 */
	public static final int BIND_CONNECTED_SUCCESS = 203;
	/**
	 * 绑定服务失败
	 */
	public static final int BIND_CONNECTED_FAILED = 204;

	/**
	 * 显示消息
	 */
	public static final int SHOW_NOTIFICATION_MSG = 205;
	/**
	 * 发送信息
	 */
	public static final int SEND_MSG = 206;
	/**
	 * 添加好友
	 */
	public static final int ADD_FRIEND = 208;
	/**
	 * 添加好友成功
	 */
	public static final int ADD_FRIEND_SUCCESS = 209;
	/**
	 * 添加好友失败
	 */
	public static final int ADD_FRIEND_FAILED = 210;
	/**
	 * 创建群成功
	 */
	public static final int SEND_CREATE_GROUP_SUCCESS = 211;
	/**
	 * 创建群失败
	 */
	public static final int SEND_CREATE_GROUP_FAILED = 212;
	/**
	 * 添加成员成功
	 */
	public static final int SEND_ADD_MEMBERS_SUCCESS = 213;

	/**
	 * 添加成员失败
	 */
	public static final int SEND_ADD_MEMBERS_FAILED = 214;

	/**
	 * 接收到群消息
	 */
	public static final int RECEIVE_GROUP_MSG = 215;
	/**
	 * 刷新本地群与群成员
	 */
	public static final int SEND_LOAD_APPSERVER_GROUP = 216;
	/**
	 * 退出成功
	 */
	public static final int SEND_EXIT_GROUP_SUCCESS = 217;
	/**
	 * 退出失败
	 */
	public static final int SEND_EXIT_GROUP_FAILED = 218;
	/**
	 * 更新团队成功
	 */
	public static final int SEND_UPDATE_GROUP_2_DEPARTMENT = 219;

	/**
	 * 清除消息
	 */
	public static final int CANCEL_NOTIFICATION_MSG = 220;
	/**
	 * 语音播放
	 */
	public static final int CHAT_START_MUSIC = 100;
	/**
	 * 获取用户信息
	 */
	public static final int GET_USER_INFO = 207;
	/**
	 * 断开连接
	 */
	public static final int DISCONNECTION_SOCKET_IO = 221;
	/**
	 * 接收到离线消息
	 */
	public static final int RECEIVE_OFFLINE = 225;
	/**
	 * 传递有消息
	 */
	public static final int SEND_HAS_NEW_MSG = 222;
	/**
	 * 发出通知告诉主线程有消息
	 */
	public static final int SEND_HAS_NEW_MSG_TO_MAIN = 226;
	
	/**
	 * The codes 200 through 227 are all taken, and 227 is the highest, so 228 is the next free
	 * value above the range.
	 */
	public static final int SEND_NO_NEW_MSG_TO_MAIN = 227; 
	/**
	 * 解散群成功
	 */
	public static final int SEND_DISSOLVE_GROUP_SUCCESS = 223;
	/**
	 * 解散群失败
	 */
	public static final int SEND_DISSOLVE_GROUP_FAILED = 224;

}
