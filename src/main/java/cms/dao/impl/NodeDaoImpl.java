package cms.dao.impl;

import cms.dao.NodeDao;
import cms.entity.Node;

import fire.Compose;
import fire.FireAccess;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;
import grapes.cache.Cache;
import grapes.page.Pager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NodeDaoImpl
 * 
 * The tree data of a node (path "1,3,", level from 1 at the roots, childids of all descendants,
 * isParent) is derived from the parent ids and rebuilt after every save, move and delete.
 */
public class NodeDaoImpl extends DaoImpl<Node, String> implements NodeDao {
	
	private static final String ROOT = "0"; // 根栏目的父ID
	
	/**
	 * The group list filters by parentId, a comma list.
	 */
	@Override
	public Pager findPager(Map<String, String> vars, Pager pager) {
		StringBuffer sb = new StringBuffer("select * from `").append(getTable()).append("`");
		if (Grapes.isNotEmpty(vars) && Grapes.isNotEmpty(vars.get("parentId"))) {
			sb = Compose.isWhere(sb, "and").append(" parent_id in(:parentId)");
			sb = Compose.inExpress(sb, "parentId", vars);
		}
		return findPager(sb, vars, pager);
	}
	
	/**
	 * The node is stored first to get its id; the returned node carries its tree data.
	 */
	@Override
	public Node save(Node node) {
		Node saved = super.save(node);
		if (saved != null) {
			this.rebuild();
			saved = this.get(saved.getId());
		}
		return saved;
	}
	
	/**
	 * The descendants are deleted with the node.
	 */
	@Override
	public void delete(Node node) {
		if (node != null && Grapes.isNotEmpty(node.getChildids())) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("childids", node.getChildids());
			String sql = "delete from `" + getTable() + "` where id in(:childids)";
			getAccess().createSQL(Compose.inExpress(sql, "childids", params)).setParameter(params).executeUpdate();
		}
		super.delete(node);
		this.rebuild();
	}
	
	@Override
	public List<Node> getRootList(boolean isface, int mode) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("root", ROOT);
		return this.listNodes("(parent_id is null or parent_id=:root)", params, isface, mode, "`sort` asc");
	}
	
	@Override
	public List<Node> getIdRootList(String id, boolean isface) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("parentId", id);
		return this.listNodes("parent_id=:parentId", params, isface, 0, "`sort` asc");
	}
	
	@Override
	public List<Node> getParentList(Node node, boolean isface, int mode) {
		if (node == null || Grapes.isEmpty(node.getPath())) {
			return new ArrayList<Node>();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("path", Grapes.removeEnd(node.getPath(), ","));
		String where = Compose.inExpress("id in(:path)", "path", params);
		return this.listNodes(where, params, isface, mode, "`level` asc, `sort` asc");
	}
	
	@Override
	public List<Node> getChildrenList(Node node, boolean isface, boolean auth, int mode) {
		if (node == null) {
			return new ArrayList<Node>();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("parentId", node.getId());
		return this.listNodes("parent_id=:parentId", params, isface, mode, "`sort` asc");
	}
	
	@Override
	public String getChildrenIds(Node node, boolean isface, boolean auth, int mode) {
		List<String> ids = new ArrayList<String>();
		for (Node child : this.getChildrenList(node, isface, auth, mode)) {
			ids.add(child.getId());
		}
		return String.join(",", ids);
	}
	
	@Override
	public void updates(Node node) {
		// A move under itself or a descendant would make a cycle, so the stored parent is kept.
		if (node.getId().equals(node.getParentId())
				|| (Grapes.isNotEmpty(node.getChildids()) && Grapes.inArray(node.getChildids(), node.getParentId()) != -1)) {
			String sql = "select * from `" + getTable() + "` where id=:id";
			Node stored = getAccess().createSQL(sql).setParameter("id", node.getId()).unlist(Node.class);
			node.setParentId(stored == null ? ROOT : stored.getParentId());
		}
		super.update(node);
		this.rebuild();
		// The caller's node gets the rebuilt tree data.
		Node fresh = this.get(node.getId());
		if (fresh != null) {
			node.setPath(fresh.getPath());
			node.setLevel(fresh.getLevel());
			node.setChildids(fresh.getChildids());
			node.setIsParent(fresh.getIsParent());
		}
	}
	
	@Override
	public boolean isAlias(String id, String parentId, String alias) {
		if (Grapes.isEmpty(alias)) {
			return true;
		}
		StringBuilder sb = new StringBuilder("select count(*) from `").append(getTable()).append("` where alias=:alias");
		if (Grapes.isNotEmpty(id)) {
			sb.append(" and id<>:id");
		}
		Object count = getAccess().createSQL(sb.toString()).setParameter("alias", alias).setParameter("id", id).unresult();
		return count == null || ((Number) count).longValue() == 0;
	}
	
	@Override
	public List<Node> getIdsList(String ids, Integer model, Integer level, Integer isContribute, boolean isface, boolean auth) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ids", ids);
		StringBuilder where = new StringBuilder("id in(:ids)");
		if (level != null) {
			where.append(" and level=:level");
			params.put("level", level);
		}
		if (isContribute != null) {
			where.append(" and is_contribute=:isContribute");
			params.put("isContribute", isContribute);
		}
		return this.listNodes(Compose.inExpress(where.toString(), "ids", params), params, isface, 0, "`level` asc, `sort` asc");
	}
	
	/**
	 * Nodes matching where; hidden ones only when isface, at most mode rows when mode > 0.
	 */
	private List<Node> listNodes(String where, Map<String, Object> params, boolean isface, int mode, String order) {
		StringBuilder sb = new StringBuilder("select * from `").append(getTable()).append("` where ").append(where);
		if (!isface) {
			sb.append(" and is_hide=0");
		}
		sb.append(" order by ").append(order);
		FireAccess access = getAccess().createSQL(sb.toString()).setParameter(params);
		if (mode > 0) {
			access.setMaxRows(mode);
		}
		return access.list(Node.class);
	}
	
	/**
	 * Recomputes the tree data of every node from the parent ids and writes the rows that changed.
	 * A node whose parent is missing counts as a root.
	 */
	private void rebuild() {
		List<Node> nodes = getAccess().createSQL("select * from `" + getTable() + "` order by `sort` asc").list(Node.class);
		Map<String, Node> nodeMap = new HashMap<String, Node>();
		for (Node node : nodes) {
			nodeMap.put(node.getId(), node);
		}
		Map<String, List<Node>> children = new HashMap<String, List<Node>>();
		List<Node> roots = new ArrayList<Node>();
		for (Node node : nodes) {
			String parentId = node.getParentId();
			if (Grapes.isEmpty(parentId) || parentId.equals(node.getId()) || !nodeMap.containsKey(parentId)) {
				roots.add(node);
			} else {
				if (!children.containsKey(parentId)) {
					children.put(parentId, new ArrayList<Node>());
				}
				children.get(parentId).add(node);
			}
		}
		for (Node root : roots) {
			this.rebuild(root, "", 1, children);
		}
		// Rows changed in bulk are dropped from the entity cache, so get(id) reads them again.
		Cache.getInstance().remove("entity", entityClass.getSimpleName());
	}
	
	/**
	 * Walks one subtree and returns the ids of its descendants.
	 */
	private List<String> rebuild(Node node, String parentPath, int level, Map<String, List<Node>> children) {
		List<String> ids = new ArrayList<String>();
		String path = parentPath + node.getId() + ",";
		if (children.containsKey(node.getId())) {
			for (Node child : children.get(node.getId())) {
				ids.add(child.getId());
				ids.addAll(this.rebuild(child, path, level + 1, children));
			}
		}
		String childids = String.join(",", ids);
		Integer isParent = ids.isEmpty() ? 0 : 1;
		if (!path.equals(node.getPath()) || !Integer.valueOf(level).equals(node.getLevel())
				|| !childids.equals(node.getChildids() == null ? "" : node.getChildids()) || !isParent.equals(node.getIsParent())) {
			String sql = "update `" + getTable() + "` set `path`=:path, `level`=:level, `childids`=:childids, `is_parent`=:isParent where `id`=:id";
			FireAccess access = getAccess().createSQL(sql);
			access.setParameter("path", path);
			access.setParameter("level", level);
			access.setParameter("childids", childids);
			access.setParameter("isParent", isParent);
			access.setParameter("id", node.getId());
			access.executeUpdate();
		}
		return ids;
	}
	
}
