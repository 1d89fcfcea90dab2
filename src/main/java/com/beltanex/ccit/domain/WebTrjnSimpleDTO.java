/*
 * Carries one account transaction for display: the time it took effect, the amount and the
 * resulting balance, and an account name. The amount and balance are kept as text, so any sum or
 * comparison needs parsing first.
 */
package com.beltanex.ccit.domain;

import java.util.Date;

public class WebTrjnSimpleDTO {

    /** 交易时间 */
    private Date effectdate;

    /** 交易金额 */
    private String ftranAmt ;

    /** 账户余额 */
    private String fcardBalance ;

    /** 账户名称 */
    private String sysname1; 
    
    public Date getEffectdate() {
        return effectdate;
    }

    public void setEffectdate(Date effectdate) {
        this.effectdate = effectdate;
    }

    /**
     * Returns the value as stored; no number formatting or sign handling happens here.
     */
    public String getFtranAmt() {
        return ftranAmt;
    }

    public void setFtranAmt(String ftranAmt) {
        this.ftranAmt = ftranAmt;
    }

    public String getFcardBalance() {
        return fcardBalance;
    }

    public void setFcardBalance(String fcardBalance) {
        this.fcardBalance = fcardBalance;
    }

	public String getSysname1() {
		return sysname1;
	}

	public void setSysname1(String sysname1) {
		this.sysname1 = sysname1;
	}

}
