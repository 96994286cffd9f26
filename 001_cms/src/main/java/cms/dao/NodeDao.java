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
	 * 根栏目列表 (parent 0 or none)
	 */
	List<Node> getRootList(boolean isface, int mode);
	/**
	 * 栏目id的子栏目列表
	 */
	List<Node> getIdRootList(String id, boolean isface);
	/**
	 * 栏目路径上的栏目, root first, the node itself last
	 */
	List<Node> getParentList(Node node, boolean isface, int mode);
	/**
	 * 直接子栏目列表; auth is accepted and has no effect here
	 */
	List<Node> getChildrenList(Node node, boolean isface, boolean auth, int mode);
	/**
	 * 直接子栏目的ID, comma separated
	 */
	String getChildrenIds(Node node, boolean isface, boolean auth, int mode);
	/**
	 * 更新栏目并刷新栏目树(path, level, childids, isParent), e.g. after the parent changed.
	 * A node cannot move under itself or its descendants; it keeps its stored parent then.
	 */
	void updates(Node node);
	/**
	 * 别名是否可用: true when no other node than id has the alias (aliases are unique site-wide,
	 * as nodes are found by alias alone). Callers pass (id, parentId, alias).
	 */
	boolean isAlias(String id, String parentId, String alias);
	/**
	 * 指定栏目ID(逗号分隔)的栏目; level and isContribute filter when not null, model is accepted
	 * and not filtered (no column stands for it)
	 */
	List<Node> getIdsList(String ids, Integer model, Integer level, Integer isContribute, boolean isface, boolean auth);
}
