/*
 * Represents a forum reply that can nest. Each post carries its own ids, author details, message,
 * time and floor, plus a list of child replies of the same type and a child count. ppid refers to
 * a parent reply, so posts can form a tree, and pageIndex lets the same object page through
 * replies. The class is Serializable with a fixed serial id.
 */
package com.beltanex.ccit.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 论坛回帖
 */
public class PostDto implements Serializable {

	private static final long serialVersionUID = -6253438417090454437L;

	/** 回帖id */
	private int pid;
	/** 父回帖id */
	private int ppid;
	/** 主题id */
	private Integer tid;
	/** 版块id */
	private Integer fid;
	/** 作者账号 */
	private String author;
	/** 作者id */
	private int authorid;
	/** 主题作者id */
	private int topicAuthorid;
	/** 作者手机 */
	private String authormobile;
	/** 作者地址 */
	private String authoraddress;
	/** 回帖内容 */
	private String message;
	/** 是否有图片：YES/NO */
	private String havePic;
	/** 回帖时间 */
	private Date dateline;
	/** 楼层 */
	private int floor;
	/** 作者头像 */
	private String pic;
	/** 子回帖 */
	private List<PostDto> children;
	/** 子回帖数 */
	private int childrenNum;
	/** 页码 */
	private Integer pageIndex;

	/**
	 * pid, ppid, authorid, topicAuthorid, floor and childrenNum are primitive ints, so unset
	 * values read 0 and can never be null, unlike tid and fid.
	 */
	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getPpid() {
		return ppid;
	}

	public void setPpid(int ppid) {
		this.ppid = ppid;
	}

	public Integer getTid() {
		return tid;
	}

	public void setTid(Integer tid) {
		this.tid = tid;
	}

	public Integer getFid() {
		return fid;
	}

	public void setFid(Integer fid) {
		this.fid = fid;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getAuthorid() {
		return authorid;
	}

	public void setAuthorid(int authorid) {
		this.authorid = authorid;
	}

	/**
	 * topicAuthorid names the topic starter while authorid names this reply's writer, so comparing
	 * the two tells whether the reply is by the starter.
	 */
	public int getTopicAuthorid() {
		return topicAuthorid;
	}

	public void setTopicAuthorid(int topicAuthorid) {
		this.topicAuthorid = topicAuthorid;
	}

	public String getAuthormobile() {
		return authormobile;
	}

	public void setAuthormobile(String authormobile) {
		this.authormobile = authormobile;
	}

	public String getAuthoraddress() {
		return authoraddress;
	}

	public void setAuthoraddress(String authoraddress) {
		this.authoraddress = authoraddress;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * havePic is text, so a test against YES is a case-sensitive string comparison.
	 */
	public String getHavePic() {
		return havePic;
	}

	public void setHavePic(String havePic) {
		this.havePic = havePic;
	}

	public Date getDateline() {
		return dateline;
	}

	public void setDateline(Date dateline) {
		this.dateline = dateline;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * Returns the stored list itself, which is null until set. childrenNum is kept separately and
	 * is not derived from the list's size.
	 */
	public List<PostDto> getChildren() {
		return children;
	}

	public void setChildren(List<PostDto> children) {
		this.children = children;
	}

	public int getChildrenNum() {
		return childrenNum;
	}

	public void setChildrenNum(int childrenNum) {
		this.childrenNum = childrenNum;
	}

	public Integer getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(Integer pageIndex) {
		this.pageIndex = pageIndex;
	}

}
