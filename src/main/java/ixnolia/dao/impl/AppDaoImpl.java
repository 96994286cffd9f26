package ixnolia.dao.impl;

import fire.dao.impl.DaoImpl;

import ixnolia.dao.AppDao;
import ixnolia.entity.App;

/**
 * AppDaoImpl
 * 
 */
public class AppDaoImpl extends DaoImpl<App, String> implements AppDao {
	
}
