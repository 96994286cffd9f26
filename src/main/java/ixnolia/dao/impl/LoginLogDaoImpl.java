/*
 * Pages login log rows and keeps only one user's rows when the search map gives a userId. The
 * built select and the map go to the base findPager, which binds :userId from it.
 */
package ixnolia.dao.impl;

import fire.Compose;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;
import grapes.page.Pager;

import java.util.Map;

import ixnolia.dao.LoginLogDao;
import ixnolia.entity.LoginLog;

/**
 * LoginLogDaoImpl
 *
 */
public class LoginLogDaoImpl extends DaoImpl<LoginLog, String> implements LoginLogDao {
	
	/**
	 * A non-empty userId keeps the rows of that user only.
	 */
	@Override
	public Pager findPager(Map<String, String> vars, Pager pager) {
		StringBuffer sb = new StringBuffer("select * from `").append(getTable()).append("`");
		// A null map or an empty userId adds no condition, so the logins of every user are paged.
		if(Grapes.isNotEmpty(vars) && Grapes.isNotEmpty(vars.get("userId"))) {
			sb = Compose.isWhere(sb, "and").append(" user_id=:userId");
		}
		return findPager(sb, vars, pager);
	}
	
}
