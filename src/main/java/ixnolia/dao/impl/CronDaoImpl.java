/*
 * Adds a paged cron query whose where clause grows with the filters present in the vars map.
 */
package ixnolia.dao.impl;

import fire.Compose;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;
import grapes.page.Pager;

import java.util.Map;

import ixnolia.dao.CronDao;
import ixnolia.entity.Cron;

/**
 * CronDaoImpl
 *
 */
public class CronDaoImpl extends DaoImpl<Cron, String> implements CronDao {
	
	/**
	 * Only non-empty scanned and status entries add conditions, bound as named parameters from
	 * vars. A null or empty map lists every row of the table.
	 */
	public Pager findPager(Map<String, String> vars, Pager pager) {
		StringBuffer sb = new StringBuffer("select * from `").append(getTable()).append("`");
		if(Grapes.isNotEmpty(vars)) {
			if(Grapes.isNotEmpty(vars.get("scanned"))) {
				sb = Compose.isWhere(sb, "and").append(" scanned=:scanned");
			}
			if(Grapes.isNotEmpty(vars.get("status"))) {
				sb = Compose.isWhere(sb, "and").append(" status=:status");
			}
		}
		return findPager(sb, vars, pager);
	}
	
}
