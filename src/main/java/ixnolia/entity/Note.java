/*
 * Holds one note with the owning user's id, a subject, the content and a time. NoteDaoImpl pages
 * these rows and narrows them to one user when the search map gives a userId.
 */
package ixnolia.entity;

import fire.entity.Entity;

/**
 * 记事类
 * 
 */
public class Note extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String userId; // 用户ID
	protected String subject; // 主题
	protected String content; // 内容
	protected Long time; // 时间
	
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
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
	
	public Long getTime() {
		return time;
	}
	
	public void setTime(Long time) {
		this.time = time;
	}

}
