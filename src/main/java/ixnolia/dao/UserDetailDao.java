package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.UserDetail;

/**
 * UserDetailDao
 *
 */
public interface UserDetailDao extends Dao<UserDetail, String> {

}
