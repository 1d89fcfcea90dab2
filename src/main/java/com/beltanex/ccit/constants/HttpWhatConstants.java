/*
 * Assigns each server request a distinct integer code, grouped by feature in the same way as the
 * paths in HttpUrlConstants. Codes run from 1000 to 1082 with no repeats, and 1007 to 1010 are
 * unassigned. Most codes share their field name with a path in HttpUrlConstants, but the goods
 * block and three forum variants have no such partner. Declaration order follows the feature
 * groups, not numeric order.
 */
package com.beltanex.ccit.constants;

public class HttpWhatConstants {
	/*************系统部分**********************************/
	public static final int SYS_COMMON_SCHOOLBUS_LIST=1001;//获取校车时间表
	public static final int SYS_COMMON_APP_SUGGEST=1002;//发送反馈意见
	public static final int GET_CAMPUS=1003;//获取校区信息
	public static final int GET_YELLOW_PAGE=1004;//获取信息
	public static final int SYSTEM_CHECK_UPDATE=1017;
	
	/****************************YKT一卡通*************************************/
	public static final int SHOP_CATEGORYS = 1048;//商品列表
	public static final int YKTNJMU_HIS_CONSUME=1005;
	public static final int YKTNJMU_HIS_PAY=1006;
	/*****************************校园信息**************************************/
	public static final int NEWS_XQ_BULLETIN_TYPE_LIST=1020;//校园信息导航分类显示
	public static final int NEWS_XQ_BULLETIN_LIST=1021;//校园新闻列表
	public static final int NEWS_BULLETIN_TYPE_LIST=1011;//主页信息导航分类显示
	public static final int NEWS_BULLETIN_LIST=1012;//主页信息列表
	public static final int MEETINGSCHEDULE_NEWLIST=1013;//会议查询（电子校历：性票安排跳转）
	public static final int MEETINGSCHEDULE_NEWLIST_OLD=1014;//会议查询（校园信息：当日会议安排跳转）
	public static final int MEETINGSCHEDULE_NEWLIST_OLD2=1043;//会议查询（校园信息：最近一周）
	/**
	 * The lowest code, 1000, declared in the middle of the news group. Its partner path is the
	 * single-login address.
	 */
	public static final int USER_LOGIN=1000;//用户登陆(单点登录)
	public static final int USER_REGISTER=1015;//用户注册
	public static final int USER_UPDATE_PASSWD_NEW=1019;
	public static final int JXJD_LIST=1018;
	/*****************************教务在线**************************************/
	public static final int XSKB_LIST = 1032;//课表详情
	public static final int JXZ_LIST = 1031;//校历
	/*****************************教务管理 **************************************/
	public static final int NJMUINFO_KXJS_LIST =1030;
	public static final int CLASSINFO_INSERT=1029;//班级信息设置（更改班级信息）
	public static final int CLASSINFO_LIST=1028;
	public static final int NJMUINFO_SCHOOLTERM_LIST=1033;
	public static final int TBUILDINGANDCROOM_LIST=1038;
	public static final int NJMUINFO_SCORE_LIST = 1039;
	public static final int XQSCHEDULE_ASCLIST = 1040;
	public static final int XQSCHEDULE_DESCLIST = 1041;
	public static final int WATCH_LIST = 1042;
	public static final int TOUCH_LIST=1044;
	public static final int ATTENDANCE_LIST=1045;
	public static final int BOOKS_BORROW=1046;
	public static final int BOOKS_BORROW_OVER_DATE=1047;

	/**
	 * Codes 1049 to 1055 form a consecutive block, and none of them has a same-named path in
	 * HttpUrlConstants.
	 */
	public static final int BUY_LIST = 1049;
	public static final int GOODS_LIST = 1050;
	public static final int GOODS_DETAIL = 1051;
	public static final int PURCHASE_GOODS_DETAIL = 1052;
	public static final int PULISH_PURCHASE_GOODS = 1053;
	public static final int PULISH_SECONDHAND_GOODS = 1054;
	public static final int PULISH_GOODS_PICTURE = 1055;
	
	/**
	 * These two run in the reverse of the order in which their HttpUrlConstants partners are
	 * declared: teacher answers are 1056 and student answers 1057.
	 */
	public static final int TEACHER_ANSWER_LIST=1056;//老师答案详情
	public static final int STUDENT_ANSWER_LIST=1057;//学生答案详情
	/***********************************************************/
	public static final int USER_INFO_DETAIL=1025;//共用：获取当前用户信息
	public static final int USER_UPDATE_USERINFO=1026;
	public static final int UPLOAD_HEADER=1027;
	/*****************************周边地址**************************************/
	public static final int MSGREMIND_LIST = 1036;//提醒选项
	public static final int MSGREMIND_UPDATEORINSERT = 1037;//提醒选项

	public static final int PRIVACY_SETTINGS_LIST = 1034;//隐私选项
	public static final int PRIVACY_SETTINGS_UPDATE = 1035;//隐私选项
	/*****************************应用管理**************************************/
	public static final int APP_CRASH_RECORD=1016;//应用管理-系统错误信息收集
	//获取省级行政区域
	public static final int AREA_PROVINCE = 1022;
	//根据省ID获取该省下面的所有城市(不包括区)
	public static final int AREA_PROVINCE_CITY = 1023;
	/*****************************论坛系统**************************************/
	public static final int FACULTY_LIST=1024;
	/**
	 * The forum group starts here at 1058 and runs without gaps to 1074.
	 */
	public static final int FORUM_USER_NJMU_SYNCH=1058;//统一资源认证
	public static final int FORUM_ATTENTION_LIST=1059;//获取已经关注论坛列表接口
	public static final int FORUM_FORUM_LIST=1060;//获取所有论坛列表接口
	public static final int FORUM_ATTENTION_INSERT=1061;//添加允许关注
	public static final int FORUM_ATTENTION_DEL=1062;//删除允许关注
	public static final int FORUM_TOPIC_NJMU_LIST=1063;//主题列表接口
	/**
	 * This code and the essence variant 1065 have no path of their own. Both are orderings of the
	 * topic list, whose base code is 1063.
	 */
	public static final int FORUM_TOPIC_NJMU_LIST_SENDTIME=1064;//按照发表时间排序
	public static final int FORUM_TOPIC_NJMU_LIST_ESSENCE=1065;//按照精华排序
	public static final int FORUM_TOPIC_ADD=1066;//发表主题接口
	public static final int FORUM_TOPIC_DETAIL=1067;//主题帖下回复列表
	public static final int FORUM_POST_NJMU_LIST=1068;//回复主题下列表接口
	public static final int FORUM_POST_NJMU_ADD=1069;//回复主题的接口
	public static final int FORUM_TOPIC_REMOVE=1070;//删除主题
	public static final int FORUM_POST_REMOVE=1071;//删除回复
	public static final int FORUM_POST_NJMU_LISTPOSTCHILDREN=1072;//回复主题下列表接口
	/**
	 * Has no same-named path; the plain post-add code is 1069.
	 */
	public static final int FORUM_POST_NJMU_ADD_CHILD=1073;//回复楼中楼的接口
	public static final int FORUM_USER_PIC=1074;//获取更多照片接口
	public static final int LOAD_AD_ITEMS = 1075;					//获取滚动广告
	/**
	 * The punch codes 1076 to 1078 are consecutive and pair with the three "/ccit/punch" paths.
	 */
	public static final int LOAD_PUNCH_SCOPE=1076;//打卡范围，一个或者多个
	public static final int SAVE_PUNCH_RECORD=1077;//打卡记录上传
	public static final int SELECT_PUNCH_RECORD=1078;//查看打卡记录
	/******************************一卡通信息***************************************/
	public static final int CCIT_TEXAMINFO_MYTINFOLIST=1079;//参考信息
	public static final int CCIT_TEXAM_CONSUME=1080;//交纳参考费扣费
	/******************************消息推送***************************************/
	public static final int CCIT_TPUSHINFOLIST=1081;//推送信息列表
	/**
	 * The highest code in use. A new request can take 1083 or one of the unused codes 1007 to
	 * 1010.
	 */
	public static final int GET_SYS_SETTING_VALUE = 1082;//系统配置信息

}
