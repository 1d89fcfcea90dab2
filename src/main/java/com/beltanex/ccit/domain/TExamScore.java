/*
 * Plain holder for one physical fitness test score and the student it belongs to, with a getter
 * and setter per field and no checks in any of them.
 */
package com.beltanex.ccit.domain;

/**
 * 体质测试成绩
 */
public class TExamScore {

	/** 用户id */
	private Integer userId;
	/** 学号 */
	private String xh;
	/** 姓名 */
	private String userName;
	/** 测试项目id */
	private Integer infoId;
	/** 成绩id */
	private Integer scoreId;
	/** 成绩 */
	private String examScore;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getXh() {
		return xh;
	}

	public void setXh(String xh) {
		this.xh = xh;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	/**
	 * The score is text, so it is returned exactly as stored; no parsing to a number and no range
	 * check happens here.
	 */
	public String getExamScore() {
		return examScore;
	}

	public void setExamScore(String examScore) {
		this.examScore = examScore;
	}

}
