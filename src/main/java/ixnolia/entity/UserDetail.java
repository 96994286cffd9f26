/*
 * Extra profile data for a user; it adds only a nickname to what Entity already holds.
 */
package ixnolia.entity;

import fire.entity.Entity;

/**
 * 用户详细资料类
 * 
 */
public class UserDetail extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String nickname; // 昵称
	
	public String getNickname() {
		return nickname;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

}
