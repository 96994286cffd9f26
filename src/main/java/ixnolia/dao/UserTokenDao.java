package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.UserToken;

/**
 * UserTokenDao
 *
 */
public interface UserTokenDao extends Dao<UserToken, String> {

}
