/*
 * Backs the App service with the DAO registered as "appDaoImpl", which gets the ActionContext
 * access before it becomes the generic ServiceImpl's DAO.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.dao.AppDao;
import ixnolia.entity.App;
import ixnolia.service.AppService;

public class AppServiceImpl extends ServiceImpl<App, String> implements AppService {
	private AppDao appDao = (AppDao) FireImpl.getDaoImpl("appDaoImpl");
	
	public AppServiceImpl() {
		appDao.setAccess(ActionContext.getFireAccess());
		super.setDao(appDao);
	}
	
}
