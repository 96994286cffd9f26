package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.LoginLog;

/**
 * LoginLogDao
 *
 */
public interface LoginLogDao extends Dao<LoginLog, String> {

}
