/*
 * Holds one duty-roster entry. For each of four shifts (morning, afternoon, night and all day) it
 * keeps an integer person id along with that person's name and phone number. It also holds the
 * duty date, the creation and update times, and a remark. Nothing links a shift's id to its name
 * and phone, so a caller must set all three together to keep them consistent.
 */
package com.beltanex.ccit.domain;

import java.util.Date;

/**
 * The ids use Integer rather than int, so an unassigned shift reads back as null instead of 0, and
 * every other field is also null until it is set.
 */
public class WatchList {
   

    private Integer watchId;         //值班编号
    private Integer morningId;      //上午值班人员编号
    private String morningName;   //上午值班人员
    private String morningPhone;  //上午值班人员电话号码
    private Integer afternoonId;    //下午值班人员编号
    private String afternoonName; //下午值班人员
    private String afternoonPhone;  //下午值班人员电话号码
    private Integer nightId;     //夜间值班人员编号
    private String nightName;   //夜间值班人员
    private String nightPhone;  //夜间值班人员电话号码
    private Integer alldayId;    //全天值班人员编号
    private String alldayName;   //全天值班人员
    private String alldayPhone;  //全天值班人员电话号码
    private Date watchTime;       //值班时间
    private Date createTime; //创建时间
    private Date updateTime; //修改时间
    private String remark;  //备注
    
	public Integer getWatchId() {
		return watchId;
	}
	public void setWatchId(Integer watchId) {
		this.watchId = watchId;
	}
	/**
	 * Each morning setter changes only its own field. To replace the person on a shift, call
	 * setMorningId, setMorningName and setMorningPhone together, and do the same for the other
	 * shifts.
	 */
	public Integer getMorningId() {
		return morningId;
	}
	public void setMorningId(Integer morningId) {
		this.morningId = morningId;
	}
	public String getMorningName() {
		return morningName;
	}
	public void setMorningName(String morningName) {
		this.morningName = morningName;
	}
	public String getMorningPhone() {
		return morningPhone;
	}
	public void setMorningPhone(String morningPhone) {
		this.morningPhone = morningPhone;
	}
	public Integer getAfternoonId() {
		return afternoonId;
	}
	public void setAfternoonId(Integer afternoonId) {
		this.afternoonId = afternoonId;
	}
	public String getAfternoonName() {
		return afternoonName;
	}
	public void setAfternoonName(String afternoonName) {
		this.afternoonName = afternoonName;
	}
	public String getAfternoonPhone() {
		return afternoonPhone;
	}
	public void setAfternoonPhone(String afternoonPhone) {
		this.afternoonPhone = afternoonPhone;
	}
	public Integer getNightId() {
		return nightId;
	}
	public void setNightId(Integer nightId) {
		this.nightId = nightId;
	}
	public String getNightName() {
		return nightName;
	}
	public void setNightName(String nightName) {
		this.nightName = nightName;
	}
	public String getNightPhone() {
		return nightPhone;
	}
	public void setNightPhone(String nightPhone) {
		this.nightPhone = nightPhone;
	}
	public Integer getAlldayId() {
		return alldayId;
	}
	public void setAlldayId(Integer alldayId) {
		this.alldayId = alldayId;
	}
	public String getAlldayName() {
		return alldayName;
	}
	public void setAlldayName(String alldayName) {
		this.alldayName = alldayName;
	}
	public String getAlldayPhone() {
		return alldayPhone;
	}
	public void setAlldayPhone(String alldayPhone) {
		this.alldayPhone = alldayPhone;
	}
	/**
	 * The three Date fields are stored and returned by reference, not copied, so changing a
	 * returned Date also changes this entry.
	 */
	public Date getWatchTime() {
		return watchTime;
	}
	public void setWatchTime(Date watchTime) {
		this.watchTime = watchTime;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public Date getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

}
