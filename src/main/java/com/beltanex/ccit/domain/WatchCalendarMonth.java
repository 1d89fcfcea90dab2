/*
 * Builds a month view for a calendar display. getWatchCalendarMonth walks every day of the month
 * that contains the given date and groups the days into WatchCalendarWeek rows, starting a new row
 * on each Sunday. For each day it fills the matching weekday cell of the current row with the day
 * number, the lunar day and the Date itself, and it marks checked the cell that falls on the input
 * date. The private constructor means that, outside this class, instances come only from the
 * factory, and each call builds a new set of rows.
 */
package com.beltanex.ccit.domain;

import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.android.framework.util.LunarDateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 手表日历:月份
 */
public class WatchCalendarMonth extends BaseDto {

    /** 星期列表 */
    private List<WatchCalendarWeek> weekList;

    /**
     * Private, so code outside this class must go through getWatchCalendarMonth, which always sets
     * weekList.
     */
    private WatchCalendarMonth() {
    }

    public List<WatchCalendarWeek> getWeekList() {
        return weekList;
    }

    public void setWeekList(List<WatchCalendarWeek> weekList) {
        this.weekList = weekList;
    }

    /**
     * Example: for a 30-day month that starts on a Wednesday, day 1 opens row one because the list
     * is empty, and days 1 to 4 fill its Wednesday to Saturday cells. Day 5 is a Sunday and opens
     * row two, so the month ends with five rows. The Sunday to Tuesday cells of row one are never
     * requested, so they stay null.
     */
    public static WatchCalendarMonth getWatchCalendarMonth(Date date) {
        WatchCalendarMonth calendarMonth = new WatchCalendarMonth();
        List<WatchCalendarWeek> weekList = new ArrayList<WatchCalendarWeek>();
        // The list is attached before it is filled, so the rows added in the loop end up in the
        // returned object.
        calendarMonth.setWeekList(weekList);

        // Holds the current row. The first loop pass always assigns it, because weekList is empty
        // at that point, so the switch never sees null.
        WatchCalendarWeek calendarWeek = null;

        // The day-of-month of the month's last day gives the month's length, for example 29 for
        // February in a leap year, and that length bounds the loop.
        Date firstDay = DateUtil.getFirstDayOfMonth2(date);
        int maxDays = DateUtil.getDayOfMonth(DateUtil.getLastDayOfMonth(date));
        DateUtil.getDayOfMonth(date);
        // The input date is reduced to yyyy-MM-dd, so the checked match below compares calendar
        // days and ignores the time of day.
        String sysDate = DateUtil.dateToString(date, "yyyy-MM-dd");

        for (int i = 0; i < maxDays; i++) {
            // Each pass offsets from the first day by i days, so loop index i pairs with day
            // number i + 1.
            Date tempDate = DateUtil.addDay2(firstDay, i);
            // 1 = 星期日 ... 7 = 星期六
            int weekIndex = DateUtil.getDayOfWeek(tempDate);

            // A new row starts on every Sunday. It also starts on the first day when the month
            // does not begin on a Sunday, because the list is still empty then.
            if ((1 == weekIndex) || (weekList.size() == 0)) {
                calendarWeek = new WatchCalendarWeek();
                weekList.add(calendarWeek);
            }

            String solarDay = new StringBuilder(String.valueOf(i + 1)).toString();
            // Each case picks the cell for its weekday in the current row and fills it the same
            // way. The lazy getters create the cell on demand and return it non-null.
            switch (weekIndex) {
            case 1:
                WatchCalendarWeek.CalendarCell cell = calendarWeek.getSun();
                if (cell != null) {
                    // The lunar day text is computed from this exact date by the lunar date
                    // utility.
                    String lunarDay = LunarDateUtil.getLunarDay(tempDate);
                    cell.setSolar(solarDay);
                    cell.setLunar(lunarDay);
                    cell.setCurrDate(tempDate);
                    String tempDateStr = DateUtil.dateToString(tempDate, "yyyy-MM-dd");
                    // Only the cell whose formatted date equals the input date's is flagged; every
                    // other cell keeps the default false.
                    if (sysDate.equals(tempDateStr)) {
                        cell.setChecked(true);
                    }
                }
                break;
            case 2:
                cell = calendarWeek.getMon();
                if (cell != null) {
                    String lunarDay = LunarDateUtil.getLunarDay(tempDate);
                    cell.setSolar(solarDay);
                    cell.setLunar(lunarDay);
                    cell.setCurrDate(tempDate);
                    String tempDateStr = DateUtil.dateToString(tempDate, "yyyy-MM-dd");
                    if (sysDate.equals(tempDateStr)) {
                        cell.setChecked(true);
                    }
                }
                break;
            case 3:
                cell = calendarWeek.getTues();
                if (cell != null) {
                    String lunarDay = LunarDateUtil.getLunarDay(tempDate);
                    cell.setSolar(solarDay);
                    cell.setLunar(lunarDay);
                    cell.setCurrDate(tempDate);
                    String tempDateStr = DateUtil.dateToString(tempDate, "yyyy-MM-dd");
                    if (sysDate.equals(tempDateStr)) {
                        cell.setChecked(true);
                    }
                }
                break;
            case 4:
                cell = calendarWeek.getWednes();
                if (cell != null) {
                    String lunarDay = LunarDateUtil.getLunarDay(tempDate);
                    cell.setSolar(solarDay);
                    cell.setLunar(lunarDay);
                    cell.setCurrDate(tempDate);
                    String tempDateStr = DateUtil.dateToString(tempDate, "yyyy-MM-dd");
                    if (sysDate.equals(tempDateStr)) {
                        cell.setChecked(true);
                    }
                }
                break;
            case 5:
                cell = calendarWeek.getThurs();
                if (cell != null) {
                    String lunarDay = LunarDateUtil.getLunarDay(tempDate);
                    cell.setSolar(solarDay);
                    cell.setLunar(lunarDay);
                    cell.setCurrDate(tempDate);
                    String tempDateStr = DateUtil.dateToString(tempDate, "yyyy-MM-dd");
                    if (sysDate.equals(tempDateStr)) {
                        cell.setChecked(true);
                    }
                }
                break;
            case 6:
                cell = calendarWeek.getFri();
                if (cell != null) {
                    String lunarDay = LunarDateUtil.getLunarDay(tempDate);
                    cell.setSolar(solarDay);
                    cell.setLunar(lunarDay);
                    cell.setCurrDate(tempDate);
                    String tempDateStr = DateUtil.dateToString(tempDate, "yyyy-MM-dd");
                    if (sysDate.equals(tempDateStr)) {
                        cell.setChecked(true);
                    }
                }
                break;
            case 7:
                cell = calendarWeek.getSatur();
                if (cell != null) {
                    String lunarDay = LunarDateUtil.getLunarDay(tempDate);
                    cell.setSolar(solarDay);
                    cell.setLunar(lunarDay);
                    cell.setCurrDate(tempDate);
                    String tempDateStr = DateUtil.dateToString(tempDate, "yyyy-MM-dd");
                    if (sysDate.equals(tempDateStr)) {
                        cell.setChecked(true);
                    }
                }
                break;
            // A weekday value outside 1 to 7 is skipped, which leaves that day out of every row.
            default:
                break;
            }
        }
        return calendarMonth;
    }
}
