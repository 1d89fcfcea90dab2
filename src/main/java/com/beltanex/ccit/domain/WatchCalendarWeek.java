/*
 * Models one seven-day row of the calendar grid, with one cell per weekday from Sunday to
 * Saturday. Each getter creates its cell on first call, so a cell is null only until something
 * asks for it. A cell holds the solar and lunar display strings, the real Date and a checked flag.
 * WatchCalendarMonth fills these rows by asking for the cell that matches each day's weekday.
 */
package com.beltanex.ccit.domain;

import java.util.Date;

/**
 * 手表日历:星期
 */
public class WatchCalendarWeek {

    /** 星期日 */
    private CalendarCell sun;

    /** 星期一 */
    private CalendarCell mon;

    /** 星期二 */
    private CalendarCell tues;

    /** 星期三 */
    private CalendarCell wednes;

    /** 星期四 */
    private CalendarCell thurs;

    /** 星期五 */
    private CalendarCell fri;

    /** 星期六 */
    private CalendarCell satur;

    /** 单元格 */
    public class CalendarCell {
        /** 农历 */
        private String lunar;
        /** 阳历 */
        private String solar;
        /** 真正日期 */
        private Date currDate;
        /** 是否被选择 */
        private boolean checked = false;

        public String getLunar() {
            return lunar;
        }

        public void setLunar(String lunar) {
            this.lunar = lunar;
        }

        public String getSolar() {
            return solar;
        }

        public void setSolar(String solar) {
            this.solar = solar;
        }

        public Date getCurrDate() {
            return currDate;
        }

        public void setCurrDate(Date currDate) {
            this.currDate = currDate;
        }

        /**
         * checked starts as false, and setChecked is the only way to change it.
         */
        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    public void initCalendarInfo(Date weekday) {

    }

    /**
     * Creates the cell lazily, and repeated calls return the same object. CalendarCell is a
     * non-static inner class, so the new cell is bound to this week instance.
     */
    public CalendarCell getSun() {
        if (sun == null) {
            sun = new CalendarCell();
        }
        return sun;
    }

    /**
     * Setting a cell to null resets it; the next getter call then replaces it with a fresh, empty
     * cell.
     */
    public void setSun(CalendarCell sun) {
        this.sun = sun;
    }

    public CalendarCell getMon() {
        if (mon == null) {
            mon = new CalendarCell();
        }
        return mon;
    }

    public void setMon(CalendarCell mon) {
        this.mon = mon;
    }

    public CalendarCell getTues() {
        if (tues == null) {
            tues = new CalendarCell();
        }
        return tues;
    }

    public void setTues(CalendarCell tues) {
        this.tues = tues;
    }

    public CalendarCell getWednes() {
        if (wednes == null) {
            wednes = new CalendarCell();
        }
        return wednes;
    }

    public void setWednes(CalendarCell wednes) {
        this.wednes = wednes;
    }

    public CalendarCell getThurs() {
        if (thurs == null) {
            thurs = new CalendarCell();
        }
        return thurs;
    }

    public void setThurs(CalendarCell thurs) {
        this.thurs = thurs;
    }

    public CalendarCell getFri() {
        if (fri == null) {
            fri = new CalendarCell();
        }
        return fri;
    }

    public void setFri(CalendarCell fri) {
        this.fri = fri;
    }

    /**
     * Uses the same lazy creation as the other weekday getters, so the returned cell is never
     * null.
     */
    public CalendarCell getSatur() {
        if (satur == null) {
            satur = new CalendarCell();
        }
        return satur;
    }

    public void setSatur(CalendarCell satur) {
        this.satur = satur;
    }

}
