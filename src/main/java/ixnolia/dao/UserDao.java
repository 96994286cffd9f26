package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.User;

/**
 * UserDao
 *
 */
public interface UserDao extends Dao<User, String> {

}
