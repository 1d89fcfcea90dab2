/*
 * Maps each server operation to the path or address its request is sent to, grouped by feature:
 * system, one-card, campus news, meetings, timetable and calendar, teaching records, reminders and
 * privacy, user accounts, forum, punch records, exam fees and pushed messages. None of the strings
 * carries query parameters.
 */
package com.beltanex.ccit.constants;

/**
 * Request paths, each with the same name as its request code in HttpWhatConstants; for example,
 * USER_LOGIN here pairs with 1000 there. Most entries are paths that begin with "/" and carry no
 * host. The forum group further down, and SHOP_CATEGORYS on the flea-market host, hold complete URLs
 * with scheme, host and port instead.
 */
public class HttpUrlConstants {
	
	/**
	 * Pairs with request code 1075, although it is declared ahead of the system group, whose codes
	 * start at 1001.
	 */
	public static final String LOAD_AD_ITEMS = "/ad/getAds";
	/****************************系统部分*************************************/
	public static final String SYS_COMMON_SCHOOLBUS_LIST = "/sys/common/schoolbus/list";
	public static final String SYS_COMMON_APP_SUGGEST = "/sys/common/app/suggest";
	public static final String GET_CAMPUS = "/sys/common/dep/page/parent/list";
	public static final String GET_YELLOW_PAGE = "/sys/common/dep/page";
	public static final String SYSTEM_CHECK_UPDATE = "/sys/common/app/update/new";
	/**
	 * Pairs with code 1082, the highest request code in use.
	 */
	public static final String GET_SYS_SETTING_VALUE = "/sys/common/getSysSettingValue";//系统配置信息
	
	/****************************YKT*************************************/
	public static final String SHOP_CATEGORYS = "http://203.0.113.10:81/api/GetShopCategorys";//商品类型
	/**
	 * Pairs with code 1005. This path and the pay path below share the "/ccit/onecard" prefix,
	 * which attendance and book borrowing also use.
	 */
	public static final String YKTNJMU_HIS_CONSUME = "/ccit/onecard/consume";
	public static final String YKTNJMU_HIS_PAY = "/ccit/onecard/pay";
	
	/*****************************校园信息**************************************/
	public static final String NEWS_XQ_BULLETIN_TYPE_LIST = "/bulletin/xq/type/list";
	public static final String NEWS_XQ_BULLETIN_LIST = "/bulletin/xq/list/xq";	
	public static final String NEWS_BULLETIN_LIST="/bulletin/list";
	public static final String NEWS_BULLETIN_TYPE_LIST = "/bulletin/type/list";	
	/**
	 * The three meeting-list paths differ only in their tail: "/old" pairs with 1014, "/old2" with
	 * 1043 and the bare "/newList" with 1013. The comments on those codes say which screen each
	 * one serves.
	 */
	public static final String MEETINGSCHEDULE_NEWLIST_OLD="/meetingschedule/newList/old";
	public static final String MEETINGSCHEDULE_NEWLIST_OLD2="/meetingschedule/newList/old2";
	public static final String MEETINGSCHEDULE_NEWLIST="/meetingschedule/newList";
	public static final String USER_REGISTER="/user/register/new";
	public static final String USER_UPDATE_PASSWD_NEW="/user/update/passwd/new";//用户修改密码
	public static final String JXJD_LIST = "/njmuInfo/jxjd/list/new";//教学进度
	/*****************************教务在线**************************************/
	public static final String XSKB_LIST = "/ccit/jw/xskb/list";//我的课表
	public static final String JXZ_LIST = "/ccit/jw/jxz/list";//我的校历
	public static final String CLASSINFO_INSERT="/classInfo/insert";//班级信息
	public static final String CLASSINFO_LIST="/classInfo/list";
	
	/*****************************教务管理**************************************/
	public static final String NJMUINFO_KXJS_LIST = "/ccit/jw/kxjs/list";
	public static final String NJMUINFO_SCHOOLTERM_LIST="/ccit/jw/schoolterm/list";
	public static final String TBUILDINGANDCROOM_LIST = "/ccit/jw/building/list";
	public static final String NJMUINFO_SCORE_LIST = "/ccit/jw/score/list";
	/*****************************教务管理**************************************/
	public static final String XQSCHEDULE_ASCLIST = "/xqSchedule/ascList";
	public static final String XQSCHEDULE_DESCLIST = "/xqSchedule/descList";
	/*****************************校友天地**************************************/
	public static final String WATCH_LIST="/watch/list";
	public static final String TOUCH_LIST="/alumni/touch/list";
	public static final String ATTENDANCE_LIST="/ccit/onecard/attendance/new";
	public static final String BOOKS_BORROW="/ccit/onecard/booksborrow";//图书借阅
	public static final String BOOKS_BORROW_OVER_DATE="/ccit/onecard/booksborrow/overDate";//图书借阅超期
	/*****************************周边地点**************************************/
	public static final String MSGREMIND_LIST = "/msgRemind/list";//提醒选项
	/**
	 * One path covers both creating and updating reminder options, pairing with code 1037 beside
	 * the list path's 1036. The privacy pair below follows the same scheme with 1034 and 1035.
	 */
	public static final String MSGREMIND_UPDATEORINSERT = "/msgRemind/updateORinsert";//提醒选项
	public static final String PRIVACY_SETTINGS_LIST = "/privacySettings/list";//隐私选项
	public static final String PRIVACY_SETTINGS_UPDATE = "/privacySettings/updateORinsert";//隐私选项
	
	/******************************************************************************/

	
	//学生答案
	public static final String STUDENT_ANSWER_LIST="/bulletin/Stduent/AnswersList";
	//老师答案
	public static final String TEACHER_ANSWER_LIST="/bulletin/teacher/AnswersList";
	
	/*****************************用户管理*****************************************/
	public static final String USER_LOGIN="/ccit/singleLogin/login";//用户登陆（单点登录）
	/**
	 * Pairs with code 1016, the application crash-record request.
	 */
	public static final String APP_CRASH_RECORD="/sys/common/app/crash/log";
	public static final String FACULTY_LIST="/faculty/list";
	//获取省级行政区域
	public static final String AREA_PROVINCE = "/area/province";
	//根据省ID获取该省下面的城市
	public static final String AREA_PROVINCE_CITY = "/area/province/city";
	/**************************获取用户详情*********************************/
	public static final String USER_INFO_DETAIL="/user/info/detail";
	/***************************修改用户信息*********************************/
	public static final String USER_UPDATE_USERINFO="/user/update/userinfo";
	/**
	 * Pairs with code 1027, next to the user detail and update codes 1025 and 1026.
	 */
	public static final String UPLOAD_HEADER="/upload/header/user";
	/******************************论坛系统*****************************************/
	public static final String FORUM_USER_NJMU_SYNCH="http://192.168.1.13:6080/as-web-terminal//user/njmu/synch";//统一资源认证
	public static final String FORUM_ATTENTION_LIST="http://192.168.1.13:6080/as-web-terminal//attention/list";
	public static final String FORUM_FORUM_LIST="http://192.168.1.13:6080/as-web-terminal//forum/njmu/noAttention";
	public static final String FORUM_ATTENTION_INSERT="http://192.168.1.13:6080/as-web-terminal//attention/insert";
	public static final String FORUM_ATTENTION_DEL="http://192.168.1.13:6080/as-web-terminal//attention/del";//删除允许关注
	public static final String FORUM_TOPIC_NJMU_LIST="http://192.168.1.13:6080/as-web-terminal//topic/njmu/list";//主题列表接口
	public static final String FORUM_TOPIC_ADD="http://192.168.1.13:6080/as-web-terminal//topic/njmu/add";//发表主题接口
	public static final String FORUM_TOPIC_DETAIL="http://192.168.1.13:6080/as-web-terminal//topic/detail";
	public static final String FORUM_POST_NJMU_LIST="http://192.168.1.13:6080/as-web-terminal//post/njmu/list";//获取回复列表
	public static final String FORUM_POST_NJMU_LISTPOSTCHILDREN="http://192.168.1.13:6080/as-web-terminal//post/njmu/listPostChildren";//获取楼中楼，回复列表
	public static final String FORUM_POST_REMOVE="http://192.168.1.13:6080/as-web-terminal//post/remove";
	public static final String FORUM_TOPIC_REMOVE="http://192.168.1.13:6080/as-web-terminal//topic/remove";//删除主题
	public static final String FORUM_POST_NJMU_ADD="http://192.168.1.13:6080/as-web-terminal//post/njmu/add";//回复主题
	/**
	 * Despite its place in the forum group, this holds a bare path with no host or port, unlike
	 * the complete forum addresses above it. It pairs with 1074.
	 */
	public static final String FORUM_USER_PIC="/user/pic";//获取更多照片
	
	
	
    //刷卡打卡常量
    public static final String LOAD_PUNCH_SCOPE="/ccit/punch/scope";
    /**
     * Pairs with code 1077; the scope path above is 1076 and the list path below is 1078.
     */
    public static final String SAVE_PUNCH_RECORD="/ccit/punch/record";
    public static final String SELECT_PUNCH_RECORD="/ccit/punch/list";
    /****************************参考信息*************************************/
    public static final String CCIT_TEXAMINFO_MYTINFOLIST="/ccit/texaminfo/mytinfoList";//参考信息列表
    /**
     * Pairs with code 1080, one after the exam-info list at 1079.
     */
    public static final String CCIT_TEXAM_CONSUME="/ccit/texam/consume";//交付参考费扣费
    /****************************推送信息*************************************/
    public static final String CCIT_TPUSHINFOLIST="/ccit/tPushInfo/list";//推送信息列表
    //上传图片
    public static final String XY_PLAYER_IMG="/xyupload/uploadImg";


}
