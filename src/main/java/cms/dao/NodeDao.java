package cms.dao;

import cms.entity.Node;

import fire.dao.Dao;

import java.util.List;

/**
 * NodeDao
 * 
 * isface: true keeps hidden nodes, false leaves them out. mode: a positive value returns at most
 * that many nodes. Lists are ordered by sort asc.
 */
public interface NodeDao extends Dao<Node, String> {
	/**
	 * 根栏目列表(parent为0或为空)
	 */
	List<Node> getRootList(boolean isface, int mode);
	/**
	 * 栏目id的子栏目列表
	 */
	List<Node> getIdRootList(String id, boolean isface);
	/**
	 * 栏目路径上的栏目, 根栏目在最前, 本栏目在最后
	 */
	List<Node> getParentList(Node node, boolean isface, int mode);
	/**
	 * 直接子栏目列表
	 * <p>
	 * The auth argument is accepted and has no effect here.
	 */
	List<Node> getChildrenList(Node node, boolean isface, boolean auth, int mode);
	/**
	 * 直接子栏目的ID(逗号分隔)
	 */
	String getChildrenIds(Node node, boolean isface, boolean auth, int mode);
	/**
	 * 更新栏目并刷新栏目树
	 * <p>
	 * Refreshes path, level, childids and isParent, e.g. after the parent changed. A node cannot
	 * move under itself or its descendants; it keeps its stored parent then.
	 */
	void updates(Node node);
	/**
	 * 别名是否可用
	 * <p>
	 * True when no other node than id has the alias (aliases are unique site-wide, as nodes are
	 * found by alias alone). Callers pass (id, parentId, alias).
	 */
	boolean isAlias(String id, String parentId, String alias);
	/**
	 * 指定栏目ID(逗号分隔)的栏目
	 * <p>
	 * The level and isContribute arguments filter when not null; model is accepted and not
	 * filtered (no column stands for it).
	 */
	List<Node> getIdsList(String ids, Integer model, Integer level, Integer isContribute, boolean isface, boolean auth);
}
