/*
 * Wires the admin role service to the DAO registered as "adminRoleDaoImpl", gives it the
 * ActionContext access, and passes the default-role lookup through.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.dao.AdminRoleDao;
import ixnolia.entity.AdminRole;
import ixnolia.service.AdminRoleService;

public class AdminRoleServiceImpl extends ServiceImpl<AdminRole, String> implements AdminRoleService {
	private AdminRoleDao adminRoleDao = (AdminRoleDao) FireImpl.getDaoImpl("adminRoleDaoImpl");
	
	public AdminRoleServiceImpl() {
		adminRoleDao.setAccess(ActionContext.getFireAccess());
		super.setDao(adminRoleDao);
	}

	@Override
	public AdminRole getIsDefault() {
		// Gives null when no role is marked default.
		return adminRoleDao.getIsDefault();
	}

}
