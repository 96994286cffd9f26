/*
 * Holds one login record with the user's id, the IP address and the login time. LoginLogDaoImpl
 * pages these rows, narrowed to one user id when it is given.
 */
package ixnolia.entity;

import fire.entity.Entity;

/**
 * 登录日志类
 * 
 */
public class LoginLog extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String userId; // 用户ID
	protected String ip; // IP
	protected Long time; // 登录时间
	
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getIp() {
		return ip;
	}
	
	public void setIp(String ip) {
		this.ip = ip;
	}
	
	public Long getTime() {
		return time;
	}
	
	public void setTime(Long time) {
		this.time = time;
	}

}
