package ixnolia.dao.impl;

import fire.dao.impl.DaoImpl;

import grapes.Grapes;

import java.util.List;

import ixnolia.dao.TreeDao;
import ixnolia.entity.TreeEntity;

/**
 * TreeDaoImpl
 *
 * Keeps the tree columns: path is the comma list of ids from the root down to the row itself
 * ("3,7,12"), level is the number of ids in path (1 at the root), isParent is 1 while a row has
 * children.
 */
public class TreeDaoImpl<T extends TreeEntity> extends DaoImpl<T, String> implements TreeDao<T> {
	
	@Override
	public List<T> getRootList() {
		StringBuilder sb = new StringBuilder("select * from `").append(getTable()).append("`");
		sb.append(" where (parent_id is null or parent_id='' or parent_id='0') order by sort asc");
		return getAccess().createSQL(sb.toString()).list(entityClass);
	}
	
	@Override
	public List<T> getChildrenList(T node, boolean isDeny) {
		StringBuilder sb = new StringBuilder("select * from `").append(getTable()).append("`");
		sb.append(" where parent_id=:parentId");
		if (isDeny) {
			sb.append(" and is_hide=0");
		}
		sb.append(" order by sort asc");
		return getAccess().createSQL(sb.toString()).setParameter("parentId", node.getId()).list(entityClass);
	}
	
	@Override
	public T save(T node) {
		node = super.save(node);
		// The path ends with the row's own id, which exists only after the insert.
		if (node != null) {
			setTree(node);
			super.update(node);
			refresh(node.getPath(), node.getId());
		}
		return node;
	}
	
	@Override
	public void update(T node) {
		// The stored path still tells where the row was before a new parentId was set.
		String path = node.getPath();
		setTree(node);
		super.update(node);
		if (!node.getPath().equals(path)) {
			if (Grapes.isNotEmpty(path)) {
				// The rows below move along: the old path prefix is swapped for the new one.
				for (T child : getPathList(path)) {
					child.setPath(node.getPath() + child.getPath().substring(path.length()));
					child.setLevel(child.getPath().split(",").length);
					super.update(child);
				}
				refresh(path, node.getId());
			}
			refresh(node.getPath(), node.getId());
		}
	}
	
	@Override
	public void delete(T node) {
		// The rows below go with it.
		if (Grapes.isNotEmpty(node.getPath())) {
			for (T child : getPathList(node.getPath())) {
				super.delete(child);
			}
		}
		super.delete(node);
		refresh(node.getPath(), node.getId());
	}
	
	/**
	 * Path and level from the parent; a missing parent makes the row a root.
	 */
	private void setTree(T node) {
		T parent = Grapes.isEmpty(node.getParentId()) ? null : get(node.getParentId());
		if (parent == null || Grapes.isEmpty(parent.getPath())) {
			node.setPath(node.getId());
		} else {
			node.setPath(parent.getPath() + "," + node.getId());
		}
		node.setLevel(node.getPath().split(",").length);
	}
	
	/**
	 * Every row below the one with this path, nearest first.
	 */
	protected List<T> getPathList(String path) {
		StringBuilder sb = new StringBuilder("select * from `").append(getTable()).append("`");
		sb.append(" where path like :path order by level asc");
		return getAccess().createSQL(sb.toString()).setParameter("path", path + ",%").list(entityClass);
	}
	
	/**
	 * Refreshes the rows above the given one, the ids before its own in path, and writes those
	 * refresh(row, parent) marks.
	 */
	private void refresh(String path, String id) {
		String[] ids = Grapes.isEmpty(path) ? new String[0] : path.split(",");
		if (ids.length < 2 || !ids[ids.length - 1].equals(id)) {
			return;
		}
		for (int i = 0; i < ids.length - 1; i++) {
			T row = get(ids[i]);
			if (row != null && refresh(row, i == ids.length - 2)) {
				super.update(row);
			}
		}
	}
	
	/**
	 * Sets isParent again on the row's parent; true when the row is to be written.
	 */
	protected boolean refresh(T row, boolean parent) {
		if (parent) {
			StringBuilder sb = new StringBuilder("select count(*) from `").append(getTable()).append("`");
			sb.append(" where parent_id=:parentId");
			Object count = getAccess().createSQL(sb.toString()).setParameter("parentId", row.getId()).unresult();
			row.setIsParent(count != null && ((Number) count).longValue() > 0 ? 1 : 0);
		}
		return parent;
	}
	
}
