package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.Admin;

/**
 * AdminDao
 *
 */
public interface AdminDao extends Dao<Admin, String> {

}
