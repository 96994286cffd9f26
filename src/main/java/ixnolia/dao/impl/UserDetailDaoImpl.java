package ixnolia.dao.impl;

import fire.dao.impl.DaoImpl;

import ixnolia.dao.UserDetailDao;
import ixnolia.entity.UserDetail;

/**
 * UserDetailDaoImpl
 *
 */
public class UserDetailDaoImpl extends DaoImpl<UserDetail, String> implements UserDetailDao {
	
}
