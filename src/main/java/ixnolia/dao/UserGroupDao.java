package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.UserGroup;

/**
 * UserGroupDao
 *
 */
public interface UserGroupDao extends Dao<UserGroup, String> {

}
