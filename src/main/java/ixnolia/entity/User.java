/*
 * Holds a user account: login name, a password hash with its salt, email and mobile with a
 * verified flag for each, group id, inviter id, a repeat-login flag, lock state with a time and
 * length, and registration IP and time. onSave fills every null integer field with 0, and onUpdate
 * reuses it. userDetail and userGroup have @Transient accessors, and nothing in this class loads
 * them. They carry related objects next to the stored fields.
 */
package ixnolia.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 用户类
 * 
 */
public class User extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String username; // 用户名
	/**
	 * Holds the result of UserService.getPassword(plain, salt), not the plain text, so it must be
	 * recomputed whenever salt is changed.
	 */
	protected String password; // 密码
	/**
	 * Set from UserService.getSalt as eight hex characters; a null salt is hashed as if it were
	 * empty.
	 */
	protected String salt; // 密码盐
	protected String email; // 邮箱
	protected Integer emailVerify; // 邮箱是否验证
	protected String mobile; // 手机
	protected Integer mobileVerify; // 手机是否验证
	protected String groupId; // 用户组ID
	protected String invite; // 邀请人ID
	protected Integer isRepeated; // 是否允许重复登录
	protected Integer isLock; // 是否锁定
	protected Long lockTime; // 锁定时间
	protected Integer lockExpiry; // 锁定时长
	protected String regIp; // 注册IP
	protected Long regTime; // 注册时间
	/**
	 * Only ever set by callers, so it is null unless something attached a UserDetail after
	 * loading.
	 */
	protected UserDetail userDetail; // 详细资料 临时
	protected UserGroup userGroup; // 用户组 临时
	
	public String getUsername() {
		return username;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getPassword() {
		return password;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getSalt() {
		return salt;
	}
	
	public void setSalt(String salt) {
		this.salt = salt;
	}
	
	public String getEmail() {
		return email;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public Integer getEmailVerify() {
		return emailVerify;
	}
	
	public void setEmailVerify(Integer emailVerify) {
		this.emailVerify = emailVerify;
	}
	
	public String getMobile() {
		return mobile;
	}
	
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	public Integer getMobileVerify() {
		return mobileVerify;
	}
	
	public void setMobileVerify(Integer mobileVerify) {
		this.mobileVerify = mobileVerify;
	}
	
	public String getGroupId() {
		return groupId;
	}
	
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	
	public String getInvite() {
		return invite;
	}
	
	public void setInvite(String invite) {
		this.invite = invite;
	}
	
	public Integer getIsRepeated() {
		return isRepeated;
	}
	
	public void setIsRepeated(Integer isRepeated) {
		this.isRepeated = isRepeated;
	}
	
	public Integer getIsLock() {
		return isLock;
	}
	
	public void setIsLock(Integer isLock) {
		this.isLock = isLock;
	}
	
	public Long getLockTime() {
		return lockTime;
	}
	
	public void setLockTime(Long lockTime) {
		this.lockTime = lockTime;
	}
	
	public Integer getLockExpiry() {
		return lockExpiry;
	}
	
	public void setLockExpiry(Integer lockExpiry) {
		this.lockExpiry = lockExpiry;
	}
	
	public String getRegIp() {
		return regIp;
	}
	
	public void setRegIp(String regIp) {
		this.regIp = regIp;
	}
	
	public Long getRegTime() {
		return regTime;
	}
	
	public void setRegTime(Long regTime) {
		this.regTime = regTime;
	}
	
	@Transient
	public UserDetail getUserDetail() {
		return userDetail;
	}
	
	@Transient
	public void setUserDetail(UserDetail userDetail) {
		this.userDetail = userDetail;
	}
	
	@Transient
	public UserGroup getUserGroup() {
		return userGroup;
	}
	
	@Transient
	public void setUserGroup(UserGroup userGroup) {
		this.userGroup = userGroup;
	}
	
	@Override
	@Transient
	public void onSave() {
		// Flags left unset are stored as 0, so a new user is unlocked and unverified.
		if (this.emailVerify == null) {
			this.setEmailVerify(0);
		}
		if (this.mobileVerify == null) {
			this.setMobileVerify(0);
		}
		if (this.isRepeated == null) {
			this.setIsRepeated(0);
		}
		if (this.isLock == null) {
			this.setIsLock(0);
		}
		// lockExpiry is a length, not a flag, but it gets the same 0 default.
		if (this.lockExpiry == null) {
			this.setLockExpiry(0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate() {
		// Updates go through the same defaults, so writing back a user with null flags stores 0
		// for each.
		this.onSave();
	}

}
