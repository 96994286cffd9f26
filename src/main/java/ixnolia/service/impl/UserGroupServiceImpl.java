/*
 * Serves user groups with the inherited ServiceImpl operations; the "userGroupDaoImpl" DAO gets
 * the ActionContext access before ServiceImpl is given it.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.dao.UserGroupDao;
import ixnolia.entity.UserGroup;
import ixnolia.service.UserGroupService;

public class UserGroupServiceImpl extends ServiceImpl<UserGroup, String> implements UserGroupService {
	private UserGroupDao userGroupDao = (UserGroupDao) FireImpl.getDaoImpl("userGroupDaoImpl");
	
	public UserGroupServiceImpl() {
		userGroupDao.setAccess(ActionContext.getFireAccess());
		super.setDao(userGroupDao);
	}
	
}
