package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import ixnolia.action.ActionContext;
import ixnolia.dao.UserDao;
import ixnolia.entity.User;
import ixnolia.service.UserService;

public class UserServiceImpl extends ServiceImpl<User, String> implements UserService {
	private UserDao userDao = (UserDao) FireImpl.getDaoImpl("userDaoImpl");
	
	public UserServiceImpl() {
		// The DAO gets its access from the current ActionContext before the base service receives
		// it.
		userDao.setAccess(ActionContext.getFireAccess());
		super.setDao(userDao);
	}

	@Override
	public User getUsername(String username) {
		return this.get("username", username);
	}

	@Override
	public User getEmail(String email) {
		return this.get("email", email);
	}

	@Override
	public User getMobile(String mobile) {
		return this.get("mobile", mobile);
	}

	/**
	 * Eight random hex characters, drawn anew for every password that is set.
	 */
	@Override
	public String getSalt() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 8);
	}

	/**
	 * md5(md5(password) + salt) as lower-case hex; a null salt counts as "". The seed
	 * administrator in db/20_ixnolia.sql is hashed by this same rule.
	 */
	@Override
	public String getPassword(String password, String salt) {
		return md5(md5(password) + (salt == null ? "" : salt));
	}

	private String md5(String text) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder b = new StringBuilder();
			for (byte x : bytes) {
				b.append(String.format("%02x", x & 0xff));
			}
			return b.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java runtime ships MD5.
			throw new IllegalStateException(e);
		}
	}

}
