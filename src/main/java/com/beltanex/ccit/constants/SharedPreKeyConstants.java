/*
 * Defines the string key names for login details, the chosen campus and attendance type, cached
 * news type lists, message state, sharing text, advert items, refresh times, privacy and reminder
 * settings, and punch coordinates. Every value is its field name in lower case, so all of them are
 * distinct, and none repeats a value from BoundKeyConstants.
 */
package com.beltanex.ccit.constants;

/**
 * Every member is a public static final String literal, which makes it a compile-time constant
 * that Java copies into each class using it. Changing a value therefore takes effect only after
 * those classes are recompiled.
 */
public class SharedPreKeyConstants {
	/**
	 * 用户帐号
	 */
	public static final String LOGIN_USER_ACCOUNT = "login_user_account";
	/**
	 * 用户密码
	 */
	public static final String LOGIN_USER_PASSWORD = "login_user_password";
	/**
	 * 用户是否保持密码
	 */
	public static final String LOGIN_SAVE_PASSWORD = "login_save_password";
	/**
	 * 用户是否自动登录
	 */
	public static final String LOGIN_AUTO_LOGIN	="login_auto_login";
	/**
	 * 获取头像路径，无名，以时间命名
	 */
	public static final String KEY_HEAD_IMAGE_OUT_PATH = "key_head_image_out_path";
	/**
	 * 用户绑定ID
	 */
	public static final String LOGIN_USER_BIND_ID = "login_user_bind_id";
	/**
	 * 保存当前选中的校区
	 */
	public static final String KEY_CURRENT_CAMPUS = "key_current_campus";
	/**
	 * 保存当前考勤类型
	 */
	public static final String KEY_CURRENT_ATTENDANCE_TYPE = "key_current_attendance_type";
	/**
	 * 新闻类型列表
	 */
	public static final String NEWS_TYPE_LIST = "news_type_list";
	/**
	 * 校园信息类型列表
	 */
	public static final String NEWS_TYPE_LIST_XQ = "news_type_list_xq";
	/**
	 * 保存提醒信息获取的时间戳
	 */
	public static final String MESSAGE_REFRESH_TIME = "message_refresh_time";
	/**
	 * 系统消息已读列表
	 */
	public static final String MESSAGE_READ_LIST = "message_read_list";
	/**
	 * 是否已读新消息
	 */
	public static final String HAS_NEW_MESSAGE = "has_new_message";
	/**
	 * 应用分享图片存储服务器地址
	 */
	public static final String APP_SHARE_PRCODE_SERVER_PATH = "app_share_prcode_server_path";
	/**
	 * 应用分享文字描述
	 */
	public static final String APP_SHARE_TEXT_CONTEXT = "app_share_text_context";
	/**
	 * 校园信息——黄页查询——校区
	 */
	public static final String YELLOW_PAGE_CAMPUS = "yellow_page_campus";
	/**
	 * 应用广告
	 */
	public static final String APP_AD_ITEMS = "app_ad_items";
	//刷新获取结果的时间
	public static final String PHY_MON_REFRESH_TIME = "phy_mon_refresh_time";
	/**
	 * 周边地址隐私设置
	 */
	public static final String KEY_PRIVACY_SETTING_OBJ = "key_privacy_setting_obj";
	/**
	 * 周边地址提醒设置
	 */
	public static final String KEY_REMIND_SET_OBJ = "key_remind_set_obj";
	//刷卡打卡经纬度
	public static final String KQ_PUNCH_CARD_LONGITUDE = "kq_punch_card_longitude";
	/**
	 * Holds the second coordinate of the pair begun by KQ_PUNCH_CARD_LONGITUDE above.
	 */
	public static final String KQ_PUNCH_CARD_TATITUDE = "kq_punch_card_tatitude";
	public static final String NO_SHOW_AGAIN="no_show_again";
}
