package ixnolia.dao.impl;

import fire.dao.impl.DaoImpl;

import ixnolia.dao.UserGroupDao;
import ixnolia.entity.UserGroup;

/**
 * UserGroupDaoImpl
 *
 */
public class UserGroupDaoImpl extends DaoImpl<UserGroup, String> implements UserGroupDao {
	
}
