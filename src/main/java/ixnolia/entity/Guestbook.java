/*
 * Holds one guestbook message and the department and admin ids it is tied to. It stores the
 * category, subject and content, the writer's name, email, phone, IP and user id, and the time of
 * the message. It also holds public and status flags and a reply with its author id and time.
 * GuestbookDaoImpl pages these rows, narrowed by category when one is given. onSave and onUpdate
 * set status and isPublic to 0 when they are null.
 */
package ixnolia.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 留言类
 * 
 */
public class Guestbook extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String departmentId; // 部门ID
	protected String adminId; // 后台用户ID
	/**
	 * GuestbookDaoImpl.findPager matches this column exactly when the search map gives a category.
	 */
	protected String category; // 分类
	protected String subject; // 主题
	protected String content; // 内容
	protected String name; // 姓名
	protected String email; // 邮箱
	protected String phone; // 电话
	protected String ip; // IP
	protected String userId; // 用户ID
	protected Long time; // 留言时间
	protected Integer isPublic; // 是否公开
	protected Integer status; // 状态
	protected String reply; // 回复
	protected String replyUserId; // 回复用户ID
	protected Long replyTime; // 回复时间
	
	public String getDepartmentId() {
		return departmentId;
	}
	
	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}
	
	public String getAdminId() {
		return adminId;
	}
	
	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}
	
	public String getCategory() {
		return category;
	}
	
	public void setCategory(String category) {
		this.category = category;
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
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getEmail() {
		return email;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getPhone() {
		return phone;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public String getIp() {
		return ip;
	}
	
	public void setIp(String ip) {
		this.ip = ip;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public Long getTime() {
		return time;
	}
	
	public void setTime(Long time) {
		this.time = time;
	}
	
	public Integer getIsPublic() {
		return isPublic;
	}
	
	public void setIsPublic(Integer isPublic) {
		this.isPublic = isPublic;
	}
	
	public Integer getStatus() {
		return status;
	}
	
	public void setStatus(Integer status) {
		this.status = status;
	}
	
	public String getReply() {
		return reply;
	}
	
	public void setReply(String reply) {
		this.reply = reply;
	}
	
	public String getReplyUserId() {
		return replyUserId;
	}
	
	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}
	
	public Long getReplyTime() {
		return replyTime;
	}
	
	public void setReplyTime(Long replyTime) {
		this.replyTime = replyTime;
	}
	
	@Override
	@Transient
	public void onSave() {
		// A new message is unread (status 0) and private unless set.
		if (this.status == null) {
			this.setStatus(0);
		}
		if (this.isPublic == null) {
			this.setIsPublic(0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate() {
		// An update with status or isPublic left null stores 0. So an update built without these
		// two fields marks the message unread and private again.
		this.onSave();
	}

}
