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
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		return b
		.append(this.getClass().getSimpleName())
		.append("[id=").append(id)
		.append(",nickname=").append(nickname)
		.append("]").toString();
	}

}
