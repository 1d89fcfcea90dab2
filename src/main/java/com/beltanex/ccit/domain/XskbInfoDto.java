/*
 * Carries one row of a student's timetable. The row holds the term and course, the student with
 * their major and class, when and where the class meets and in which periods, the teacher, and the
 * teaching week and its content. Most values are Strings, while teachWeek and week are Integers
 * and time is a Date, so those three can be null rather than zero. The class is Serializable with
 * a fixed serialVersionUID, and every accessor is final.
 */
package com.beltanex.ccit.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 学生课表信息
 */
public class XskbInfoDto implements Serializable {

    /**
     * A fixed value keeps previously serialized rows readable; changing it causes an
     * InvalidClassException when older data is deserialized.
     */
    private static final long serialVersionUID = 5192911553278822998L;

    private String schoolYear; // 学年
    private String schoolTerm; // 学期
    private String courseNum;//课程编号
    private String courseName; // 课程名称
    private String studentNum ; //学生编号
    private String studentName ;//学生姓名
    private String professionName; // 专业（方向）名称
    private String className; // 班级名称
    private String attendClassTime; // 修读时间
    private String attendClassPlace; // 授课地点
    /**
     * attendClassNode and attendNode are separate Strings, one for the periods taught and one for
     * how many periods the session spans; nothing here keeps them in agreement.
     */
    private String attendClassNode; // 授课节次
    private String attendNode; // 上课节次(一节、两节)
	private String teacherName; // 教师姓名
	/**
	 * teachWeek is an Integer, whereas TeachWeekDto holds its week values as Strings, so moving a
	 * value between the two needs a conversion.
	 */
	private Integer teachWeek; // 修读教学周
	private String teachContent; // 授课内容
    /**
     * week is a nullable Integer with no range check; its numbering is whatever the code that sets
     * it uses.
     */
    private Integer week; // 星期
    /**
     * time is a mutable Date held by reference, not copied.
     */
    private Date time; // 时间
    
    /**
     * Like every accessor in this class it is final, so a subclass cannot change how a field is
     * read or written.
     */
    public final String getSchoolYear() {
        return schoolYear;
    }

    public final void setSchoolYear(String schoolYear) {
        this.schoolYear = schoolYear;
    }

    public final String getSchoolTerm() {
        return schoolTerm;
    }

    public final void setSchoolTerm(String schoolTerm) {
        this.schoolTerm = schoolTerm;
    }

    public final String getCourseNum() {
		return courseNum;
	}

	public final void setCourseNum(String courseNum) {
		this.courseNum = courseNum;
	}

	public final String getCourseName() {
        return courseName;
    }

    public final void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public final String getStudentNum() {
		return studentNum;
	}

	public final void setStudentNum(String studentNum) {
		this.studentNum = studentNum;
	}

	public final String getStudentName() {
		return studentName;
	}

	public final void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public final String getProfessionName() {
        return professionName;
    }

    public final void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public final String getClassName() {
        return className;
    }

    public final void setClassName(String className) {
        this.className = className;
    }

    public final String getAttendClassTime() {
        return attendClassTime;
    }

    public final void setAttendClassTime(String attendClassTime) {
        this.attendClassTime = attendClassTime;
    }

    public final String getAttendClassPlace() {
        return attendClassPlace;
    }

    public final void setAttendClassPlace(String attendClassPlace) {
        this.attendClassPlace = attendClassPlace;
    }

    public final String getAttendClassNode() {
        return attendClassNode;
    }

    public final void setAttendClassNode(String attendClassNode) {
        this.attendClassNode = attendClassNode;
    }

    public final String getAttendNode() {
        return attendNode;
    }

    public final void setAttendNode(String attendNode) {
        this.attendNode = attendNode;
    }

    public final String getTeacherName() {
        return teacherName;
    }

    public final void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public final Integer getTeachWeek() {
        return teachWeek;
    }

    public final void setTeachWeek(Integer teachWeek) {
        this.teachWeek = teachWeek;
    }

    public final String getTeachContent() {
		return teachContent;
	}

	public final void setTeachContent(String teachContent) {
		this.teachContent = teachContent;
	}

	public final Integer getWeek() {
		return week;
	}

	public final void setWeek(Integer week) {
		this.week = week;
	}
	
	public final Date getTime() {
		return time;
	}

	public final void setTime(Date time) {
		this.time = time;
	}

}
