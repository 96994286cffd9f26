package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.AdminRole;

/**
 * Service for AdminRole entities keyed by String ids.
 */
public interface AdminRoleService extends Service<AdminRole, String> {

	/**
	 * 获取默认角色
	 * @return AdminRole 默认角色, 没有时为null
	 */
	AdminRole getIsDefault();

}
