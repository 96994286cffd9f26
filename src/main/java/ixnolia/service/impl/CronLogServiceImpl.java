/*
 * Backs the CronLog service with the DAO registered as "cronLogDaoImpl". The constructor gives
 * that DAO the ActionContext access and then sets it as the generic ServiceImpl's DAO. Both list
 * lookups pass their arguments straight to the same DAO instance.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;
import ixnolia.dao.CronLogDao;
import ixnolia.entity.CronLog;
import ixnolia.service.CronLogService;

public class CronLogServiceImpl extends ServiceImpl<CronLog, String> implements CronLogService {
	private CronLogDao cronLogDao = (CronLogDao) FireImpl.getDaoImpl("cronLogDaoImpl");
	
	public CronLogServiceImpl() {
		cronLogDao.setAccess(ActionContext.getFireAccess());
		super.setDao(cronLogDao);
	}

	public List<CronLog> getCronList(String cronid, int limit) {
		return cronLogDao.getCronList(cronid, limit);
	}

	public List<CronLog> getCronList(String cronid) {
		return cronLogDao.getCronList(cronid);
	}
	
}
