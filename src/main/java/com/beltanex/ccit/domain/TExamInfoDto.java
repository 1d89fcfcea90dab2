/*
 * Serves both as a paged request for a student's fitness test items and as one item with its score
 * and input rules. pageSize and pageStart select the page; the remaining fields describe the item,
 * its score id, how a score is written and its allowed range. The class is Serializable with a
 * fixed serial id.
 */
package com.beltanex.ccit.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 体质测试项目
 */
public class TExamInfoDto implements Serializable {

	private static final long serialVersionUID = 5481407794407684823L;

	/** 学号 */
	private String xh;
	/** 每页条数 */
	private Integer pageSize;
	/** 页码（从1开始） */
	private Integer pageStart;
	/** 测试项目id */
	private Integer infoId;
	/** 成绩id */
	private Integer scoreId;
	/** 标题 */
	private String title;
	/** 项目名称 */
	private String subjectName;
	/** 说明 */
	private String info;
	/** 成绩类型：'1' 数值，'2' 时间（秒） */
	private String confineType;
	/** 成绩 */
	private String examScore;
	/** 填写示例 */
	private String scoreExample;
	/** 单位 */
	private String rangeUnit;
	/** 最大值 */
	private String rangeMax;
	/** 最小值 */
	private String rangeMin;
	/** 开始时间 */
	private Date startTime;

	public String getXh() {
		return xh;
	}

	public void setXh(String xh) {
		this.xh = xh;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * With pages counted from 1 and pageSize 10, pageStart 3 asks for the page holding items 21 to
	 * 30.
	 */
	public Integer getPageStart() {
		return pageStart;
	}

	public void setPageStart(Integer pageStart) {
		this.pageStart = pageStart;
	}

	public Integer getInfoId() {
		return infoId;
	}

	public void setInfoId(Integer infoId) {
		this.infoId = infoId;
	}

	public Integer getScoreId() {
		return scoreId;
	}

	public void setScoreId(Integer scoreId) {
		this.scoreId = scoreId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * Decides how examScore is read: under type '2', a run of 3 minutes 20 seconds is written as
	 * 200.
	 */
	public String getConfineType() {
		return confineType;
	}

	public void setConfineType(String confineType) {
		this.confineType = confineType;
	}

	public String getExamScore() {
		return examScore;
	}

	public void setExamScore(String examScore) {
		this.examScore = examScore;
	}

	public String getScoreExample() {
		return scoreExample;
	}

	public void setScoreExample(String scoreExample) {
		this.scoreExample = scoreExample;
	}

	public String getRangeUnit() {
		return rangeUnit;
	}

	public void setRangeUnit(String rangeUnit) {
		this.rangeUnit = rangeUnit;
	}

	/**
	 * rangeMax and rangeMin are strings, so comparing a score against them needs parsing first; as
	 * text, "100" sorts before "20".
	 */
	public String getRangeMax() {
		return rangeMax;
	}

	public void setRangeMax(String rangeMax) {
		this.rangeMax = rangeMax;
	}

	public String getRangeMin() {
		return rangeMin;
	}

	public void setRangeMin(String rangeMin) {
		this.rangeMin = rangeMin;
	}

	/**
	 * Returns the stored Date itself, not a copy.
	 */
	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

}
