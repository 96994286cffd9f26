package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.User;

/**
 * Service for User entities keyed by String ids.
 */
public interface UserService extends Service<User, String> {

	/**
	 * 根据用户名获取用户
	 */
	User getUsername(String username);
	
	/**
	 * 根据邮箱获取用户
	 */
	User getEmail(String email);
	
	/**
	 * 根据手机获取用户
	 */
	User getMobile(String mobile);
	
	/**
	 * 生成新的密码盐
	 */
	String getSalt();
	
	/**
	 * 密码加密: md5(md5(password) + salt), lower-case hex. Login compares this with the stored
	 * password, using the user's own salt.
	 */
	String getPassword(String password, String salt);

}
