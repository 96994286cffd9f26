/*
 * Serves user tokens through the inherited ServiceImpl operations, backed by the
 * "userTokenDaoImpl" DAO once it holds the access from ActionContext.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.dao.UserTokenDao;
import ixnolia.entity.UserToken;
import ixnolia.service.UserTokenService;

public class UserTokenServiceImpl extends ServiceImpl<UserToken, String> implements UserTokenService {
	private UserTokenDao userTokenDao = (UserTokenDao) FireImpl.getDaoImpl("userTokenDaoImpl");
	
	public UserTokenServiceImpl() {
		userTokenDao.setAccess(ActionContext.getFireAccess());
		super.setDao(userTokenDao);
	}
	
}
