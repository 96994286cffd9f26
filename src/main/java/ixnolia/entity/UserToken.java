/*
 * Holds an access token that belongs to one user: a name, the token string, the time it was issued
 * and its lifetime in minutes, a call count, stat and status integers, a purview string, a remark,
 * the time it was added and the owner's user id. Unlike the other entities it has no onSave hook,
 * so every field stays null unless a caller sets it.
 */
package ixnolia.entity;

import fire.entity.Entity;

/**
 * 用户令牌类
 * 
 */
public class UserToken extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String name; // 名称
	protected String token; // 令牌
	protected Long tokenTime; // 令牌时间
	protected Integer tokenExpiry; // 有效时长(分钟)
	/**
	 * Starts null, not 0, because nothing here gives it a default; check for null before adding to
	 * it.
	 */
	protected Integer count; // 调用次数
	protected Integer stat; // 统计
	protected Integer status; // 状态
	protected String purview; // 权限
	protected String remark; // 备注
	protected Long time; // 添加时间
	/**
	 * A plain id string, not a User reference, so the owner must be loaded separately.
	 */
	protected String userId; // 用户ID
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getToken() {
		return token;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	public Long getTokenTime() {
		return tokenTime;
	}
	
	public void setTokenTime(Long tokenTime) {
		this.tokenTime = tokenTime;
	}
	
	public Integer getTokenExpiry() {
		return tokenExpiry;
	}
	
	public void setTokenExpiry(Integer tokenExpiry) {
		this.tokenExpiry = tokenExpiry;
	}
	
	public Integer getCount() {
		return count;
	}
	
	public void setCount(Integer count) {
		this.count = count;
	}
	
	public Integer getStat() {
		return stat;
	}
	
	public void setStat(Integer stat) {
		this.stat = stat;
	}
	
	public Integer getStatus() {
		return status;
	}
	
	public void setStatus(Integer status) {
		this.status = status;
	}
	
	public String getPurview() {
		return purview;
	}
	
	public void setPurview(String purview) {
		this.purview = purview;
	}
	
	public String getRemark() {
		return remark;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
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

}
