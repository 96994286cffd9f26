/*
 * Holds a reader comment on a content item: the quoted text, agree and disagree counts, a review
 * status, the poster's ip and region, a time and a user. Its save hook gives agree, disagree and
 * anonymous a default of 0 when they are unset. An update runs the same hook, so later writes also
 * fill any null counter.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 评论类
 * 
 */
public class Comment extends Entity {
	private static final long serialVersionUID = 1L;
	
	// 状态
	public static final int STATUS = 1; // 默认状态: 已审
	/**
	 * STATUS and STATUS_PUBLISH are both 1, so the default status already counts as reviewed.
	 */
	public static final int STATUS_PUBLISH = 1; // 已审
	
	protected String departmentId; // 部门ID
	protected String contentId; // 内容ID
	protected String quote; // 引用
	protected String content; // 内容
	protected Integer agree; // 支持数
	protected Integer disagree; // 反对数
	protected Integer status; // 状态
	protected String ip; // IP
	protected String region; // 地区
	/**
	 * time is a Long, and nothing in this class sets it.
	 */
	protected Long time; // 评论时间
	protected String userId; // 用户ID
	protected String username; // 用户名
	/**
	 * anonymous is stored as an Integer flag that onSave sets to 0 when it is missing.
	 */
	protected Integer anonymous; // 是否匿名
	
	public String getDepartmentId() {
		return departmentId;
	}
	
	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}
	
	public String getContentId() {
		return contentId;
	}
	
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	
	public String getQuote() {
		return quote;
	}
	
	public void setQuote(String quote) {
		this.quote = quote;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public Integer getAgree() {
		return agree;
	}
	
	public void setAgree(Integer agree) {
		this.agree = agree;
	}
	
	public Integer getDisagree() {
		return disagree;
	}
	
	public void setDisagree(Integer disagree) {
		this.disagree = disagree;
	}
	
	public Integer getStatus() {
		return status;
	}
	
	public void setStatus(Integer status) {
		this.status = status;
	}
	
	public String getIp() {
		return ip;
	}
	
	public void setIp(String ip) {
		this.ip = ip;
	}
	
	public String getRegion() {
		return region;
	}
	
	public void setRegion(String region) {
		this.region = region;
	}
	
	public Long getTime() {
		return time;
	}
	
	public void setTime(Long time) {
		this.time = time;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getUsername() {
		return username;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
	
	public Integer getAnonymous() {
		return anonymous;
	}
	
	public void setAnonymous(Integer anonymous) {
		this.anonymous = anonymous;
	}
	
	/**
	 * status and time are not defaulted here, so they keep whatever the caller set, possibly null.
	 */
	@Override
	@Transient
	public void onSave() {
		// Counters and the anonymous flag that a new record may leave unset start at 0.
		if (this.agree == null) {
			this.setAgree(0);
		}
		if (this.disagree == null) {
			this.setDisagree(0);
		}
		if (this.anonymous == null) {
			this.setAnonymous(0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate() {
		// Reusing onSave means an update never clears a counter the caller set; it only fills
		// nulls.
		this.onSave();
	}

}
