/*
 * Shows a student's timetable for one teaching week as seven swipeable day pages, with a row of
 * day radio buttons kept on the same indexes, 0 for Monday to 6 for Sunday. Loading runs in two
 * stages. First the teaching-week list (request 1031, cached in AppModel.teachWeekDto) gives the
 * current week and its Monday, and calcDay turns that Monday into the seven dates in weekDay. Then
 * the week's course list (request 1032, cached in AppModel.xskbMap by week number) is split by
 * date into xskbInfoDtoMap, padded to twelve periods per day by calcData, and handed to the day
 * fragments by initViewPage. Each stage either sends a request whose reply arrives through
 * onSuccessMessage, or calls its Done method at once when the cache already holds data. Picking
 * another week from the title-bar menu reruns calcDay and the course stage.
 */
package com.beltanex.ccit.activity;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beltanex.android.framework.dto.HttpRequestParam;
import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.adapter.CurriculumPagerListAdapter;
import com.beltanex.ccit.controller.AppController;
import com.beltanex.ccit.domain.DateTeachWeekDto;
import com.beltanex.ccit.domain.TeachWeekDto;
import com.beltanex.ccit.domain.XskbInfoDto;
import com.beltanex.ccit.fragment.CurriculumFragment;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.EduWeekPopMenu;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the radio-group listener itself, so tapping a day button turns the pager.
 */
public class CurriculumActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
    
    //标题
    private TitleBar mTitleBar;
    //月份
    private TextView mMonth;
    
    private ViewPager mViewPager;
    /**
     * Rebuilt on every timetable load in initViewPage; it is also given the radio group and
     * registered as the pager's page-change listener.
     */
    private CurriculumPagerListAdapter adapter;
    
    /**
     * Holds the seven day buttons; onCheckedChanged turns its checked id into a page index.
     */
    private RadioGroup mRadioGroup;
    private RadioButton mMonday;
    private RadioButton mTuesday;
    private RadioButton mWednesday;
    private RadioButton mThursday;
    private RadioButton mFriday;
    private RadioButton mSaturday;
    private RadioButton mSunday;
    

    /**
     * Reference to AppModel.teachWeekDto taken in getJxzListDone; supplies the current week number
     * and the month shown on first load.
     */
    private TeachWeekDto teachWeekDto;
    //周集合
    private List<DateTeachWeekDto> dateTeachWeekDtoList;
    
    //当前教学周
    private int currentWeek;
    //当前位置
    private int currentWeekPosition;
    
    
    //周一到周日
    private CurriculumFragment mondayFragment;
    private CurriculumFragment tuesdayFragment;
    private CurriculumFragment wednesdayFragment;
    private CurriculumFragment thursdayFragment;
    private CurriculumFragment fridayFragment;
    private CurriculumFragment saturdayFragment;
    private CurriculumFragment sundayFragment;
    
    /**课程fragment集合**/
    private List<CurriculumFragment> pageList = new ArrayList<CurriculumFragment>();
    //课表集合
    private List<XskbInfoDto> xskbInfoDtoList;
    
    /**
     * Courses of the loaded week grouped by yyyy-MM-dd date string; filled in getXskbDone and read
     * by initViewPage using the keys in weekDay.
     */
    private Map<String, ArrayList<XskbInfoDto>> xskbInfoDtoMap = new HashMap<String, ArrayList<XskbInfoDto>>();
    //日期集合
    private String[] weekDay = new String[7];
    
    /**
     * Created anew on each menu click; itemClickListener dismisses it after a pick.
     */
    private EduWeekPopMenu mPopMenu;
    
    @Override
    protected int getLayoutId(){
        return R.layout.activity_curriculum;
    }
    
    @Override
    protected void initWidget(){
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setmActivity(this);
        mTitleBar.setTitleName("教学周");
        mTitleBar.showBtnRight(true);
        mTitleBar.getBtnRight().setBackgroundResource(R.drawable.bg_title_menu_normal);
        mTitleBar.getBtnRight().setOnClickListener(menuClickListener);
        mMonth = (TextView) findViewById(R.id.curr_month);
        mViewPager = (ViewPager) findViewById(R.id.curr_viewpage);
        mRadioGroup = (RadioGroup) findViewById(R.id.curr_radiogroup);
        mMonday = (RadioButton) findViewById(R.id.rb_monday);
        mTuesday = (RadioButton) findViewById(R.id.rb_tuesday);
        mWednesday = (RadioButton) findViewById(R.id.rb_wednesday);
        mThursday = (RadioButton) findViewById(R.id.rb_thursday);
        mFriday = (RadioButton) findViewById(R.id.rb_friday);
        mSaturday = (RadioButton) findViewById(R.id.rb_saturday);
        mSunday = (RadioButton) findViewById(R.id.rb_sunday);
        mRadioGroup.setOnCheckedChangeListener(this);
    }
    
    
    @Override
    protected void onResume(){
        super.onResume();
    }
    
    
    
    @Override
    protected void initializedData(){
        // Starts the chain: week list, then day dates, then the week's courses.
        getJxzList();
    }
    
    @Override
    protected void onSuccessMessage(Message msg){
        // The codes 1031 (week list) and 1032 (course list) are the what values set in getJxzList
        // and getXskb.
        switch (msg.what){
            case 1031:
                getJxzListDone();
                break;
            case 1032:
                getXskbDone();
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onErrorMessage(Message msg){
        // A failure in either stage only stops the spinner and shows a toast; the screen keeps
        // whatever it already showed.
        hideProgress();
        showToast("数据加载异常");
    }
    
    /**
     * 清空所有选中状态
     */
    private void clearAllCheckedStatus(){
        // Unchecks every week so that only the one marked afterwards appears selected in the week
        // menu; a null list or null entries are skipped.
        if (dateTeachWeekDtoList != null) {
            for (DateTeachWeekDto dateTeachWeekDto : dateTeachWeekDtoList) {
                if (dateTeachWeekDto != null) {
                    dateTeachWeekDto.setChecked(false);
                }
            }
        }
    }
    
    /**
     * 切换课表时会调用的方法
     */
    private void initViewPage(){
        // Fragments must be added Monday to Sunday so that page i shows the courses for weekDay[i]
        // and matches the day buttons. Each fragment is created on the first load and only
        // refreshed after that.
        pageList.clear();
            if (mondayFragment == null){
                mondayFragment = CurriculumFragment.newInstance(calcData(xskbInfoDtoMap.get(weekDay[0])));
            }else{
                mondayFragment.refreshData(calcData(xskbInfoDtoMap.get(weekDay[0])));
            }
        pageList.add(mondayFragment);
            if (tuesdayFragment == null){
                tuesdayFragment = CurriculumFragment.newInstance(calcData(xskbInfoDtoMap.get(weekDay[1])));
            }else{
                tuesdayFragment.refreshData(calcData(xskbInfoDtoMap.get(weekDay[1])));
            }
        pageList.add(tuesdayFragment);
            if (wednesdayFragment == null){
                wednesdayFragment = CurriculumFragment.newInstance(calcData(xskbInfoDtoMap.get(weekDay[2])));
            }else{
                wednesdayFragment.refreshData(calcData(xskbInfoDtoMap.get(weekDay[2])));
            }
        pageList.add(wednesdayFragment);
            if (thursdayFragment == null){
                thursdayFragment = CurriculumFragment.newInstance(calcData(xskbInfoDtoMap.get(weekDay[3])));
            }else{
                thursdayFragment.refreshData(calcData(xskbInfoDtoMap.get(weekDay[3])));
            }
        pageList.add(thursdayFragment);
            if (fridayFragment == null){
                fridayFragment = CurriculumFragment.newInstance(calcData(xskbInfoDtoMap.get(weekDay[4])));
            }else{
                fridayFragment.refreshData(calcData(xskbInfoDtoMap.get(weekDay[4])));
            }
        pageList.add(fridayFragment);
            if (saturdayFragment == null){
                saturdayFragment = CurriculumFragment.newInstance(calcData(xskbInfoDtoMap.get(weekDay[5])));
            }else{
                saturdayFragment.refreshData(calcData(xskbInfoDtoMap.get(weekDay[5])));
            }
        pageList.add(saturdayFragment);
            if (sundayFragment == null){
                sundayFragment = CurriculumFragment.newInstance(calcData(xskbInfoDtoMap.get(weekDay[6])));
            }else{
                sundayFragment.refreshData(calcData(xskbInfoDtoMap.get(weekDay[6])));
            }
        pageList.add(sundayFragment);
        // A fresh adapter is built each time over the same fragment list.
        adapter = new CurriculumPagerListAdapter(getSupportFragmentManager(), pageList,mRadioGroup);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(adapter);
    }

    @Override
    public void onCheckedChanged(RadioGroup group,int checkedId){
        // Maps each day button to its page, 0 for Monday to 6 for Sunday, with a smooth scroll;
        // any other id is ignored.
        if (checkedId == R.id.rb_monday){
            mViewPager.setCurrentItem(0,true);
        }else if(checkedId == R.id.rb_tuesday){
            mViewPager.setCurrentItem(1,true);
        }else if(checkedId == R.id.rb_wednesday){
            mViewPager.setCurrentItem(2,true);
        }else if(checkedId == R.id.rb_thursday){
            mViewPager.setCurrentItem(3,true);
        }else if(checkedId == R.id.rb_friday){
            mViewPager.setCurrentItem(4,true);
        }else if(checkedId == R.id.rb_saturday){
            mViewPager.setCurrentItem(5,true);
        }else if(checkedId == R.id.rb_sunday){
            mViewPager.setCurrentItem(6,true);
        }
    }

    /********************************** http请求 *******************************************/
    /**
     * 获取教学周列表
     */
    private void getJxzList(){
        // The week list is fetched only while AppModel.teachWeekDto is null; otherwise the cached
        // value is used at once.
        if (AppModel.teachWeekDto == null) {
            showProgress("数据加载中，请稍候...");
            // 封装请求参数
            HttpRequestParam param = new HttpRequestParam();
            param.setUrl("/ccit/jw/jxz/list");
            param.setWhat(1031);
            // The handler is registered for code 1031 before sending, so the reply reaches this
            // screen's onSuccessMessage or onErrorMessage.
            AppController.setUIHandler(1031, mHandler);
            AppController.sendRequest(param);
        }else {
            getJxzListDone();
        }
    }
    
    /**
     * 点击标题栏右侧按钮，弹出教学周菜单 响应方法
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            // Does nothing until the week list has loaded. currentWeekPosition preselects the
            // shown week in the menu.
            if (dateTeachWeekDtoList != null){
                mPopMenu = new EduWeekPopMenu(CurriculumActivity.this);
                mPopMenu.addItems(dateTeachWeekDtoList);
                mPopMenu.showAsDropDown(mTitleBar.getBtnRight());
                mPopMenu.setOnItemClickListener(itemClickListener);
                mPopMenu.setSelection(currentWeekPosition);
            }
        }
    };
    
    
    /**
     * 教育周列表数据加载结束
     */
    private void getJxzListDone(){
        // A missing week list or an empty current week leaves the timetable unloaded and only
        // hides the spinner.
        if (AppModel.teachWeekDto != null) {
            teachWeekDto = AppModel.teachWeekDto;
            if (StringUtil.isEmpty(teachWeekDto.getCurTeachWeek())) {
                hideProgress();
                return;
            }
            // The week number is also the key under which the course list is cached in
            // AppModel.xskbMap.
            currentWeek = Integer.valueOf(teachWeekDto.getCurTeachWeek());
            // Pads one-digit weeks, so week 7 reads 第07周 and week 12 reads 第12周.
            mTitleBar.setTitleName("第" + (currentWeek < 10 ? "0" + currentWeek : currentWeek) + "周");
            mMonth.setText(teachWeekDto.getMonth()+"月\n");
            dateTeachWeekDtoList = teachWeekDto.getDateTeachWeekList();
            //重新设置选中标志位
            clearAllCheckedStatus();
            if (dateTeachWeekDtoList != null) {
                for (int i = 0; i < dateTeachWeekDtoList.size(); i++) {
                    DateTeachWeekDto dateTeachWeekDto = dateTeachWeekDtoList.get(i);
                    // Finds the entry whose week string equals the current week; its weekOfDay is
                    // taken as that week's Monday.
                    if (dateTeachWeekDto.getTeachWeek().equals(teachWeekDto.getCurTeachWeek())) {
                        currentWeekPosition = i;
                        String weekOfDay = dateTeachWeekDto.getWeekOfDay();//得到这一周的周一的日期
                        dateTeachWeekDto.setChecked(true);

                        try {
                            Date firstDay = DateUtil.stringToDate(weekOfDay, "yyyy-MM-dd");
                            calcDay(firstDay);
                            // On success the method returns here and leaves the spinner to
                            // getXskb; a parse failure breaks out of the loop and reaches the
                            // hideProgress at the end.
                            hideProgress();
                            getXskb(firstDay);
                            return;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        }
        hideProgress();
    }
    
    /**
     * 点击popWindow上面的item时响应方法
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent,View view,int position,long id){
            // The picked week's dto is read from the tag on the row's text view, and the row's
            // check box is ticked at once so the menu shows the choice.
            TextView tv = (TextView) view.findViewById(R.id.textView);
            CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox);
            DateTeachWeekDto dto = (DateTeachWeekDto) tv.getTag();
            if (dto != null && dto.getTeachWeek() != null) {
                //点击后，重新设置点击标志位
                clearAllCheckedStatus();
                // Rows without a week are ignored, but they still close the menu.
                currentWeek = Integer.valueOf(dto.getTeachWeek());
                currentWeekPosition = position;
                dto.setChecked(true);
                cb.setChecked(true);
                mTitleBar.setTitleName("第" + (currentWeek < 10 ? "0" + currentWeek : currentWeek) + "周");
                try {
                    Date weekOfDay = DateUtil.stringToDate(dto.getWeekOfDay(), "yyyy-MM-dd");//得到点击的那一周的日期
                    //换月份
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(weekOfDay);
                    // Calendar.MONTH counts from 0, hence the +1; here the month comes from the
                    // chosen week's Monday, while the first load uses teachWeekDto.getMonth().
                    mMonth.setText(String.valueOf(calendar.get(Calendar.MONTH) + 1) +"月\n");
                    
                    // calcDay must run before getXskb, because getXskbDone sorts the courses by
                    // the dates that calcDay writes into weekDay.
                    calcDay(weekOfDay);
                    getXskb(weekOfDay);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            mPopMenu.dismiss();// 关闭popWindow

        }
    };
    
    //计算星期的日期
    private void calcDay(Date firstDay){
      //换日期
        //1、周一
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries across month ends: a Monday on the 29th of a 30-day month gives the
        // labels 29, 30, 1, 2, 3, 4, 5. Each button shows the day of the month above the weekday
        // character, and weekDay receives the matching yyyy-MM-dd string.
        calendar.setTime(firstDay);
        mMonday.setText(calendar.get(Calendar.DATE)+"\n一");
        //0、周一日期
        weekDay[0] = DateUtil.dateToString(calendar.getTime(),"yyyy-MM-dd");
        //2、周二
        calendar.add(Calendar.DATE,1);
        mTuesday.setText(calendar.get(Calendar.DATE)+"\n二");
        //1、周二日期
        weekDay[1] = DateUtil.dateToString(calendar.getTime(),"yyyy-MM-dd");
        //3、周三
        calendar.add(Calendar.DATE,1);
        mWednesday.setText(calendar.get(Calendar.DATE)+"\n三");
      //2、周三日期
        weekDay[2] = DateUtil.dateToString(calendar.getTime(),"yyyy-MM-dd");
        //4、周四
        calendar.add(Calendar.DATE,1);
        mThursday.setText(calendar.get(Calendar.DATE)+"\n四");
      //3、周四日期
        weekDay[3] = DateUtil.dateToString(calendar.getTime(),"yyyy-MM-dd");
        //5、周五
        calendar.add(Calendar.DATE,1);
        mFriday.setText(calendar.get(Calendar.DATE)+"\n五");
      //4、周五日期
        weekDay[4] = DateUtil.dateToString(calendar.getTime(),"yyyy-MM-dd");
        //6、周六
        calendar.add(Calendar.DATE,1);
        mSaturday.setText(calendar.get(Calendar.DATE)+"\n六");
      //5、周六日期
        weekDay[5] = DateUtil.dateToString(calendar.getTime(),"yyyy-MM-dd");
        //7、周日
        calendar.add(Calendar.DATE,1);
        mSunday.setText(calendar.get(Calendar.DATE)+"\n日");
      //6、周日日期
        weekDay[6] = DateUtil.dateToString(calendar.getTime(),"yyyy-MM-dd");
    }

    /**
     * 时间 点击时间传递
     * 获取课表
     */
    private void getXskb(Date time){
        //先去获取课表，然后分类
        //先判断课表的缓存是否存在
        if (!AppModel.xskbMap.containsKey(currentWeek) || AppModel.xskbMap.get(currentWeek) == null || AppModel.xskbMap.get(currentWeek).size() == 0) {
            // Requests the course list only when the week has no cached, non-empty list. The
            // student number, the week's Monday and the week number are sent as parameters under
            // code 1032.
            showProgress("数据加载中，请稍候...");
            HttpRequestParam param = new HttpRequestParam();
            XskbInfoDto dto = new XskbInfoDto();
            dto.setStudentNum(AppModel.getAccount());
            dto.setTime(time);
            dto.setTeachWeek(currentWeek);
            param.setUrl("/ccit/jw/xskb/list");
            param.setWhat(1032);
            param.setParams(dto);
            AppController.setUIHandler(1032, mHandler);
            AppController.sendRequest(param);
        }else{
            getXskbDone();
        }
    }
    /**
     * 获取课表结束
     */
    private void getXskbDone(){
        // Without a cached list for currentWeek nothing is redrawn; the spinner is simply hidden.
        if (AppModel.xskbMap.containsKey(currentWeek) && AppModel.xskbMap.get(currentWeek) != null) {
            xskbInfoDtoList = AppModel.xskbMap.get(currentWeek);
            //按日期把课表分到每一天
            for (int i = 0; i < weekDay.length; i++) {
                // Each day keeps only the courses whose attendClassTime equals its date string
                // exactly. A day with none gets an empty list, which calcData turns into twelve
                // empty periods.
                if (StringUtil.notEmpty(weekDay[i])) {
                    ArrayList<XskbInfoDto> list = new ArrayList<>();
                    for (int j = 0; j < xskbInfoDtoList.size(); j++) {
                        XskbInfoDto dto = xskbInfoDtoList.get(j);
                        if (dto != null && weekDay[i].equals(dto.getAttendClassTime())) {
                            list.add(dto);
                        }
                    }
                    xskbInfoDtoMap.put(weekDay[i], list);
                }
            }
            // Checking Monday after the rebuild moves the pager to page 0 through onCheckedChanged
            // whenever the checked button changes.
            initViewPage();
            mMonday.setChecked(true);
        }
        hideProgress();
    }
    
    /**
     * 处理数据：按第1到12节排列课程，没有课的节次补空的dto
     * @param list
     */
    private List<XskbInfoDto> calcData(List<XskbInfoDto> list){
        // Returns at most one entry per period from 1 to 12, or an empty list for null input.
        List<XskbInfoDto> xskbInfoDtos = new ArrayList<XskbInfoDto>();
        if (list != null){
            //取出课程的节数，并进行拆分
            String[] kcArray;
            kcArray = new String[list.size()];
            StringBuffer sb = new StringBuffer();
            int count = 0;
            for (XskbInfoDto xskbInfoDto : list){
                // kcArray keeps each course's own node string, while kc flattens all of them, so
                // "1,2" and "5" give kc = [1, 2, 5].
                kcArray[count] = xskbInfoDto.getAttendClassNode();
                count++;
                sb.append(xskbInfoDto.getAttendClassNode()+",");
            }
            String[] kc = sb.toString().split(",");
            
            // Worked example: course A with nodes "1,2" and course B with "5" give A, empty 03,
            // empty 04, B, then empties 06 to 12, eleven entries in all; A appears once even
            // though it covers two periods. Nodes are compared with the unpadded number, so a node
            // written "01" would not match period 1.
            for (int i = 1; i <= 12; i++){
                boolean flag = false;
                for (int j = 0; j < kc.length; j++){
                    //课程已经有了
                    if ((i+"").equals(kc[j])){
                        flag = true;
                        break;
                    }
                }
                if (flag){
                    // Takes the first course in list order whose nodes include period i, and adds
                    // it only if the result does not already contain it.
                    for (int k = 0; k < kcArray.length; k++){
                        boolean flag2 = false;
                        String[] kcsArray = kcArray[k].split(",");
                        for (String node : kcsArray){
                            if ((i+"").equals(node)){
                                flag2 = true;
                                break;
                            }
                        }
                        if (flag2){
                            XskbInfoDto dto = list.get(k);
                            if (!xskbInfoDtos.contains(dto)){
                                xskbInfoDtos.add(dto);
                            }
                            break;
                        }
                    }
                }else{
                    //获取空的dto
                    XskbInfoDto dto = new XskbInfoDto();
                    // Empty slots carry only their two-digit period, such as 03 or 11.
                    dto.setAttendNode(i<10?"0"+i:(i+""));
                    xskbInfoDtos.add(dto);
                }
            }
        }
        return xskbInfoDtos;
    }
    
    
}
