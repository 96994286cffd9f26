/*
 * Backs the Cron service with the DAO registered as "cronDaoImpl", which gets the ActionContext
 * access before it becomes the generic ServiceImpl's DAO.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.dao.CronDao;
import ixnolia.entity.Cron;
import ixnolia.service.CronService;

public class CronServiceImpl extends ServiceImpl<Cron, String> implements CronService {
	private CronDao cronDao = (CronDao) FireImpl.getDaoImpl("cronDaoImpl");
	
	public CronServiceImpl() {
		cronDao.setAccess(ActionContext.getFireAccess());
		super.setDao(cronDao);
	}
	
}
