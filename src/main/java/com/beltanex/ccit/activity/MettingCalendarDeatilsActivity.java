/*
 * Shows the details of one MeetingSchedule passed in the Intent and lets the user set a reminder
 * for it. initWidget binds the views, then initializedData reads the meeting and its type, shows
 * or hides the reminder controls, and fills the text fields. The reminder button opens a
 * PopWheelDatepicker. Its OK listener checks the picked time against the current time and, if it
 * is accepted, calls setStartClock. setStartClock schedules an alarm that opens AlarmAlertActivity
 * and saves the meeting, with its new remind time, through CalendarDao. The datepicker field
 * carries the picker between these steps, because setStartClock reads the chosen time back from
 * it.
 */
package com.beltanex.ccit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltanex.android.framework.log.MyLog;
import com.beltanex.android.framework.service.AlarmManagerService;
import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.android.framework.widget.datepicker.PopWheelDatepicker;
import com.beltanex.ccit.db.CalendarDao;
import com.beltanex.ccit.domain.MeetingSchedule;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.text.ParseException;
import java.util.Date;

/**
 * 会议详情页面
 */
public class MettingCalendarDeatilsActivity extends BaseActivity implements OnClickListener{

	private static final String TAG = MettingCalendarDeatilsActivity.class
	.getSimpleName();
	private TitleBar titleBar;
	
	private TextView  titileContent, unitContent, timeContent,addressContent,personContent,remindTime;
	private Button addReamind;
	/**
	 * Set anew each time the reminder button is pressed; setStartClock reads the chosen time from
	 * whichever picker is stored here last.
	 */
	private PopWheelDatepicker datepicker;
	private RelativeLayout relmetting,relRemindtime;
	/**
	 * Comes from the "key_metting_obj" extra; read for display and later updated with the remind
	 * time and saved.
	 */
	private MeetingSchedule meeting;
	private ImageView line;
	private String mettingtype;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_metting_details;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName(R.string.metting_details_titile);
		titleBar.showBtnLeft(true);
		
		titileContent = (TextView) findViewById(R.id.metting_details_title_content);
		unitContent = (TextView) findViewById(R.id.metting_details_unit_content);
		timeContent = (TextView) findViewById(R.id.metting_details_time_content);
		addressContent = (TextView) findViewById(R.id.metting_details_address_content);
		personContent = (TextView) findViewById(R.id.metting_details_person_content);
		relmetting = (RelativeLayout) findViewById(R.id.rel_metting_details);
		relRemindtime = (RelativeLayout) findViewById(R.id.rel_metting_details_remindtime);
		remindTime = (TextView) findViewById(R.id.metting_details_remidtime_content);
		line = (ImageView) findViewById(R.id.im_divide_line4);
		addReamind = (Button) findViewById(R.id.metting_details_btn);
		addReamind.setOnClickListener(this);
	}

	@Override
	protected void initializedData() {
		meeting = (MeetingSchedule) getIntent().getSerializableExtra("key_metting_obj");
		mettingtype = getIntent().getStringExtra("metting_type");
		// Type "0" hides the reminder button, the reminder-time row and the divider, "1" makes the
		// button visible, and any other value keeps the layout's defaults.
		if(mettingtype.equals("0")){
			addReamind.setVisibility(View.GONE);
			relRemindtime.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}else if(mettingtype.equals("1")){
			addReamind.setVisibility(View.VISIBLE);
		}
		doMettingDeatils();
	}
	
	private void doMettingDeatils() {
		// The time line joins the hold date as "yyyy/M/d", the weekday that DateUtil gives for
		// that date and the meeting start time, with single spaces between them.
		Date timecontent = meeting.getHoldDate();
		String time2 = DateUtil.dateToString(timecontent, "yyyy/M/d");	
		
		String weekcontent = DateUtil.getCnEnDayOfWeek(timecontent,null);
		timeContent.setText(new StringBuilder(String.valueOf(time2)).append(" ").append(weekcontent)       
                .append(" ").append(meeting.getStartTime()).toString()); 
		unitContent.setText(meeting.getOrganizers());
		addressContent.setText(meeting.getAddress());
		personContent.setText(meeting.getAttendance());
	    // The content goes through StringUtil.replaceBlank before it becomes the title, and
	    // setStartClock later uses this title text as the alarm content.
	    titileContent.setText(StringUtil.replaceBlank(meeting.getMeetingContent()));
	}

	@Override
	protected void onSuccessMessage(Message msg) {

	}

	@Override
	protected void onErrorMessage(Message msg) {

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.metting_details_btn:
			startClockPicture();
			
		}
	}
	
	private void startClockPicture() {
		// An empty reminder field means no reminder has been picked yet, so the picker opens at
		// the current time. Otherwise it opens at the reminder already shown.
		String warmtime = remindTime.getText().toString();
		if (StringUtil.isEmpty(warmtime)) {
			datepicker = new PopWheelDatepicker(this, new Date(),
					"yyyy年MM月dd日 HH:mm");
			datepicker.showAtLocation(relmetting);		
			datepicker.setOkListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String getTime = datepicker.getWheelMain().getTime();
					// The current time is first normalized through the same pattern the picker
					// uses, so both dates are compared at the same precision.
					Date date = DateUtil.formatDate(new Date(),
							"yyyy年MM月dd日 HH:mm");
					try {
						Date getTimeDate = DateUtil.string2Date(getTime,
								"yyyy年MM月dd日 HH:mm");

						// The normalized current time is shifted by DateUtil.addDate. The picked
						// time is accepted only when compareDate returns a negative value; zero or
						// more shows the toast and leaves the picker open.
						Date addtime = DateUtil.addDate(date, 5,
								5);
						int vauleCom = DateUtil.compareDate(addtime,getTimeDate);
					    
						if (vauleCom >= 0) {
							showToast("提醒时间至少大于当前时间5分钟");
						} else {

							// The text is set before the dismiss, and setStartClock runs after it;
							// setStartClock reads the same time again from the picker, not from
							// this TextView.
							remindTime.setText(getTime);
							datepicker.dismiss();
							setStartClock();
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			});

		} else if (StringUtil.notEmpty(warmtime)) {
			// Starts at now, so a stored reminder that fails to parse still opens the picker at
			// the current time.
			Date warnTime = new Date();
			try {
				warnTime = DateUtil.stringToDate(warmtime,
						"yyyy年MM月dd日 HH:mm");
			} catch (ParseException e) {
				MyLog.e(TAG, e.getMessage(), e.getCause());
			}
			datepicker = new PopWheelDatepicker(this, warnTime,
					"yyyy年MM月dd日 HH:mm");
			datepicker.showAtLocation(relmetting);
			
			// Same acceptance check as the empty-field branch; only the picker's start date
			// differs.
			datepicker.setOkListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String getTime = datepicker.getWheelMain().getTime();
					Date date = DateUtil.formatDate(new Date(),
							"yyyy年MM月dd日 HH:mm");
					try {
						Date getTimeDate = DateUtil.string2Date(getTime,
								"yyyy年MM月dd日 HH:mm");

						Date addtime = DateUtil.addDate(date, 5,
								5);
						int vauleCom = DateUtil.compareDate(addtime,getTimeDate);
					    
						if (vauleCom >= 0) {
							showToast("提醒时间至少大于当前时间5分钟");
						} else {

							remindTime.setText(getTime);
							datepicker.dismiss();
							setStartClock();
						}
					} catch (ParseException e) {
						e.printStackTrace();						
					}
				}
			});
		}

	}

	private void setStartClock() {

		String clockContent = titileContent.getText().toString();
		String time = datepicker.getWheelMain().getTime();

		long currentMiles = new Date().getTime();
		if (time != null) {
			try {
				Date time11 = DateUtil.stringToDate(time,
						"yyyy年MM月dd日 HH:mm");
				long clocktime1 = time11.getTime();
				// The alarm request code is nine characters, from index 1, of the string form of
				// DateUtil.getTime(), parsed as an int.
				int reqeustCode = Integer.parseInt((DateUtil.getTime()
						+ "").substring(1, 10));
				/* 闹钟操作 */
				Bundle bundle = new Bundle();
				Intent intent = new Intent(this, AlarmAlertActivity.class);
				// The meeting title travels to AlarmAlertActivity in the Intent extras under
				// "key_clocck_content".
				bundle.putString("key_clocck_content", clockContent);
				intent.putExtras(bundle);
				AlarmManagerService alarmManagerService = AlarmManagerService.getInstance(this);
				alarmManagerService.setAlarm(clocktime1, reqeustCode, intent); 
				// The remind time is stored and the meeting is saved only after the alarm has been
				// handed to AlarmManagerService; a parse failure skips both steps and is only
				// logged.
				meeting.setRemindTime(time11);
				CalendarDao calendarDao = CalendarDao.getInstance(this);
				calendarDao.saveCalendar(meeting);
				
			} catch (ParseException e) {
				MyLog.e(TAG, e.getMessage(), e.getCause());
			}
		}
	}
}
