/*
 * Holds one submitted survey paper: the survey id, the user id and name of whoever sent it, their
 * IP and the submission time. The class has only plain accessors and no save hook, so any of these
 * may be null when written.
 */
package cms.entity;

import fire.entity.Entity;

/**
 * 调查答卷类
 * 
 */
public class SurveyPaper extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String surveyId; // 调查ID
	protected String userId; // 用户ID
	protected String username; // 用户名
	/**
	 * The IP is kept as a String, and its format is not checked here.
	 */
	protected String ip; // IP
	protected Long time; // 答卷时间
	
	public String getSurveyId() {
		return surveyId;
	}
	
	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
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
