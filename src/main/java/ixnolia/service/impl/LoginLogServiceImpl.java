/*
 * Serves login log rows with the inherited ServiceImpl operations; the constructor gives the
 * "loginLogDaoImpl" DAO the ActionContext access, then hands it to ServiceImpl.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.dao.LoginLogDao;
import ixnolia.entity.LoginLog;
import ixnolia.service.LoginLogService;

public class LoginLogServiceImpl extends ServiceImpl<LoginLog, String> implements LoginLogService {
	private LoginLogDao loginLogDao = (LoginLogDao) FireImpl.getDaoImpl("loginLogDaoImpl");
	
	public LoginLogServiceImpl() {
		loginLogDao.setAccess(ActionContext.getFireAccess());
		super.setDao(loginLogDao);
	}
	
}
