/*
 * Describes a forum board the user follows. It pairs the board's id, name, icon and description
 * with the follower's user id and three counters for topics, posts and followers. The counters are
 * Integer, so a missing count reads null rather than 0.
 */
package com.beltanex.ccit.domain;

import java.io.Serializable;

/**
 * 我关注的版块
 */
public class ForumAttentionDto implements Serializable {

	/**
	 * Keeping this value fixed lets serialized copies load after compatible field changes.
	 */
	private static final long serialVersionUID = 7459671235719589202L;

	/** 版块id */
	private Integer fid;
	/** 用户id */
	private Integer userId;
	/** 版块名称 */
	private String forumName;
	/** 版块图标 */
	private String forumIcon;
	/** 版块简介 */
	private String forumDesc;
	/** 主题数 */
	private Integer forumThreads;
	/** 帖子数 */
	private Integer forumPosts;
	/** 关注数 */
	private Integer forumAttentions;

	public Integer getFid() {
		return fid;
	}

	public void setFid(Integer fid) {
		this.fid = fid;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getForumName() {
		return forumName;
	}

	public void setForumName(String forumName) {
		this.forumName = forumName;
	}

	public String getForumIcon() {
		return forumIcon;
	}

	public void setForumIcon(String forumIcon) {
		this.forumIcon = forumIcon;
	}

	public String getForumDesc() {
		return forumDesc;
	}

	public void setForumDesc(String forumDesc) {
		this.forumDesc = forumDesc;
	}

	/**
	 * Counts are stored as given; nothing here keeps them consistent with each other or
	 * non-negative.
	 */
	public Integer getForumThreads() {
		return forumThreads;
	}

	public void setForumThreads(Integer forumThreads) {
		this.forumThreads = forumThreads;
	}

	public Integer getForumPosts() {
		return forumPosts;
	}

	public void setForumPosts(Integer forumPosts) {
		this.forumPosts = forumPosts;
	}

	public Integer getForumAttentions() {
		return forumAttentions;
	}

	public void setForumAttentions(Integer forumAttentions) {
		this.forumAttentions = forumAttentions;
	}

}
