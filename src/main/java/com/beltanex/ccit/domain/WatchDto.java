package com.beltanex.ccit.domain;

import java.util.Date;

/**
 * 值班信息
 */
public class WatchDto {

	/** 部门（校区） */
	private String department;
	/** 值班日期 */
	private Date watchDate;
	/** 值班人员 */
	private String watchPerson;
	/** 带班领导 */
	private String watchLeader;
	/** 值班电话 */
	private String watchPhone;
	/** 开始时间 */
	private String beginTime;
	/** 结束时间 */
	private String endTime;
	/** 值班类型 */
	private String typeName;

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public Date getWatchDate() {
		return watchDate;
	}

	public void setWatchDate(Date watchDate) {
		this.watchDate = watchDate;
	}

	public String getWatchPerson() {
		return watchPerson;
	}

	public void setWatchPerson(String watchPerson) {
		this.watchPerson = watchPerson;
	}

	public String getWatchLeader() {
		return watchLeader;
	}

	public void setWatchLeader(String watchLeader) {
		this.watchLeader = watchLeader;
	}

	public String getWatchPhone() {
		return watchPhone;
	}

	public void setWatchPhone(String watchPhone) {
		this.watchPhone = watchPhone;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
