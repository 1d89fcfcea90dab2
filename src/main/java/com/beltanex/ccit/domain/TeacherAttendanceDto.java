/*
 * Holds one day's attendance record for a teacher. It keeps the clock-in and clock-out instants as
 * Dates, a flag and an explanation text for each of the two, and a combined result text. The
 * on-work fields and the off-work fields are independent pairs with no logic linking them, and
 * every field stays null until it is set.
 */
package com.beltanex.ccit.domain;

import java.util.Date;

/**
 * The Date fields hold mutable java.util.Date objects by reference. If a caller changes a Date
 * after passing it in, the change shows up in this record too.
 */
public class TeacherAttendanceDto {
    
    /** 考勤日期 */
    private Date attendDate;
    /** 上班时刻 */
    private Date onWorkTimeCard;
    /** 下班时刻 */
    private Date offWorkTimeCard;
    /** 上班考勤标志 */
    private String onWorkSign;
    /** 下班考勤标志 */
    private String offWorkSign;
    /** 上班考勤说明 */
    private String onWorkResultStr;
    /** 下班考勤说明 */
    private String offWorkResultStr;
    /** 考勤结果详细内容 */
    private String attendResultStr;
    
    /**
     * The attendance date is kept separately from the two clock times. Those times are full Date
     * values, not time-of-day strings.
     */
    public Date getAttendDate() {
        return attendDate;
    }
    public void setAttendDate(Date attendDate) {
        this.attendDate = attendDate;
    }
    public Date getOnWorkTimeCard() {
        return onWorkTimeCard;
    }
    public void setOnWorkTimeCard(Date onWorkTimeCard) {
        this.onWorkTimeCard = onWorkTimeCard;
    }
    public Date getOffWorkTimeCard() {
        return offWorkTimeCard;
    }
    public void setOffWorkTimeCard(Date offWorkTimeCard) {
        this.offWorkTimeCard = offWorkTimeCard;
    }
    /**
     * The sign and explanation fields are free Strings; nothing here limits their values or keeps
     * a sign consistent with its explanation.
     */
    public String getOnWorkSign() {
        return onWorkSign;
    }
    public void setOnWorkSign(String onWorkSign) {
        this.onWorkSign = onWorkSign;
    }
    public String getOffWorkSign() {
        return offWorkSign;
    }
    public void setOffWorkSign(String offWorkSign) {
        this.offWorkSign = offWorkSign;
    }
    public String getOnWorkResultStr() {
        return onWorkResultStr;
    }
    public void setOnWorkResultStr(String onWorkResultStr) {
        this.onWorkResultStr = onWorkResultStr;
    }
    public String getOffWorkResultStr() {
        return offWorkResultStr;
    }
    public void setOffWorkResultStr(String offWorkResultStr) {
        this.offWorkResultStr = offWorkResultStr;
    }
    public String getAttendResultStr() {
        return attendResultStr;
    }
    public void setAttendResultStr(String attendResultStr) {
        this.attendResultStr = attendResultStr;
    }
    
    
}
