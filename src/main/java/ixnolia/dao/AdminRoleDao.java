package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.AdminRole;

/**
 * AdminRoleDao
 *
 */
public interface AdminRoleDao extends Dao<AdminRole, String> {
	/**
	 * The default role: the first row with is_default=1 by sort, or null.
	 */
	AdminRole getIsDefault();
}
