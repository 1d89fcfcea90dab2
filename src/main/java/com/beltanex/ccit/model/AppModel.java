/*
 * Holds process-wide static state for the app: cached server lists, maps and single records that
 * screens share, a lazily opened SharedPreferences store, and accessors that read the current
 * session user through DataApplication. Each preference helper opens the store on first use and
 * writes with commit, so a value that was set can be read by the next get. Session helpers return
 * 0, an empty string or null when no user is set. clearStaticVariable ends a session by dropping
 * the user, turning off auto-login and emptying five per-user maps.
 */
package com.beltanex.ccit.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.beltanex.android.framework.application.EveryoneApplication;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.application.DataApplication;
import com.beltanex.ccit.domain.AreaDto;
import com.beltanex.ccit.domain.BooksBorrowDto;
import com.beltanex.ccit.domain.BooksBorrowOverDateDto;
import com.beltanex.ccit.domain.BulletinDto;
import com.beltanex.ccit.domain.BulletinTypeDto;
import com.beltanex.ccit.domain.BuyDetailDto;
import com.beltanex.ccit.domain.BuyListDto;
import com.beltanex.ccit.domain.ClassInfo;
import com.beltanex.ccit.domain.FacultyDto;
import com.beltanex.ccit.domain.ForumAttentionDto;
import com.beltanex.ccit.domain.GoodsDetailDto;
import com.beltanex.ccit.domain.ImageUploadUrlDto;
import com.beltanex.ccit.domain.JxjdInfoDto;
import com.beltanex.ccit.domain.KxjsInfoDto;
import com.beltanex.ccit.domain.MeetingSchedule;
import com.beltanex.ccit.domain.MonthCardDataDto;
import com.beltanex.ccit.domain.PicDto;
import com.beltanex.ccit.domain.PunchRecord;
import com.beltanex.ccit.domain.SchoolBusInfoDto;
import com.beltanex.ccit.domain.SchoolTermDto;
import com.beltanex.ccit.domain.SecondhandGoodsListDto;
import com.beltanex.ccit.domain.ShopCategorysDto;
import com.beltanex.ccit.domain.StudentScoreDto;
import com.beltanex.ccit.domain.SysDepartmentDto;
import com.beltanex.ccit.domain.TeachBuildingDto;
import com.beltanex.ccit.domain.TeachWeekDto;
import com.beltanex.ccit.domain.TeacherAttendanceDto;
import com.beltanex.ccit.domain.TopicDto;
import com.beltanex.ccit.domain.UserDto;
import com.beltanex.ccit.domain.WatchDto;
import com.beltanex.ccit.domain.XskbInfoDto;
import com.beltanex.ccit.domain.YellowPageDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: AppModel
 * @Description: 数据模型典
 * 
 */
public class AppModel {

	/** 偏好设置文件的名字 */
	public static final String PREFS_NAME = "beltanex_njmu";
	/** 系统设置值 */
	public static String sysSettingValue = null;

	/**
	 * Error-code to message table; it stays null until setServerErrorMsgMap is called, and
	 * getServerErrorMsg guards against that null.
	 */
	private static Map<String, String> serverErrorMsgMap = null;

	/**
	 * Starts null, unlike the map and SparseArray fields that start empty, so readers must check
	 * for null before use; the same holds for every list field initialised to null here.
	 */
	public static List<SysDepartmentDto> campusList = null;
	/**
	 * SparseArray keys by primitive int, and get on a key never stored returns null rather than
	 * throwing; this cache and newsCacheMap are not reset by clearStaticVariable.
	 */
	public static SparseArray<List<YellowPageDto>> yellowPage = new SparseArray<List<YellowPageDto>>();
	public static List<BulletinTypeDto> newsTypeList = new ArrayList<BulletinTypeDto>();
	public static SparseArray<List<BulletinDto>> newsCacheMap = new SparseArray<List<BulletinDto>>();

	public static List<SchoolBusInfoDto> jingNingbusTimeList = null;
	public static List<SchoolBusInfoDto> wuTaibusTimeList = null;

	public static List<ShopCategorysDto> shopCategorysList = null;
	// 所有求购二手物品列表
	public static List<BuyListDto> buyList = null;
	// 所有二手物品列表
	public static List<SecondhandGoodsListDto> secondhandGoodsList = null;
	// 待售二手物品
	public static GoodsDetailDto secondhandGoodsDetail = null;
	// 求购二手物品
	public static BuyDetailDto buyGoodsDetail = null;
	// 添加图片接口返回
	public static ImageUploadUrlDto imageUrl = null;
	// 图书借阅
	public static List<BooksBorrowDto> booksBorrowList = null;
	//图书逾期
	public static List<BooksBorrowOverDateDto> booksBorrowOverDateList = null;
	//教师考勤
	public static List<TeacherAttendanceDto> attendanceList=null;
	// 静宁建筑集合
	public static List<TeachBuildingDto> jingningList = null;
	// 空闲教室建筑集合
	public static List<TeachBuildingDto> freeClassroomList = null;
	// 空闲教室，子项集合
	public static Map<String, List<KxjsInfoDto>> kxjsDetailsList = new HashMap<String, List<KxjsInfoDto>>();
	
	// 会议安排
	public static List<MeetingSchedule> mettingList = null;
	// 历史会议安排
	public static List<MeetingSchedule> historyList = null;
	// 省集合
	public static List<AreaDto> provinceList = null;
	// 市集合
	public static Map<Integer, List<AreaDto>> cityListMap = new HashMap<Integer, List<AreaDto>>();
	// 学院集合
	public static List<FacultyDto> facultyList = null;
	// 班级集合
	public static List<ClassInfo> classList = null;
	// 当前教学周
	public static TeachWeekDto teachWeekDto = null;
	// 统计范围 ----学期选择暴露
	public static List<SchoolTermDto> termlist = null;
	// 我关注的论坛
	public static List<ForumAttentionDto> myForumList = null;
	
	public static List<TopicDto> sendTimeTopicList = null;
	public static List<TopicDto> replyTimeTopicList = null;
	public static List<TopicDto> essenceTopicList = null;
	public static PicDto picDto = null;
	// 课程考勤
	public static PunchRecord PunchRecordScopeDto = null;
	/**
	 * Holds several punch records, while PunchRecordScopeDto holds one; clearStaticVariable resets
	 * neither.
	 */
	public static List<PunchRecord> PunchRecordList = null;

	/**
	 * Per-user cache keyed by string; clearStaticVariable replaces it with a new empty map on
	 * logout, so code still holding the old reference keeps the old scores.
	 */
	public static Map<String,List<StudentScoreDto>> scoreMap = new HashMap<String,List<StudentScoreDto>>();
	
	//月卡考勤
	public static Map<String,List<MonthCardDataDto>> webtrjnsimpledtoList = new HashMap<String,List<MonthCardDataDto>>();
	
	//计划进度
	public static Map<String,List<JxjdInfoDto>> jxjdMap = new HashMap<String,List<JxjdInfoDto>>();
	
	//课表查询
	public static Map<String,List<WatchDto>> watchMap = new HashMap<String,List<WatchDto>>();
	
	/**
	 * Keyed by Integer; like scoreMap, it is replaced rather than cleared on logout.
	 */
	public static Map<Integer,List<XskbInfoDto>> xskbMap = new HashMap<Integer,List<XskbInfoDto>>();
	/** Android轻量级偏好存取类 */
	private static SharedPreferences SHARED_PROFERENCES_TINYLINK = null;

	/**
	 * Opens the private preference file PREFS_NAME through the application object, which must
	 * already be set when any pref helper first runs; each helper calls this lazily instead of the
	 * class doing it at load time.
	 */
	private static void initSharedPreferences() {
		SHARED_PROFERENCES_TINYLINK = EveryoneApplication.application.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * @Description: 功能描述：[保存int类型的值]
	 * @methods: 方法名：[setPrefInt]
	 * @param key
	 *            值索引key name
	 * @param value
	 *            需要保存的值
	 */
	public static void setPrefInt(String key, int value) {
		// Lazy open: the first call of any pref helper creates the store, and later calls reuse
		// it.
		if (SHARED_PROFERENCES_TINYLINK == null) {
			initSharedPreferences();
		}
		SharedPreferences.Editor editor = SHARED_PROFERENCES_TINYLINK.edit();
		editor.putInt(key, value);
		// commit writes synchronously before returning; its boolean result is not checked.
		editor.commit();
	}

	/**
	 * @Description: 功能描述：[获取int类型的保存值]
	 * @methods: 方法名：[getPrefInt]
	 * @param key
	 *            值索引key
	 * @param defValue
	 *            默认值
	 * @return int类型值
	 */
	public static int getPrefInt(String key, int defValue) {
		if (SHARED_PROFERENCES_TINYLINK == null) {
			initSharedPreferences();
		}
		// Returns defValue when the key was never stored.
		return SHARED_PROFERENCES_TINYLINK.getInt(key, defValue);
	}

	/**
	 * @Description: 功能描述：[保存字符串类型值]
	 * @methods: 方法名：[setPrefString]
	 * @param key
	 *            值索引key
	 * @param str
	 *            需要保存的值
	 */
	public static void setPrefString(String key, String str) {
		if (SHARED_PROFERENCES_TINYLINK == null) {
			initSharedPreferences();
		}
		SharedPreferences.Editor editor = SHARED_PROFERENCES_TINYLINK.edit();
		editor.putString(key, str);
		// Because commit is synchronous, a getPrefString right after this sees the new value.
		editor.commit();
	}

	/**
	 * @Description: 功能描述：[获取boolean类型的保存值]
	 * @methods: 方法名：[getPrefBoolean]
	 * @param key
	 *            值索引key
	 * @param defValue
	 *            默认值
	 * @return boolean类型值
	 */
	public static boolean getPrefBoolean(String key, boolean defValue) {
		if (SHARED_PROFERENCES_TINYLINK == null) {
			initSharedPreferences();
		}
		return SHARED_PROFERENCES_TINYLINK.getBoolean(key, defValue);
	}

	/**
	 * @Description: 功能描述：[保存boolean类型的值]
	 * @methods: 方法名：[setPrefBoolean]
	 * @param key
	 * @param bool
	 */
	public static void setPrefBoolean(String key, boolean bool) {
		if (SHARED_PROFERENCES_TINYLINK == null) {
			initSharedPreferences();
		}
		SharedPreferences.Editor editor = SHARED_PROFERENCES_TINYLINK.edit();
		editor.putBoolean(key, bool);
		// clearStaticVariable relies on this to store false under login_auto_login.
		editor.commit();
	}

	/**
	 * @Description: 功能描述：[获取字符串类型的保存值]
	 * @methods: 方法名：[getPrefString]
	 * @param key
	 *            值索引key
	 * @param defStr
	 *            默认值
	 * @return 字符串String类型值
	 */
	public static String getPrefString(String key, String defStr) {
		// This default is overwritten by getString, which itself falls back to defStr for a
		// missing key.
		String resultValue = defStr;
		if (SHARED_PROFERENCES_TINYLINK == null) {
			initSharedPreferences();
		}
		resultValue = SHARED_PROFERENCES_TINYLINK.getString(key, defStr);
		return resultValue;
	}

	/**
	 * @Description: 功能描述：[退出登录后清理静态存储参数]
	 * @methods: 方法名：[clearStaticVariable]
	 */
	public static void clearStaticVariable() {
		// The session user is cleared first, so from here on isLogin and getUserId report no user.
		DataApplication.setUserDto(null);
		// Only the auto-login flag is reset; other stored preferences stay.
		setPrefBoolean("login_auto_login", false);

		// The five per-user maps are replaced with new empty maps; the lists, SparseArrays and
		// other maps keep their contents across logout.
		scoreMap = new HashMap<String,List<StudentScoreDto>>();
		webtrjnsimpledtoList = new HashMap<String,List<MonthCardDataDto>>();
		jxjdMap = new HashMap<String,List<JxjdInfoDto>>();
		xskbMap = new HashMap<Integer,List<XskbInfoDto>>();
		watchMap = new HashMap<String,List<WatchDto>>();
	}

	/**
	 * @Description: 功能描述：[是否已登录]
	 * @methods: 方法名：[isLogin]
	 * @return
	 */
	public static boolean isLogin() {
		// A missing user or a null id gives 0, so both count as logged out; e.g. id 15 gives true,
		// while 0 or a negative id gives false.
		int userId = getUserId();
		return userId > 0;
	}
	/**
	 * @Description: 功能描述：[登录类型]
	 * @methods: 方法名：[getRegisterType]
	 * @return
	 */
	public static String getRegisterType() {
		// Empty string when no user is set; otherwise the user's value is returned unchanged.
		String type = "";
		if (DataApplication.getUserDto() != null) {
			type = DataApplication.getUserDto().getRegisterType();
		}
		return type;
	}
	
	/**
	 * @Description: 功能描述：[身份类型（学生或老师）]
	 * @methods: 方法名：[getRoleType]
	 * @return
	 */
	public static String getRoleType() {
		String type = "";
		if (DataApplication.getUserDto() != null) {
			type = DataApplication.getUserDto().getRoleType();
		}
		return type;
	}
	/**
	 * @Description: 功能描述：[获取当前会话用户实体DTO]
	 * @methods: 方法名：[getUserDto]
	 * @return
	 */
	public static UserDto getUserDto() {
		return DataApplication.getUserDto();
	}

	/**
	 * @Description: 功能描述：[设置当前会话用户实体DTO]
	 * @methods: 方法名：[setUserDto]
	 * @param userDto
	 */
	public static void setUserDto(UserDto userDto) {
		DataApplication.setUserDto(userDto);
	}

	/**
	 * @Description: 功能描述：[获取当前会话用户id]
	 * @methods: 方法名：[getUserId]
	 * @return
	 */
	public static int getUserId() {
		int userId = 0;
		// Both the user and its boxed id are null-checked before unboxing, since unboxing a null
		// Integer throws NullPointerException.
		if (DataApplication.getUserDto() != null && DataApplication.getUserDto().getUserId() != null) {
			userId = DataApplication.getUserDto().getUserId();
		}
		return userId;
	}

	/**
	 * @Description: 功能描述：[获取当前会话的帐号]
	 * @methods: 方法名：[getSelfAcc]
	 * @return
	 */
	public static String getSelfAcc() {
		String selfAcc = "";
		if (DataApplication.getUserDto() != null && DataApplication.getUserDto().getUserId() != null) {
			// Same id as getUserId but as text: id 42 gives "42", and no user or a null id gives
			// an empty string.
			selfAcc = "" + DataApplication.getUserDto().getUserId();
		}
		return selfAcc;
	}

	/**
	 * @Description: 功能描述：[获取当前会话用户帐号]
	 * @methods: 方法名：[getAccount]
	 * @return
	 */
	public static String getAccount() {
		// Unlike getSelfAcc, this returns null, not an empty string, when no user is set.
		String userAccount = null;
		if (DataApplication.getUserDto() != null) {
			userAccount = DataApplication.getUserDto().getAccount();
		}
		return userAccount;
	}

	/**
	 * @Description: 功能描述：[获取当前会话用户真实名称]
	 * @methods: 方法名：[getCurrUserName]
	 * @return
	 */
	public static String getCurrUserName() {
		String userAccount = null;
		if (DataApplication.getUserDto() != null) {
			userAccount = DataApplication.getUserDto().getName();
		}
		return userAccount;
	}

	public static Map<String, String> getServerErrorMsgMap() {
		return serverErrorMsgMap;
	}

	/**
	 * @Description: 功能描述：[添加缓存]
	 * @methods: 方法名：[setServerErrorMsgMap]
	 * @param serverErrorMsgMap
	 */
	public static void setServerErrorMsgMap(Map<String, String> serverErrorMsgMap) {
		AppModel.serverErrorMsgMap = serverErrorMsgMap;
	}

	/**
	 * Returns "" when the table is unset or StringUtil.notEmpty rejects the code, and null when
	 * the table has no entry for the code, so callers can see two different empty results.
	 */
	public static String getServerErrorMsg(String errorCode) {
		String value = "";
		if (serverErrorMsgMap != null && StringUtil.notEmpty(errorCode)) {
			value = serverErrorMsgMap.get(errorCode);
		}
		return value;
	}

	public static String getSysSettingValue() {
		return sysSettingValue;
	}

	/**
	 * @Description: 功能描述：[添加缓存]
	 * @methods: 方法名：[setSysSettingValue]
	 * @param sysSettingValue
	 */
	public static void setSysSettingValue(String sysSettingValue) {
		AppModel.sysSettingValue = sysSettingValue;
	}

}
