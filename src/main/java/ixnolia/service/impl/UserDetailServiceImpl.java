/*
 * Serves user detail rows through the inherited ServiceImpl operations, using the DAO registered
 * as "userDetailDaoImpl" after it receives the ActionContext access.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.dao.UserDetailDao;
import ixnolia.entity.UserDetail;
import ixnolia.service.UserDetailService;

public class UserDetailServiceImpl extends ServiceImpl<UserDetail, String> implements UserDetailService {
	private UserDetailDao userDetailDao = (UserDetailDao) FireImpl.getDaoImpl("userDetailDaoImpl");
	
	public UserDetailServiceImpl() {
		userDetailDao.setAccess(ActionContext.getFireAccess());
		super.setDao(userDetailDao);
	}
	
}
