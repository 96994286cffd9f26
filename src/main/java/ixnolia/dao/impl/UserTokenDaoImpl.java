package ixnolia.dao.impl;

import fire.dao.impl.DaoImpl;

import ixnolia.dao.UserTokenDao;
import ixnolia.entity.UserToken;

/**
 * UserTokenDaoImpl
 *
 */
public class UserTokenDaoImpl extends DaoImpl<UserToken, String> implements UserTokenDao {
	
}
