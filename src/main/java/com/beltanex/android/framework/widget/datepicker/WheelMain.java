/*
 * Drives five WheelViews from a given layout as a date-time picker. Year and month are always
 * shown; day, hour and minute appear only when the pattern contains d, H or h, or m.
 * initDateTimePicker fills the wheels from a Date and makes year and month changes rebuild the day
 * wheel for that month's length. getTime reads the wheel positions back into a Calendar and
 * formats them with the pattern. The year wheel's index is relative to startYear, which
 * initDateTimePicker sets, so it must run before updateDays or getTime.
 */
package com.beltanex.android.framework.widget.datepicker;

import android.view.View;

import com.beltanex.hhsoft_android_freamwork.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间滚轮: 年、月一直显示,格式中有d时显示日,有H/h时显示时,有m时显示分
 */
public class WheelMain {

	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	private String pattern;
	private boolean showDay;
	private boolean showHour;
	private boolean showMinute;
	private int startYear;

	private WheelView wvYear;
	private WheelView wvMonth;
	private WheelView wvDay;
	private WheelView wvHour;
	private WheelView wvMinute;

	/**
	 * @param view 含year/month/day/hour/min滚轮的布局(wheel_date_picker)
	 * @param pattern 日期格式,getTime按此格式返回
	 */
	public WheelMain(View view, String pattern) {
		this.pattern = pattern;
		showDay = pattern.indexOf('d') >= 0;
		showHour = pattern.indexOf('H') >= 0 || pattern.indexOf('h') >= 0;
		showMinute = pattern.indexOf('m') >= 0;
		wvYear = (WheelView) view.findViewById(R.id.year);
		wvMonth = (WheelView) view.findViewById(R.id.month);
		wvDay = (WheelView) view.findViewById(R.id.day);
		wvHour = (WheelView) view.findViewById(R.id.hour);
		wvMinute = (WheelView) view.findViewById(R.id.min);
	}

	/**
	 * 按日期初始化各滚轮
	 * 
	 * @param date 初始日期,为null时为当前时间
	 */
	public void initDateTimePicker(Date date) {
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		int year = calendar.get(Calendar.YEAR);
		// A year before 1990 moves the lower bound down (1985 gives startYear 1985 and index 0). A
		// year after 2100 raises the upper bound on the next line.
		startYear = Math.min(START_YEAR, year);

		wvYear.setAdapter(new NumericWheelAdapter(startYear, Math.max(END_YEAR, year), null));
		wvYear.setLabel("年");
		wvYear.setCurrentItem(year - startYear);

		wvMonth.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wvMonth.setCyclic(true);
		wvMonth.setLabel("月");
		// Calendar.MONTH is zero-based, which matches the index of the values 1 to 12.
		wvMonth.setCurrentItem(calendar.get(Calendar.MONTH));

		wvDay.setCyclic(true);
		wvDay.setLabel("日");
		// updateDays reads the year and month wheels, which are already positioned, and creates
		// the day adapter before the current day is set.
		updateDays();
		wvDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		wvDay.setVisibility(showDay ? View.VISIBLE : View.GONE);

		wvHour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		wvHour.setCyclic(true);
		wvHour.setLabel("时");
		wvHour.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
		wvHour.setVisibility(showHour ? View.VISIBLE : View.GONE);

		wvMinute.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wvMinute.setCyclic(true);
		wvMinute.setLabel("分");
		wvMinute.setCurrentItem(calendar.get(Calendar.MINUTE));
		wvMinute.setVisibility(showMinute ? View.VISIBLE : View.GONE);

		// 年、月变化时更新当月天数
		OnWheelChangedListener daysListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wvYear.addChangingListener(daysListener);
		wvMonth.addChangingListener(daysListener);
	}

	/**
	 * 监听所有滚轮的变化
	 * 
	 * @param listener
	 */
	public void addChangingListener(OnWheelChangedListener listener) {
		wvYear.addChangingListener(listener);
		wvMonth.addChangingListener(listener);
		wvDay.addChangingListener(listener);
		wvHour.addChangingListener(listener);
		wvMinute.addChangingListener(listener);
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Example: startYear 1990, year index 30 and month index 1 give February 2020, so maxDays
		// is 29. Clearing first drops the current time-of-day fields.
		calendar.set(startYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// 超过当月天数的日由setAdapter改为当月最后一天
		wvDay.setAdapter(new NumericWheelAdapter(1, maxDays, "%02d"));
	}

	/**
	 * 选中的时间,按构造时的格式
	 * 
	 * @return 时间字符串
	 */
	public String getTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Hidden wheels contribute fixed values (day 1 and 00:00) instead of their positions.
		calendar.set(startYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(),
				showDay ? wvDay.getCurrentItem() + 1 : 1,
				showHour ? wvHour.getCurrentItem() : 0,
				showMinute ? wvMinute.getCurrentItem() : 0, 0);
		// The locale is fixed, so month and day names in the pattern are always formatted the same
		// way, whatever the device locale.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
	}
}
