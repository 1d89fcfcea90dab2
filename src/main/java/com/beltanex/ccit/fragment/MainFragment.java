/*
 * Builds the app's home screen. It inflates the layout, fills three grids of menu tiles from
 * hard-coded MainMenuDto lists, and shows a rotating ad banner. Each grid uses a MainMenuAdapter
 * as both its data source and its click listener. onClickItemMenu routes a tap by menu code to a
 * target activity, the login screen or a toast, after checking login state and role type from
 * AppModel. Ads and the sports-attendance grade limit are requested through AppController with
 * request codes 1075 and 1082, and the replies come back to onSuccessMessage or onErrorMessage by
 * that code; ad JSON is cached in preferences under "app_ad_items" and read back by initAd.
 */
package com.beltanex.ccit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.dto.HttpResponseEntity;
import com.beltanex.android.framework.dto.SystemInfo;
import com.beltanex.android.framework.log.MyLog;
import com.beltanex.android.framework.util.JsonUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.activity.AttendanceActivity;
import com.beltanex.ccit.activity.AttendancePunchCardActivity;
import com.beltanex.ccit.activity.BookBorrowActivity;
import com.beltanex.ccit.activity.BusTimeActivity;
import com.beltanex.ccit.activity.CurriculumActivity;
import com.beltanex.ccit.activity.FleaMarketActivity;
import com.beltanex.ccit.activity.ForumMyAttentionListActivity;
import com.beltanex.ccit.activity.FreeClassRoomActitity;
import com.beltanex.ccit.activity.LoginActivity;
import com.beltanex.ccit.activity.MessageActivity;
import com.beltanex.ccit.activity.MettingCalendarActivity;
import com.beltanex.ccit.activity.NewsActivity;
import com.beltanex.ccit.activity.OneCardActivity;
import com.beltanex.ccit.activity.PhysiqueMonitorActivity;
import com.beltanex.ccit.activity.QuestionAndAnswerListActivity;
import com.beltanex.ccit.activity.ScheduleActivity;
import com.beltanex.ccit.activity.SchoolAnnPlanActivity;
import com.beltanex.ccit.activity.SchoolAnnVideoActivity;
import com.beltanex.ccit.activity.SchoolFriendActivity;
import com.beltanex.ccit.activity.ScoreInquireActivity;
import com.beltanex.ccit.activity.SendPushActivity;
import com.beltanex.ccit.activity.TyActivity;
import com.beltanex.ccit.activity.WatchActivity;
import com.beltanex.ccit.activity.WebViewActivity;
import com.beltanex.ccit.activity.XqNewsActivity;
import com.beltanex.ccit.activity.XyActivity;
import com.beltanex.ccit.activity.YellowPageActivity;
import com.beltanex.ccit.adapter.ImagePagerAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.AD;
import com.beltanex.ccit.domain.MainMenuDto;
import com.beltanex.ccit.domain.SysSettings;
import com.beltanex.ccit.domain.UserDto;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.MyGridView;
import com.beltanex.ccit.widget.autoscrollviewpager.AutoScrollViewPager;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面碎片
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Tag used for the creation log line in onCreateView.
	 */
	private static final String TAG = MainFragment.class.getSimpleName();

	/**
	 * Inflater kept from onCreateView so that MainMenuAdapter.getView can inflate tile views; it
	 * is null until onCreateView has run.
	 */
	private LayoutInflater inflater;

	/** 滚动广告 */
	private AutoScrollViewPager adRotation;

	/**
	 * Container handed to ImagePagerAdapter together with the ad list; what it places there is
	 * decided by that adapter.
	 */
	private LinearLayout autoScrollViewpagerSpace;

	/**
	 * Panel holding the ad banner. initAd shows it when the cached ads parse to a non-empty list
	 * and hides it when no ad JSON is cached, and onResume restarts auto scroll only while it is
	 * visible.
	 */
	private RelativeLayout mainTopPanel2;

	/** 校园资讯、本馆服务、教务系统 */
	private MyGridView zxMenuGrid, bgMenuGrid, jwMenuGrid;

	/**
	 * Tiles for the news grid. initMenuDtoList rebuilds this list and its adapter holds it by
	 * reference, so refilling it changes what the grid shows on its next refresh.
	 */
	private List<MainMenuDto> zxMenuList = new ArrayList<MainMenuDto>();

	/**
	 * Tiles for the services grid, including the message tile whose icon getView swaps when a new
	 * message is flagged.
	 */
	private List<MainMenuDto> bgMenuList = new ArrayList<MainMenuDto>();

	/**
	 * Tiles for the academic grid, including the sports attendance tile that can trigger the
	 * grade-limit request.
	 */
	private List<MainMenuDto> jwMenuList = new ArrayList<MainMenuDto>();

	/**
	 * 主界面菜单项代码
	 **/
	private interface MainMenuCode {
		// 主菜单项定义：按功能分类，前缀，如：校园资讯:main_menu_school_news
		// 校园资讯
		String MAIN_MENU_SCHOOL_NEWS = "main_menu_school_news";

		/**
		 * onClickItemMenu compares each tile code with these constants using equals, so a tile
		 * whose code matches none of them does nothing when tapped.
		 */
		String MAIN_MENU_NOTICE = "main_menu_notice";

		String MAIN_MENU_XQ_NEWS = "main_menu_xq_news";

		String MAIN_MENU_SCHOOL_ANN_PLAN = "main_menu_school_ann_plan";

		String MAIN_MENU_SCHOOL_ANN_VIDEO = "main_menu_school_ann_video";

		// 论坛
		String MAIN_MENU_FORUM = "main_menu_watch_forum";

		// 教务系统
		String MAIN_MENU_LIBRARY = "main_menu_library";

		String MAIN_MENU_CLASSROOM = "main_menu_classroom";

		String MAIN_MENU_COURSE = "main_menu_course";

		String MAIN_MENU_SCORE = "main_menu_score";

		String MAIN_MENU_BOOK_BORROW = "main_menu_book_borrow";

		String MAIN_MENU_SCHEDULE = "main_menu_schedule";

		// 本馆服务
		String MAIN_MENU_CARD = "main_menu_card";

		/**
		 * Its string value is spelled differently from the other keys; only the constant is
		 * compared, so the value just has to stay distinct from the rest.
		 */
		String MAIN_MEUN_FLEA_MARKET = "main_meum_flea_market";

		String MAIN_MENU_GROUP_ACTIVITY = "main_menu_group_activity";

		String MAIN_MENU_ATTENDANCE_COUNT = "main_menu_attendance_count";

		String MAIN_MENU_SERVICE_PLATFORM = "main_menu_service_platform";

		String MAIN_MENU_MESSAGE = "main_menu_message";

		String MAIN_MENU_INTER_ACTIVE = "main_menu_inter_active";

		String MAIN_PUNCH_CARD = "main_punch_card";

		String MAIN_MENU_WATCH = "main_menu_watch";

		String MAIN_MENU_BUS = "main_menu_bus";

		String MAIN_MENU_MEETING = "main_menu_meeting";

		String MAIN_MENU_YELLOW_PAGE = "main_menu_yellow_page";

		String MAIN_MENU_SCHOOL_FRIEND = "main_menu_school_friend";

		// 体育考勤
		String MAIN_TY = "main_ty";

		/**
		 * Sent as the menu type when the push-sending screen is opened; only role type "1" reaches
		 * that screen.
		 */
		String MAIN_SEND_PUSH = "main_send_push";

		// 校园达人秀
		String MAIN_XY = "main_xy";

	}

	/**
	 * Runs before onResume in the fragment lifecycle, so every view field that onResume touches
	 * has been set by initWidget by then.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MyLog.e(TAG, "create MainFragment...");
		this.inflater = inflater;
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		initWidget(view);
		return view;
	}

	/**
	 * 触发点击事件
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * 查询体育考勤的年级限制
	 */
	private void doCcitTyGradeLimit() {
		// Asks the server for the setting "ccit_ty_grade_limit"; doCcitTyGradeLimitDone handles
		// the reply, reached through request code 1082.
		SysSettings s = new SysSettings();
		s.setCode("ccit_ty_grade_limit");
		HttpRequestParam param = new HttpRequestParam();
		param.setUrl("/sys/common/getSysSettingValue");
		param.setWhat(1082);
		param.setParams(s);
		// The handler is registered under the same code that was set on the param, and before the
		// request is sent, so the reply can be routed back to this fragment.
		AppController.setUIHandler(Integer.valueOf(1082), mHandler);
		AppController.sendRequest(param);
	}

	/**
	 * Decides whether the logged-in user may open the sports attendance screen. msg itself is not
	 * read; the comma-separated grade list is taken from AppModel.getSysSettingValue().
	 */
	private void doCcitTyGradeLimitDone(Message msg) {
		Intent intent = new Intent();
		UserDto ud = AppModel.getUserDto();
		// The UserDto from AppModel gets the device id and menu type set before it is serialized
		// to JSON as the "userInfo" extra.
		ud.setDeviceId(SystemInfo.DEVICE_ID);
		ud.setMenuType(MainMenuCode.MAIN_TY);
		String account = ud.getAccount();
		String nj = ud.getNj();

		String sysSettingValue = AppModel.getSysSettingValue();

		// A null or empty setting means no grade restriction, and the else branch opens TyActivity
		// for every user who reaches here.
		if (sysSettingValue != null && (!sysSettingValue.equals(""))) {
			String[] gradeLimit = sysSettingValue.split(",");
			boolean isTyGrade = false;
			// The grade field nj is compared directly when present; otherwise the grade year is
			// derived from the account.
			if (nj == null || nj.equals("")) {
				// 无年级信息时，按学号前两位推算入学年份
				String accountTwo = "20" + account.substring(0, 2);
				// The year is "20" plus the first two characters of the account, so account
				// "1803..." gives "2018", which matches the setting "2017,2018". Matching is exact
				// string equality, so with "2017, 2018" the second entry is " 2018" and does not
				// match.
				for (int i = 0; i < gradeLimit.length; i++) {
					if (accountTwo.equals(gradeLimit[i])) {
						isTyGrade = true;
						break;
					}
				}
			} else {
				// Each entry is checked for an exact match; nj "2019" with the setting "2018,2019"
				// sets isTyGrade on the second entry.
				for (int i = 0; i < gradeLimit.length; i++) {
					if (nj.equals(gradeLimit[i])) {
						isTyGrade = true;
						break;
					}
				}
			}
			if (isTyGrade) {
				String userInfo = JSON.toJSONString(ud);
				intent.putExtra("userInfo", userInfo);
				intent.setClass(getActivity(), TyActivity.class);
				startActivity(intent);
			} else {
				// The toast shows the raw setting text, for example "2018,2019".
				showToast("只有" + sysSettingValue + "级学生才需要考勤");
			}
		} else {
			String userInfo = JSON.toJSONString(ud);
			intent.putExtra("userInfo", userInfo);
			intent.setClass(getActivity(), TyActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		// Routes replies by the what code set on each request: 1075 for ads and 1082 for the grade
		// limit; other codes are ignored.
		switch (msg.what) {
		case 1075:
			loadAdsDone(msg);
			break;
		case 1082:
			doCcitTyGradeLimitDone(msg);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		// Here only the grade-limit request shows a failure toast; a failed ad request gets no
		// message from this method.
		switch (msg.what) {
		case 1082:
			showToast("获取考勤数据异常");
			break;
		default:
			break;
		}
	}

	/**
	 * 当从另外Activity跳转回主界面时执行，刷新桌面菜单数据。
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Auto scroll restarts only when initAd has made the banner visible; onPause stops it
		// again.
		if (mainTopPanel2.getVisibility() == View.VISIBLE) {
			adRotation.startAutoScroll();
		}
		// 重新刷新桌面菜单，以显示新消息标识
		MainMenuAdapter bgAdapter = (MainMenuAdapter) bgMenuGrid.getAdapter();
		bgAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		adRotation.stopAutoScroll();
	}

	/**
	 * No argument bundle is set; the fragment reads nothing from arguments.
	 */
	public static MainFragment newInstance() {
		MainFragment fragment = new MainFragment();
		return fragment;
	}

	/**
	 * 初始化界面显示
	 * 
	 * @param v
	 */
	private void initWidget(View v) {
		// Every view is looked up before the adapters are built, because initAd and onResume use
		// these fields.
		mainTopPanel2 = (RelativeLayout) v.findViewById(R.id.main_top_panel_2);
		autoScrollViewpagerSpace = (LinearLayout) v
				.findViewById(R.id.main_auto_scroll_viewpager_space);
		adRotation = (AutoScrollViewPager) v.findViewById(R.id.main_ad_totation);
		// 校园资讯、本馆服务、教务系统的菜单
		zxMenuGrid = (MyGridView) v.findViewById(R.id.main_menu_zx_gv);
		bgMenuGrid = (MyGridView) v.findViewById(R.id.main_menu_bg_gv);
		jwMenuGrid = (MyGridView) v.findViewById(R.id.main_menu_jw_gv);
		// 初始化菜单实体数据
		initMenuDtoList();
		// 校园资讯
		MainMenuAdapter zxAdapter = new MainMenuAdapter(zxMenuList);
		// Each adapter is both the data source and the item click listener for its grid, so a
		// tap's position indexes the same list the tile was drawn from.
		zxMenuGrid.setAdapter(zxAdapter);
		zxMenuGrid.setOnItemClickListener(zxAdapter);
		// 本馆服务
		MainMenuAdapter bgAdapter = new MainMenuAdapter(bgMenuList);
		bgMenuGrid.setAdapter(bgAdapter);
		bgMenuGrid.setOnItemClickListener(bgAdapter);
		// 教务系统
		MainMenuAdapter jwAdapter = new MainMenuAdapter(jwMenuList);
		jwMenuGrid.setAdapter(jwAdapter);
		jwMenuGrid.setOnItemClickListener(jwAdapter);
		//加载广告并初始化
		loadAds();
	}
	

	//初始化滚动广告
	private void initAd(){
		//读取配置的广告内容
		String adJson = AppModel.getPrefString("app_ad_items", "");
		// Reads back the ad list that loadAdsDone has just stored; an empty string hides the
		// panel.
		if(StringUtil.notEmpty(adJson)){
			List<AD> dtoList = JsonUtil.parseList(adJson, AD.class);
			// When the JSON is non-empty but parses to null or an empty list, neither branch
			// touches the panel, so its visibility stays as it was.
			if(dtoList != null && dtoList.size() > 0){
				mainTopPanel2.setVisibility(View.VISIBLE);
				List<AD> adList = new ArrayList<AD>();
				for(AD ad : dtoList){
					// Each image path from the server is appended to a fixed server base before
					// the ad is added to the list given to the pager adapter.
					ad.setAdImage("http://203.0.113.10:8080/newactiveschool" + ad.getAdImage());
					adList.add(ad);
				}
				ImagePagerAdapter adapter = new ImagePagerAdapter(getActivity(), adList,
						autoScrollViewpagerSpace);
				// Infinite looping is switched on only when there are two or more ads; with one ad
				// the adapter's default setting is kept.
				if (dtoList.size() > 1) {
					adapter.setInfiniteLoop(true);
				}
				adRotation.setAdapter(adapter);
				adRotation.setOnPageChangeListener(adapter);
				adRotation.setInterval((long) 5000);
				adRotation.startAutoScroll();
				adRotation.setScrollDurationFactor(5.0);
				// Starts at the largest multiple of the ad count not above Integer.MAX_VALUE / 2.
				// For 2 ads that is 1073741823 - 1 = 1073741822, and for 3 ads it is 1073741823,
				// which leaves about a billion positions in each direction. The ad count is at
				// least 1 here, so the modulo never divides by zero.
				adRotation.setCurrentItem(Integer.MAX_VALUE / 2
						- Integer.MAX_VALUE / 2 % dtoList.size());
			}
		}else{
			// Only the empty-JSON case hides the banner.
			mainTopPanel2.setVisibility(View.GONE);
		}
		
	}

	/**
	 * The lists are cleared first so that a repeated call rebuilds them instead of appending
	 * duplicate tiles.
	 */
	private void initMenuDtoList() {
		zxMenuList.clear();
		bgMenuList.clear();
		jwMenuList.clear();

		// The order of the add calls is the order shown in each grid; the numbers in the dto
		// variable names have no effect on placement.
		MainMenuDto dto8 = new MainMenuDto();
		dto8.setBackground(R.drawable.bg_main_menu_yellow1_selector);
		dto8.setIcon(R.drawable.ic_main_menu_news);
		dto8.setCode(MainMenuCode.MAIN_MENU_SCHOOL_NEWS);
		dto8.setName("校园新闻");
		zxMenuList.add(dto8);

		MainMenuDto dto9 = new MainMenuDto();
		dto9.setBackground(R.drawable.bg_main_menu_yellow1_selector);
		dto9.setIcon(R.drawable.ic_main_menu_notice);
		dto9.setCode(MainMenuCode.MAIN_MENU_NOTICE);
		dto9.setName("校园公告");
		zxMenuList.add(dto9);

		MainMenuDto dto27 = new MainMenuDto();
		dto27.setBackground(R.drawable.bg_main_menu_yellow1_selector);
		dto27.setIcon(R.drawable.ic_main_menu_history);
		dto27.setCode(MainMenuCode.MAIN_MENU_XQ_NEWS);
		dto27.setName("校园资讯");
		zxMenuList.add(dto27);

		MainMenuDto dto28 = new MainMenuDto();
		dto28.setBackground(R.drawable.bg_main_menu_yellow1_selector);
		dto28.setIcon(R.drawable.ic_main_menu_plan);
		dto28.setCode(MainMenuCode.MAIN_MENU_SCHOOL_ANN_PLAN);
		dto28.setName("校庆安排");
		zxMenuList.add(dto28);

		MainMenuDto dto29 = new MainMenuDto();
		dto29.setBackground(R.drawable.bg_main_menu_yellow1_selector);
		dto29.setIcon(R.drawable.ic_main_menu_video);
		dto29.setCode(MainMenuCode.MAIN_MENU_SCHOOL_ANN_VIDEO);
		dto29.setName("校庆视频");
		zxMenuList.add(dto29);

		// Services tiles use the green background, news tiles above use yellow, and academic tiles
		// below use pink.
		MainMenuDto dto11 = new MainMenuDto();
		dto11.setBackground(R.drawable.bg_main_menu_green1_selector);
		dto11.setIcon(R.drawable.ic_main_menu_card);
		dto11.setCode(MainMenuCode.MAIN_MENU_CARD);
		dto11.setName("一卡通查询");
		bgMenuList.add(dto11);

		MainMenuDto dto12 = new MainMenuDto();
		dto12.setBackground(R.drawable.bg_main_menu_green1_selector);
		dto12.setIcon(R.drawable.ic_main_menu_group_activity);
		dto12.setCode(MainMenuCode.MAIN_MENU_GROUP_ACTIVITY);
		dto12.setName("社团活动");
		bgMenuList.add(dto12);

		MainMenuDto dto13 = new MainMenuDto();
		dto13.setBackground(R.drawable.bg_main_menu_green1_selector);
		dto13.setIcon(R.drawable.ic_main_menu_attendance_count);
		dto13.setCode(MainMenuCode.MAIN_MENU_ATTENDANCE_COUNT);
		dto13.setName("考勤统计");
		bgMenuList.add(dto13);

		MainMenuDto dto14 = new MainMenuDto();
		dto14.setBackground(R.drawable.bg_main_menu_green1_selector);
		dto14.setIcon(R.drawable.ic_main_flea_market);
		dto14.setCode(MainMenuCode.MAIN_MEUN_FLEA_MARKET);
		dto14.setName("跳蚤市场");
		bgMenuList.add(dto14);

		MainMenuDto dto15 = new MainMenuDto();
		dto15.setBackground(R.drawable.bg_main_menu_green1_selector);
		dto15.setIcon(R.drawable.ic_main_menu_inter_active);
		dto15.setCode(MainMenuCode.MAIN_MENU_INTER_ACTIVE);
		dto15.setName("师生互动");
		bgMenuList.add(dto15);

		MainMenuDto dto16 = new MainMenuDto();
		dto16.setBackground(R.drawable.bg_main_menu_green1_selector);
		dto16.setIcon(R.drawable.ic_punch_card);
		dto16.setCode(MainMenuCode.MAIN_PUNCH_CARD);
		dto16.setName("考勤打卡");
		bgMenuList.add(dto16);

		MainMenuDto dto20 = new MainMenuDto();
		dto20.setBackground(R.drawable.bg_main_menu_green1_selector);
		dto20.setIcon(R.drawable.ic_physique_montor);
		dto20.setCode(MainMenuCode.MAIN_MENU_SERVICE_PLATFORM);
		dto20.setName("体质监测");
		bgMenuList.add(dto20);

		MainMenuDto dto21 = new MainMenuDto();
		dto21.setBackground(R.drawable.bg_main_menu_green1_selector);
		dto21.setIcon(R.drawable.ic_push_message);
		dto21.setCode(MainMenuCode.MAIN_MENU_MESSAGE);
		dto21.setName("消息");
		bgMenuList.add(dto21);

		MainMenuDto dto24 = new MainMenuDto();
		dto24.setBackground(R.drawable.bg_main_menu_green1_selector);
		dto24.setIcon(R.drawable.sp);
		dto24.setCode(MainMenuCode.MAIN_SEND_PUSH);
		dto24.setName("推送消息");
		bgMenuList.add(dto24);

		MainMenuDto dto25 = new MainMenuDto();
		dto25.setBackground(R.drawable.bg_main_menu_green1_selector);
		dto25.setIcon(R.drawable.xy);
		dto25.setCode(MainMenuCode.MAIN_XY);
		dto25.setName("校园达人秀");
		bgMenuList.add(dto25);

		MainMenuDto dto26 = new MainMenuDto();
		dto26.setBackground(R.drawable.bg_main_menu_green1_selector);
		dto26.setIcon(R.drawable.ic_main_menu_service);
		dto26.setCode(MainMenuCode.MAIN_MENU_FORUM);
		dto26.setName("论坛");
		bgMenuList.add(dto26);

		MainMenuDto dto30 = new MainMenuDto();
		dto30.setBackground(R.drawable.bg_main_menu_green1_selector);
		dto30.setIcon(R.drawable.ic_main_menu_watch);
		dto30.setCode(MainMenuCode.MAIN_MENU_WATCH);
		dto30.setName("值班表");
		bgMenuList.add(dto30);

		MainMenuDto dto31 = new MainMenuDto();
		dto31.setBackground(R.drawable.bg_main_menu_green1_selector);
		dto31.setIcon(R.drawable.ic_main_menu_bus);
		dto31.setCode(MainMenuCode.MAIN_MENU_BUS);
		dto31.setName("校车时刻表");
		bgMenuList.add(dto31);

		MainMenuDto dto32 = new MainMenuDto();
		dto32.setBackground(R.drawable.bg_main_menu_green1_selector);
		dto32.setIcon(R.drawable.ic_main_menu_meeting);
		dto32.setCode(MainMenuCode.MAIN_MENU_MEETING);
		dto32.setName("会议日程");
		bgMenuList.add(dto32);

		MainMenuDto dto33 = new MainMenuDto();
		dto33.setBackground(R.drawable.bg_main_menu_green1_selector);
		dto33.setIcon(R.drawable.ic_main_menu_yellowpage);
		dto33.setCode(MainMenuCode.MAIN_MENU_YELLOW_PAGE);
		dto33.setName("黄页");
		bgMenuList.add(dto33);

		MainMenuDto dto34 = new MainMenuDto();
		dto34.setBackground(R.drawable.bg_main_menu_green1_selector);
		dto34.setIcon(R.drawable.ic_main_menu_friend);
		dto34.setCode(MainMenuCode.MAIN_MENU_SCHOOL_FRIEND);
		dto34.setName("校友");
		bgMenuList.add(dto34);

		// Academic tiles; the sports attendance tile here leads to the grade-limit check in
		// onClickItemMenu.
		MainMenuDto dto17 = new MainMenuDto();
		dto17.setBackground(R.drawable.bg_main_menu_pink1_selector);
		dto17.setIcon(R.drawable.ic_main_menu_course);
		dto17.setCode(MainMenuCode.MAIN_MENU_COURSE);
		dto17.setName("课表查询");
		jwMenuList.add(dto17);

		MainMenuDto dto19 = new MainMenuDto();
		dto19.setBackground(R.drawable.bg_main_menu_pink1_selector);
		dto19.setIcon(R.drawable.ic_main_menu_classroom);
		dto19.setCode(MainMenuCode.MAIN_MENU_CLASSROOM);
		dto19.setName("空闲教室");
		jwMenuList.add(dto19);

		MainMenuDto dto10 = new MainMenuDto();
		dto10.setBackground(R.drawable.bg_main_menu_pink1_selector);
		dto10.setIcon(R.drawable.ic_main_menu_book_borrow);
		dto10.setCode(MainMenuCode.MAIN_MENU_BOOK_BORROW);
		dto10.setName("图书借阅");
		jwMenuList.add(dto10);

		MainMenuDto dto18 = new MainMenuDto();
		dto18.setBackground(R.drawable.bg_main_menu_pink1_selector);
		dto18.setIcon(R.drawable.ic_main_menu_score);
		dto18.setCode(MainMenuCode.MAIN_MENU_SCORE);
		dto18.setName("成绩查询");
		jwMenuList.add(dto18);

		MainMenuDto dto22 = new MainMenuDto();
		dto22.setBackground(R.drawable.bg_main_menu_pink1_selector);
		dto22.setIcon(R.drawable.ic_main_menu_library);
		dto22.setCode(MainMenuCode.MAIN_MENU_LIBRARY);
		dto22.setName("图书馆");
		jwMenuList.add(dto22);

		MainMenuDto dto23 = new MainMenuDto();
		dto23.setBackground(R.drawable.bg_main_menu_pink1_selector);
		dto23.setIcon(R.drawable.ty2);
		dto23.setCode(MainMenuCode.MAIN_TY);
		dto23.setName("体育考勤");
		jwMenuList.add(dto23);

		MainMenuDto dto35 = new MainMenuDto();
		dto35.setBackground(R.drawable.bg_main_menu_pink1_selector);
		dto35.setIcon(R.drawable.ic_main_menu_schedule);
		dto35.setCode(MainMenuCode.MAIN_MENU_SCHEDULE);
		dto35.setName("教学进度");
		jwMenuList.add(dto35);
	}

	/**
	 * 点击主菜单项事件监听
	 * 
	 * @param menuDto
	 */
	private void onClickItemMenu(MainMenuDto menuDto) {
		// The lists built in initMenuDtoList hold no nulls, so this branch is reached only if a
		// null item is added to one of them.
		if (menuDto == null) {
			showToast("功能正在建设中...");
		} else {
			// A fresh intent is filled by whichever branch matches; a code that matches no branch
			// leaves it unused.
			String menuCode = menuDto.getCode();
			Intent intent = new Intent();
			if (MainMenuCode.MAIN_MENU_SCHOOL_NEWS.equals(menuCode)) {// 校园新闻
				intent.setClass(getActivity(), NewsActivity.class);
				// News and notices share NewsActivity and differ only in "key_news_type": "2" for
				// news and "1" for notices.
				intent.putExtra("key_news_type", "2");
				startActivity(intent);
			} else if (MainMenuCode.MAIN_MENU_NOTICE.equals(menuCode)) {// 校园公告
				intent.setClass(getActivity(), NewsActivity.class);
				intent.putExtra("key_news_type", "1");
				startActivity(intent);
			} else if (MainMenuCode.MAIN_MENU_XQ_NEWS.equals(menuCode)) {// 校园资讯
				intent.setClass(getActivity(), XqNewsActivity.class);
				startActivity(intent);
			} else if (MainMenuCode.MAIN_MENU_SCHOOL_ANN_PLAN.equals(menuCode)) {// 校庆安排
				intent.setClass(getActivity(), SchoolAnnPlanActivity.class);
				startActivity(intent);
			} else if (MainMenuCode.MAIN_MENU_SCHOOL_ANN_VIDEO.equals(menuCode)) {// 校庆视频
				intent.setClass(getActivity(), SchoolAnnVideoActivity.class);
				startActivity(intent);
			} else if (MainMenuCode.MAIN_MENU_WATCH.equals(menuCode)) {// 值班表
				intent.setClass(getActivity(), WatchActivity.class);
				startActivity(intent);
			} else if (MainMenuCode.MAIN_MENU_BUS.equals(menuCode)) {// 校车时刻表
				intent.setClass(getActivity(), BusTimeActivity.class);
				startActivity(intent);
			} else if (MainMenuCode.MAIN_MENU_MEETING.equals(menuCode)) {// 会议日程
				intent.setClass(getActivity(), MettingCalendarActivity.class);
				startActivity(intent);
			} else if (MainMenuCode.MAIN_MENU_YELLOW_PAGE.equals(menuCode)) {// 黄页
				intent.setClass(getActivity(), YellowPageActivity.class);
				startActivity(intent);
			} else if (MainMenuCode.MAIN_MENU_SCHOOL_FRIEND.equals(menuCode)) {// 校友
				intent.setClass(getActivity(), SchoolFriendActivity.class);
				startActivity(intent);
			} else if (MainMenuCode.MAIN_MENU_SCHEDULE.equals(menuCode)) {// 教学进度
				// Login-gated items send a user who is not logged in to LoginActivity instead of
				// the target screen.
				if (AppModel.isLogin()) {
					intent.setClass(getActivity(), ScheduleActivity.class);
				} else {
					intent.setClass(getActivity(), LoginActivity.class);
				}
				startActivity(intent);
			} else if (MainMenuCode.MAIN_MENU_BOOK_BORROW.equals(menuCode)) {// 图书借阅
				if (AppModel.isLogin()) {
					intent.setClass(getActivity(), BookBorrowActivity.class);
				} else {
					intent.setClass(getActivity(), LoginActivity.class);
				}
				startActivity(intent);
			} else if (MainMenuCode.MAIN_MENU_FORUM.equals(menuCode)) {// 论坛
				intent.setClass(getActivity(), AppModel.isLogin() ? ForumMyAttentionListActivity.class : LoginActivity.class);
				startActivity(intent);
			} else if (MainMenuCode.MAIN_MEUN_FLEA_MARKET.equals(menuCode)) {// 跳蚤市场
				intent.setClass(getActivity(), FleaMarketActivity.class);
				startActivity(intent);
			} else if (MainMenuCode.MAIN_MENU_GROUP_ACTIVITY.equals(menuCode)) {// 社团活动
				// Group activities show only a toast and open no screen.
				showToast("社团活动正在建设中...");
			} else if (MainMenuCode.MAIN_MENU_ATTENDANCE_COUNT.equals(menuCode)) {// 考勤记录
				if (AppModel.isLogin()) {
					intent.setClass(getActivity(), AttendanceActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}

			} else if (MainMenuCode.MAIN_MENU_CARD.equals(menuCode)) {// 一卡通查询
				if (AppModel.isLogin()) {
					intent.setClass(getActivity(), OneCardActivity.class);
				} else {
					intent.setClass(getActivity(), LoginActivity.class);
				}
				startActivity(intent);
			} else if (MainMenuCode.MAIN_MENU_INTER_ACTIVE.equals(menuCode)) {// 师生互动
				intent.setClass(getActivity(), QuestionAndAnswerListActivity.class);
				startActivity(intent);
			} else if (MainMenuCode.MAIN_PUNCH_CARD.equals(menuCode)) {// 考勤打卡
				if (AppModel.isLogin()) {
					intent.setClass(getActivity(), AttendancePunchCardActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}

			} else if (MainMenuCode.MAIN_MENU_COURSE.equals(menuCode)) {// 课表查询
				if (AppModel.isLogin()) {
					// Course, score and physique entries also require role type "2", the role the
					// refusal toasts call students; other logged-in roles get a toast and no
					// navigation.
					if ("2".equals(AppModel.getRoleType())) {
						intent.setClass(getActivity(), CurriculumActivity.class);
						startActivity(intent);
					} else {
						showToast("学生才能查询课程表...");
					}

				} else {
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			} else if (MainMenuCode.MAIN_MENU_SCORE.equals(menuCode)) {// 成绩查询
				if (AppModel.isLogin()) {
					if ("2".equals(AppModel.getRoleType())) {
						intent.setClass(getActivity(), ScoreInquireActivity.class);
						startActivity(intent);
					} else {
						showToast("学生才能查询成绩...");
					}

				} else {
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			} else if (MainMenuCode.MAIN_MENU_LIBRARY.equals(menuCode)) {// 图书馆
				// The library entry opens WebViewActivity with a title and a fixed external page
				// passed in "httpUrl".
				intent.setClass(getActivity(), WebViewActivity.class);
				intent.putExtra("titleName", "图书馆");
				String url = "http://m.5read.com/cz";
				intent.putExtra("httpUrl", url);
				startActivity(intent);
			} else if (MainMenuCode.MAIN_MENU_CLASSROOM.equals(menuCode)) {// 空闲教室
				intent.setClass(getActivity(), FreeClassRoomActitity.class);
				startActivity(intent);
			} else if (MainMenuCode.MAIN_MENU_SERVICE_PLATFORM.equals(menuCode)) {// 体质监测
				if (AppModel.isLogin()) {
					if ("2".equals(AppModel.getRoleType())) {
						intent.setClass(getActivity(), PhysiqueMonitorActivity.class);
						startActivity(intent);
					} else {
						showToast("学生才能查询体质记录");
					}

				} else {
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			} else if (MainMenuCode.MAIN_MENU_MESSAGE.equals(menuCode)) {// 消息
				if (AppModel.isLogin()) {
					intent.setClass(getActivity(), MessageActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}

			} else if (MainMenuCode.MAIN_TY.equals(menuCode)) {// 体育考勤
				if (AppModel.isLogin()) {
					if ("2".equals(AppModel.getRoleType())) {
						// Role "2" users go through the server grade-limit check first. Their
						// activity opens later, from doCcitTyGradeLimitDone, and only if their
						// grade matches or no limit is set.
						doCcitTyGradeLimit();
					} else {
						// Other roles skip the grade check and open TyActivity directly with the
						// same userInfo payload.
						UserDto ud = AppModel.getUserDto();
						ud.setDeviceId(SystemInfo.DEVICE_ID);
						ud.setMenuType(MainMenuCode.MAIN_TY);
						String userInfo = JSON.toJSONString(ud);
						intent.putExtra("userInfo", userInfo);
						intent.setClass(getActivity(), TyActivity.class);
						startActivity(intent);
					}

				} else {
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}

			} else if (MainMenuCode.MAIN_SEND_PUSH.equals(menuCode)) {// 推送消息
				if (AppModel.isLogin()) {
					UserDto ud = AppModel.getUserDto();
					// Here the role is read from the UserDto rather than from
					// AppModel.getRoleType(); only role "1", the one the toast calls teachers, may
					// open SendPushActivity.
					if ("1".equals(ud.getRoleType())) {
						ud.setDeviceId(SystemInfo.DEVICE_ID);
						ud.setMenuType(MainMenuCode.MAIN_SEND_PUSH);
						String userInfo = JSON.toJSONString(ud);
						intent.putExtra("userInfo", userInfo);
						intent.setClass(getActivity(), SendPushActivity.class);
						startActivity(intent);
					} else {
						showToast("只有教师才可以发送通知消息");
					}
				} else {
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			} else if (MainMenuCode.MAIN_XY.equals(menuCode)) {// 校园达人秀
				// Any logged-in role may open XyActivity, which receives userInfo with menu type
				// MAIN_XY.
				if (AppModel.isLogin()) {
					UserDto ud = AppModel.getUserDto();
					ud.setDeviceId(SystemInfo.DEVICE_ID);
					ud.setMenuType(MainMenuCode.MAIN_XY);
					String userInfo = JSON.toJSONString(ud);
					intent.putExtra("userInfo", userInfo);
					intent.setClass(getActivity(), XyActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			}
		}
	}

	/*
	 * 加载滚动广告
	 */
	private void loadAds(){
		// Requests the ad list with code 1075 and no body; the reply reaches loadAdsDone through
		// onSuccessMessage.
		HttpRequestParam requestParam = new HttpRequestParam();
		requestParam.setUrl("/ad/getAds");
		requestParam.setWhat(1075);
		AppController.setUIHandler(Integer.valueOf(1075), mHandler);
		AppController.sendRequest(requestParam);
	}
	
	//广告加载回调
	private void loadAdsDone(Message msg){
		// msg.obj is cast to HttpResponseEntity, and its items string is taken as the ad JSON.
		HttpResponseEntity entity = (HttpResponseEntity) msg.obj;
		String msgStr = entity.getItems();
		//保存响应结果在preferences
		AppModel.setPrefString("app_ad_items", msgStr);
		JsonUtil.parseList(msgStr, AD.class);
		// initAd reads the list back from preferences, so the reply must be stored before this
		// call.
		initAd();
	}
	
	/**
	 * 主界面桌面菜单项信息内部类
	 */
	private class MainMenuAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {

		/**
		 * Holds the fragment's list by reference, so changes made by initMenuDtoList appear after
		 * notifyDataSetChanged.
		 */
		private List<MainMenuDto> menuDtoList;

		/**
		 * 构造方法，创建菜单列表
		 * 
		 * @param menuDtoList
		 */
		public MainMenuAdapter(List<MainMenuDto> menuDtoList) {
			super();
			this.menuDtoList = menuDtoList;
		}

		@Override
		public int getCount() {
			return menuDtoList.size();
		}

		@Override
		public MainMenuDto getItem(int position) {
			return menuDtoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A recycled view keeps its Holder in the tag, so findViewById runs only when a tile
			// view is first inflated.
			if (convertView == null) {
				holder = new Holder();
				// Inflated with a null parent, so the inflater does not apply layout parameters
				// from the item's root element.
				convertView = inflater.inflate(R.layout.item_main_menu, null);
				holder.menuPanel = (RelativeLayout) convertView
						.findViewById(R.id.main_menu_item_panel);
				holder.menuContent = (TextView) convertView
						.findViewById(R.id.main_menu_item_content);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			MainMenuDto dto = getItem(position);
			// Background, text and icon are set on every bind because a recycled view may still
			// show another tile's values.
			holder.menuPanel.setBackgroundResource(dto.getBackground());
			holder.menuContent.setText(dto.getName());
			holder.menuContent.setCompoundDrawablesWithIntrinsicBounds(0,
					dto.getIcon(), 0, 0);
			// The flag key is the stored "login_user_account" plus "_has_new_message", so account
			// "s123" gives "s123_has_new_message"; with no stored account the key is
			// "_has_new_message".
			boolean hasNewMessage = AppModel.getPrefBoolean(AppModel.getPrefString("login_user_account", "")+"_"+"has_new_message", false);
			// Only the message tile switches to the new-message icon; every other tile, and the
			// message tile when the flag is off, gets its own icon.
			if (hasNewMessage && dto.getCode().equals(MainMenuCode.MAIN_MENU_MESSAGE)) {
				holder.menuContent.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.ic_push_new_message, 0, 0);
			} else {
				holder.menuContent.setCompoundDrawablesWithIntrinsicBounds(0,
						dto.getIcon(), 0, 0);
			}
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes the same list that getView drew from, so the tapped tile's
			// MainMenuDto is passed on.
			onClickItemMenu(getItem(position));
		}

		/**
		 * Caches the panel and text views looked up from each tile so that rebinding skips the
		 * lookups.
		 */
		private class Holder {
			private RelativeLayout menuPanel;
			private TextView menuContent;
		}
	}
}
