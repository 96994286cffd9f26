/*
 * Binds the inherited admin operations of ServiceImpl to the DAO registered as "adminDaoImpl",
 * which first gets the access from ActionContext.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.dao.AdminDao;
import ixnolia.entity.Admin;
import ixnolia.service.AdminService;

public class AdminServiceImpl extends ServiceImpl<Admin, String> implements AdminService {
	private AdminDao adminDao = (AdminDao) FireImpl.getDaoImpl("adminDaoImpl");
	
	public AdminServiceImpl() {
		adminDao.setAccess(ActionContext.getFireAccess());
		super.setDao(adminDao);
	}
	
}
