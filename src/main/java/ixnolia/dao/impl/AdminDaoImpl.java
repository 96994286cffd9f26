package ixnolia.dao.impl;

import fire.dao.impl.DaoImpl;

import ixnolia.dao.AdminDao;
import ixnolia.entity.Admin;

/**
 * AdminDaoImpl
 *
 */
public class AdminDaoImpl extends DaoImpl<Admin, String> implements AdminDao {
	
}
