package ixnolia.dao.impl;

import fire.dao.impl.DaoImpl;

import ixnolia.dao.UserDao;
import ixnolia.entity.User;

/**
 * UserDaoImpl
 *
 */
public class UserDaoImpl extends DaoImpl<User, String> implements UserDao {
	
}
