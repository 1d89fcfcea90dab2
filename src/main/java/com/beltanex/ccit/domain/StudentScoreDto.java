/*
 * Holds one course result for a student in a given year and term. Two score fields exist:
 * realScore is an Integer and score is text, so a grade that is not a number can be kept in score
 * while realScore stays null. Credit hours are text too.
 */
package com.beltanex.ccit.domain;

/**
 * 学生成绩
 */
public class StudentScoreDto {

	/** 学号 */
	private String studentId;
	/** 学年 */
	private String year;
	/** 学期 */
	private Integer schoolTerm;
	/** 课程名称 */
	private String courseName;
	/** 实际分数 */
	private Integer realScore;
	/** 成绩 */
	private String score;
	/** 学分 */
	private String creditHour;

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public Integer getSchoolTerm() {
		return schoolTerm;
	}

	public void setSchoolTerm(Integer schoolTerm) {
		this.schoolTerm = schoolTerm;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public Integer getRealScore() {
		return realScore;
	}

	public void setRealScore(Integer realScore) {
		this.realScore = realScore;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	/**
	 * creditHour is a string, so adding credits across courses means parsing each one first.
	 */
	public String getCreditHour() {
		return creditHour;
	}

	public void setCreditHour(String creditHour) {
		this.creditHour = creditHour;
	}

}
