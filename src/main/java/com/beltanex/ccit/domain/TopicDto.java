/*
 * Forum topic record holding both a topic's data and paging fields: fid, sort, pageIndex and
 * pageSize select a page, the rest describe one topic with its author and attached pictures. It is
 * Serializable, and since attachmentDtos is serialized with it, each TopicAttachmentDto is
 * Serializable too.
 */
package com.beltanex.ccit.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 论坛主题
 */
public class TopicDto implements Serializable {

	private static final long serialVersionUID = 5550002303837182850L;

	/** 主题id */
	private int tid;
	/** 版块id */
	private Integer fid;
	/** 标题 */
	private String subject;
	/** 内容 */
	private String content;
	/** 作者账号 */
	private String author;
	/** 作者id */
	private int authorid;
	/** 作者手机 */
	private String authormobile;
	/** 作者地址 */
	private String authoraddress;
	/** @消息 */
	private String atmsg;
	/** 是否有图片：YES/NO */
	private String havePic;
	/** 作者头像 */
	private String pic;
	/** 发帖时间 */
	private Date createTime;
	/** 回复数 */
	private Integer replies;
	/** 是否置顶：0 普通，1 置顶 */
	private int isTop;
	/** 附件 */
	private List<TopicAttachmentDto> attachmentDtos;
	/** 排序：1 发帖时间，2 回复时间，4 精华 */
	private Integer sort;
	/** 页码 */
	private Integer pageIndex;
	/** 每页条数 */
	private Integer pageSize;

	/**
	 * tid is a primitive int, so an unset id reads 0, while the boxed fid stays null.
	 */
	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public Integer getFid() {
		return fid;
	}

	public void setFid(Integer fid) {
		this.fid = fid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getAtmsg() {
		return atmsg;
	}

	public void setAtmsg(String atmsg) {
		this.atmsg = atmsg;
	}

	/**
	 * Stored as text, so callers compare it with "YES" or "NO" as strings; the setter accepts any
	 * value.
	 */
	public String getHavePic() {
		return havePic;
	}

	public void setHavePic(String havePic) {
		this.havePic = havePic;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * Returns the stored Date itself, not a copy, so changing it changes this topic's time.
	 */
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Integer getReplies() {
		return replies;
	}

	public void setReplies(Integer replies) {
		this.replies = replies;
	}

	/**
	 * Primitive, so a topic whose flag was never set reads 0, the ordinary case.
	 */
	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	/**
	 * Returns the stored list itself, not a copy, and null when none was set; serializing the
	 * topic also needs a Serializable List such as ArrayList.
	 */
	public List<TopicAttachmentDto> getAttachmentDtos() {
		return attachmentDtos;
	}

	public void setAttachmentDtos(List<TopicAttachmentDto> attachmentDtos) {
		this.attachmentDtos = attachmentDtos;
	}

	/**
	 * Nothing here checks that the value is one of the listed codes; null is kept as null.
	 */
	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public Integer getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(Integer pageIndex) {
		this.pageIndex = pageIndex;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

}
