package ixnolia.service;

import java.util.List;
import java.util.Map;

/**
 * 权限树
 * <p>
 * A purview string (AdminRole.purview, UserGroup.purview) is the comma list of the checked leaf
 * ids, and a leaf id is the action route that ActionFilter gives the request (the action's class
 * name, e.g. "ixnolia.action.admin.UserAction").
 */
public interface PurviewService {
	
	/**
	 * 获取权限树
	 * <p>
	 * Each root node is a map of id, name and children (a list of maps of id and name); an
	 * unknown type gives an empty list.
	 * @param type "admin" 后台角色, "user" 用户组
	 * @return List 根节点
	 */
	List<Map<String, Object>> getRootList(String type);

}
