/*
 * Groups the coded values the app compares against into nested interfaces, one per kind of choice:
 * registration, news type, role, one-card transaction, sex, on/off, time of day, bus and school
 * site, attendance, meeting calendar, semester navigation, question origin, campus news, screen
 * request codes, book borrowing, topic order and advert events. Most codes are short digit
 * strings, attendance results are Chinese words, and the semester, question, campus-news and
 * request-code groups use ints. Values repeat across groups; "1" alone means register, bulletin,
 * teacher, male and open, so a value has meaning only together with its group.
 */
package com.beltanex.ccit.constants;

/**
 * Each nested interface serves only as a namespace, and its fields are implicitly public static
 * final, so nothing needs instantiating. Groups with the same member names do not share values:
 * BusTimeType gives JIANGNING "0" while SchoolType gives it "2", and WUTAI is "1" in both. Pick
 * the group by what the code is compared with. ScoreInquireType and WatchSwitcherType hold
 * identical ints 1 to 3 under identical names. ActivityRequestCode runs from 100 to 117 without
 * gaps or repeats, so a new request code would take 118.
 */
public class SystemConstants {

	/**
	 * 注册类型
	 */
	public static interface RegisterType {
		/**
		 * 注册
		 */
		public static final String REGISTER = "1";
		/**
		 * 单点登录
		 */
		public static final String SINGLELOGIN = "2";
	}
	/**
	 * 新闻类型
	 */
	public static interface NewsType {
		/**
		 * 公告
		 */
		public static final String BULLETIN = "1";
		/**
		 * 新闻
		 */
		public static final String NEWS = "2";
	}
	/**
	 * 用户角色类型
	 */
	public static interface RoleType {
		/**
		 * 老师
		 */
		public static final String TEACHER = "1";
		/**
		 * 学生
		 */
		public static final String STUDENT = "2";
		/**
		 * 校友
		 */
		public static final String ALUMNUS = "3";

	}
	/**
	 * 一卡通界面类型
	 */
	public static interface OneCard {
		/**
		 * 存款
		 */
		public static final String SAVING = "13";
		/**
		 * 取款
		 */
		public static final String WITHDRAWING = "14";
		/**
		 * 消费
		 */
		public static final String EXPENSE = "15";
		/**
		 * 转账
		 */
		public static final String TRANSFER = "16";
		/**
		 * 救助
		 */
		public static final String ASSISTANCE = "17";
		/**
		 * 扣款
		 */
		public static final String WITHHOLD = "18";
	}
	/**
	 * 性别
	 */
	public static interface SexType {
		/**
		 * 男性
		 */
		public static final String MALE = "1";
		/**
		 * 女性
		 */
		public static final String FEMALE = "2";

	}
	/**
	 * 打开或关闭
	 */
	public static interface OpenOrClose {
		/**
		 * 打开
		 */
		public static final String OPEN = "1";
		/**
		 * 关闭
		 */
		public static final String CLOSE = "0";
		
	}
	/**
	 * 时间类型
	 */
	public static interface DayTimeType {
		/**
		 * 早上
		 */
		public static final String MORNING = "1";
		/**
		 * 下午
		 */
		public static final String AFTERNOON = "2";
		/**
		 * 晚上
		 */
		public static final String NIGHT = "3";
	}

	/**
	 * 校车时间类型
	 */
	public static interface BusTimeType {
		/**
		 * 江宁
		 * 
		 */
		public static final String JIANGNING = "0";
		/**
		 * 五台山
		 * 
		 */
		public static final String WUTAI = "1";
	}
	/**
	 * 学校类型
	 */
	public static interface SchoolType {
		/**
		 * 江宁
		 */
		public static final String JIANGNING = "2";
		/**
		 * 五台山
		 */
		public static final String WUTAI = "1";
	}
	/**
	 * 考勤类型
	 */
	public static interface AttendanceType {
		/**
		 * 正常
		 */
		public static final String NORMAL = "正常";
		/**
		 * 旷工
		 */
		public static final String ABSENT = "旷工";
		/**
		 * 早退
		 */
		public static final String LEAVE_EARLY = "早退";
		/**
		 * 迟到
		 */
		public static final String LATE = "迟到";
		/**
		 * 休息
		 */
		public static final String REST = "休息";
	}
	/**
	 * 考勤类型
	 */
	public static interface AttendanceType1 {
		/**
		 * 教师考勤
		 */
		public static final String TEACHER_ATTENDANCE = "1";
		/**
		 * 早操考勤
		 */
		public static final String EXERCISE_ATTENDANCE = "2";
		/**
		 * 活动考勤
		 */
		public static final String ACTIVITY_ATTENDANCE = "3";
		/**
		 * 归寝考勤
		 */
		public static final String RETURN_ATTENDANCE = "4";
	}
	/**
	 * 会议日历类型
	 */
	public static interface MettingCalendar {
		/**
		 * 历史会议
		 */
		public static final String HISTORYINFO = "0";
		/**
		 * 最近的会议
		 */
		public static final String METTINGINFO = "1";
	}
	/**
	 * 成绩查询
	 */
	public static interface ScoreInquireType {
		/**
		 * 向前
		 */
		public static final int FORWARD = 1;
		/**
		 * 本学期
		 */
		public static final int CURRENT = 2;
		/**
		 * 所有学期
		 */
		public static final int BACKWARD = 3;
	}
	/**
	 * 学期信息切换类型
	 */
	public static interface WatchSwitcherType {
		/**
		 * 向前
		 */
		public static final int FORWARD = 1;
		/**
		 * 本学期
		 */
		public static final int CURRENT = 2;
		/**
		 * 所有学期
		 */
		public static final int BACKWARD = 3;
	}
	/**
	 * 投票类型：学生发起、老师发起
	 */
	public static interface QuestionType {
		/**
		 * 学生发起
		 */
		public static final int STUDENT_QUESTION = 1;
		/**
		 * 老师发起
		 */
		public static final int TEACHER_QUESTION = 2;
	}
	/**
	 * 校内新闻类型
	 */
	public static interface XqNewsType {
		/**
		 * 雷锋事迹
		 */
		public static final int LSYG = 1;
		/**
		 * 两会公告
		 */
		public static final int LDGH = 2;
		/**
		 * 学校风采
		 */
		public static final int XYFC = 3;
		/**
		 * 通知公告
		 */
		public static final int TZGG = 2;
		/**
		 * 每日名句
		 */
		public static final int MRMJ = 3;
		/**
		 * 校园动态
		 */
		public static final int XQDT = 1;
	}
	/**
	 * 页面跳转请求码
	 */
	public static interface ActivityRequestCode {
		/**
		 * 编辑留言的内容
		 */
		public static final int INPUT_CONTENT_ACTIVITY = 100;
		/**
		 * 留言对象列表
		 */
		public static final int LEAVE_MESSAGE_OBJECT_LIST_ACTIVITY = 101;
		/**
		 * 输入个人信息电话
		 */
		public static final int INPUT_PERSON_INFO_PHONE = 102;
		/**
		 * 输入签名
		 */
		public static final int INPUT_PERSON_INFO_SIGN = 103;
		/**
		 * 输入个人信息通信地址
		 */
		public static final int INPUT_PERSON_INFO_ADDRESS = 104;
		/**
		 * 输入个人信息电子邮件
		 */
		public static final int INPUT_PERSON_INFO_EMAIL = 105;
		/**
		 * 删除图片
		 */
		public static final int DELETE_PICTURE = 106;
		/**
		 * 用户注册页面
		 */
		public static final int REQUEST_REGISTER = 107;
		/**
		 * 输入个人信息姓名
		 */
		public static final int INPUT_PERSON_INFO_NAME = 108;
		/**
		 * 输入个人信息班级
		 */
		public static final int INPUT_PERSON_INFO_CLASS = 109;
		/**
		 * 输入个人信息工作单位
		 */
		public static final int INPUT_PERSON_INFO_WORK_UNIT = 110;

		/**
		 * 输入个人信息职务
		 */
		public static final int INPUT_PERSON_INFO_DUTY = 111;
		/**
		 * 申请数
		 */
		public static final int FORUM_APPLY_TOIPC = 112;
		/**
		 * 发表数
		 */
		public static final int FORUM_SEND_TOIPC = 113;
		/**
		 * 删除数
		 */
		public static final int FORUM_DEL_TOIPC = 114;
		/**
		 * 主题列表跳转
		 */
		public static final int FORUM_TOPIC = 115;
		/**
		 * 体质监督
		 */
		public static final int PHYSIQUE_MONTOR = 116;
		/**
		 * 消息列表
		 */
		public static final int MESSAGE_LIST = 117;
	}
	/**
	 * 图书类型
	 */
	public static interface BooksBorrowType {
		/**
		 * 图书借阅
		 */
		String BOOK_BORROW = "0";
		/**
		 * 图书借阅超期
		 */
		String BOOK_BORROW_OVRE_DATE = "1";
	}
	/**
	 * 我的话题类型
	 */
	public static interface myTopicType {
		/**
		 * 发表时间
		 */
		String SENDTIME = "0";
		/**
		 * 回复时间
		 */
		String REPLYTIME = "1";
		/**
		 * 精华时间
		 */
		String ESSENCETOPIC = "2";
		
	}
	/**
	 * Unlike the other groups, this one declares its members without modifiers. Interface fields
	 * are public static final regardless, so these behave the same way.
	 */
	public static interface ADEventType{
		/**
		 * Compared as text: "2" matches, but "02" or " 2" does not, and an int 2 never equals this
		 * String.
		 */
		String SHOW = "2";
		/**
		 * Declared after SHOW yet numbered lower; declaration order has no effect on the values.
		 */
		String REDIRECT = "1";
	}
}
