/*
 * Carries the result of a teaching-week lookup as plain mutable fields. It holds the school year
 * and term, a calendar date split into separate year, month and day values, a week value, the
 * current teaching week, and a list that maps dates to teaching weeks. Every scalar is a String,
 * so a caller must parse a value before comparing it or doing arithmetic with it. Each field stays
 * null until its setter runs.
 */
package com.beltanex.ccit.domain;

import java.util.List;

/**
 * 教学周信息DTO
 */
public class TeachWeekDto {

    /** 学年 */
    private String schoolYear;
    /** 年 */
    private String year;
    /** 月 */
    private String month;
    /** 日 */
    private String day;
    /** 学期 */
    private String schoolTerm;
    /** 周 */
    private String week;
    /** 当前教学周 */
    private String curTeachWeek;
    /** 学年时间转教学周列表 */
    private List<DateTeachWeekDto> dateTeachWeekList;

    /**
     * The accessors are declared final, so a subclass cannot override them, and each getter/setter
     * pair reads or writes its field directly.
     */
    public final String getSchoolYear() {
        return schoolYear;
    }

    public final void setSchoolYear(String schoolYear) {
        this.schoolYear = schoolYear;
    }

    public final String getYear() {
        return year;
    }

    public final void setYear(String year) {
        this.year = year;
    }

    public final String getMonth() {
        return month;
    }

    public final void setMonth(String month) {
        this.month = month;
    }

    public final String getDay() {
        return day;
    }

    public final void setDay(String day) {
        this.day = day;
    }

    public final String getSchoolTerm() {
        return schoolTerm;
    }

    public final void setSchoolTerm(String schoolTerm) {
        this.schoolTerm = schoolTerm;
    }

    public final String getWeek() {
        return week;
    }

    public final void setWeek(String week) {
        this.week = week;
    }

    public final String getCurTeachWeek() {
        return curTeachWeek;
    }

    public final void setCurTeachWeek(String curTeachWeek) {
        this.curTeachWeek = curTeachWeek;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the returned list are
     * seen by this object.
     */
    public final List<DateTeachWeekDto> getDateTeachWeekList() {
        return dateTeachWeekList;
    }

    /**
     * Keeps the caller's list reference as given. A null argument is accepted and is read back as
     * null.
     */
    public final void setDateTeachWeekList(List<DateTeachWeekDto> dateTeachWeekList) {
        this.dateTeachWeekList = dateTeachWeekList;
    }

}
