package ixnolia.dao.impl;

import fire.FireAccess;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;

import java.util.List;

import ixnolia.dao.CronLogDao;
import ixnolia.entity.CronLog;

/**
 * CronLogDaoImpl
 *
 */
public class CronLogDaoImpl extends DaoImpl<CronLog, String> implements CronLogDao {
	
	@Override
	public List<CronLog> getCronList(String cronId, int limit) {
		StringBuffer sb = new StringBuffer();
		// Rows with a null cron_id are always included. A non-empty cronId also adds that cron's
		// rows through the or clause.
		sb.append("select * from ").append(getTable()).append(" where cron_id is null");
		if(Grapes.isNotEmpty(cronId)) {
			sb.append(" or cron_id =:cronId");
		}
		sb.append(" order by id asc");
		// A limit of zero or less adds no limit clause, so every matching row comes back in
		// ascending id order.
		if(limit > 0) {
			sb.append(" limit 0,").append(limit);
		}
		FireAccess access = getAccess().createSQL(sb.toString());
		access.setParameter("cronId", cronId);
		return access.list(CronLog.class);
	}
	
	@Override
	public List<CronLog> getCronList(String cronId) {
		// Passes 0 as the limit, which means no limit.
		return getCronList(cronId, 0);
	}
	
}
