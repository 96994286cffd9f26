/*
 * Holds one site message from one user to another: who sent it and who receives it, a conversation
 * id shared by related messages, the subject, body and link, two integer flags, and a send time
 * and a last-reply time. The entity lifecycle hooks give it its only behaviour: onSave turns null
 * flags into 0, and onUpdate runs the same step, so inserts and updates both store the flags as
 * numbers.
 */
package ixnolia.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 站内短信类
 * 
 */
public class Ums extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String fromId; // 发送人ID
	protected String fromName; // 发送人
	protected String toId; // 接收人ID
	protected String toName; // 接收人
	protected String topId; // 会话ID
	protected String subject; // 主题
	protected String content; // 内容
	protected String url; // 链接
	/**
	 * An Integer, not a boolean, so it is null on a new object until onSave sets it to 0.
	 */
	protected Integer isRead; // 是否已读
	protected Integer isDelete; // 删除标记
	protected Long time; // 发送时间
	protected Long lastTime; // 最后回复时间
	
	public String getFromId() {
		return fromId;
	}
	
	public void setFromId(String fromId) {
		this.fromId = fromId;
	}
	
	public String getFromName() {
		return fromName;
	}
	
	public void setFromName(String fromName) {
		this.fromName = fromName;
	}
	
	public String getToId() {
		return toId;
	}
	
	public void setToId(String toId) {
		this.toId = toId;
	}
	
	public String getToName() {
		return toName;
	}
	
	public void setToName(String toName) {
		this.toName = toName;
	}
	
	public String getTopId() {
		return topId;
	}
	
	public void setTopId(String topId) {
		this.topId = topId;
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
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public Integer getIsRead() {
		return isRead;
	}
	
	public void setIsRead(Integer isRead) {
		this.isRead = isRead;
	}
	
	public Integer getIsDelete() {
		return isDelete;
	}
	
	public void setIsDelete(Integer isDelete) {
		this.isDelete = isDelete;
	}
	
	public Long getTime() {
		return time;
	}
	
	public void setTime(Long time) {
		this.time = time;
	}
	
	public Long getLastTime() {
		return lastTime;
	}
	
	public void setLastTime(Long lastTime) {
		this.lastTime = lastTime;
	}
	
	@Override
	@Transient
	public void onSave() {
		// Read and delete flags are unboxed by the callers, so they are never left null.
		if (this.isRead == null) {
			this.setIsRead(0);
		}
		if (this.isDelete == null) {
			this.setIsDelete(0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate() {
		// Updates apply the same defaults as inserts, so a partly filled object written back still
		// stores 0 and not null for either flag.
		this.onSave();
	}

}
