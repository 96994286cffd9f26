/*
 * Reads admin roles through the shared DAO base and adds one query, getIsDefault, which picks the
 * role flagged as default.
 */
package ixnolia.dao.impl;

import fire.dao.impl.DaoImpl;

import ixnolia.dao.AdminRoleDao;
import ixnolia.entity.AdminRole;

/**
 * AdminRoleDaoImpl
 *
 */
public class AdminRoleDaoImpl extends DaoImpl<AdminRole, String> implements AdminRoleDao {
	
	@Override
	public AdminRole getIsDefault() {
		// The table name comes from the base class, so the query follows whatever table AdminRole
		// maps to.
		StringBuilder sb = new StringBuilder("select * from `").append(getTable()).append("`");
		// With several defaults, the first by sort wins.
		sb.append(" where is_default=1 order by sort asc");
		return getAccess().createSQL(sb.toString()).unlist(AdminRole.class);
	}
	
}
