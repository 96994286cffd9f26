package ixnolia.dao.impl;

import fire.dao.impl.DaoImpl;

import grapes.Grapes;

import java.util.List;

import ixnolia.dao.DictionaryDao;
import ixnolia.entity.Dictionary;

/**
 * DictionaryDaoImpl
 *
 * Keeps the tree columns: path is the comma list of ids from the root down to the row itself
 * ("3,7,12"), level is the number of ids in path (1 at the root), isParent is 1 while a row has
 * children.
 */
public class DictionaryDaoImpl extends DaoImpl<Dictionary, String> implements DictionaryDao {
	
	@Override
	public List<Dictionary> getRootList() {
		StringBuilder sb = new StringBuilder("select * from `").append(getTable()).append("`");
		sb.append(" where (parent_id is null or parent_id='' or parent_id='0') order by sort asc");
		return getAccess().createSQL(sb.toString()).list(Dictionary.class);
	}
	
	@Override
	public List<Dictionary> getChildrenList(Dictionary dictionary, boolean isDeny) {
		StringBuilder sb = new StringBuilder("select * from `").append(getTable()).append("`");
		sb.append(" where parent_id=:parentId");
		if (isDeny) {
			sb.append(" and is_hide=0");
		}
		sb.append(" order by sort asc");
		return getAccess().createSQL(sb.toString()).setParameter("parentId", dictionary.getId()).list(Dictionary.class);
	}
	
	@Override
	public Dictionary save(Dictionary dictionary) {
		dictionary = super.save(dictionary);
		// The path ends with the row's own id, which exists only after the insert.
		if (dictionary != null) {
			setTree(dictionary);
			super.update(dictionary);
			refresh(dictionary.getPath(), dictionary.getId());
		}
		return dictionary;
	}
	
	@Override
	public void update(Dictionary dictionary) {
		// The stored path still tells where the row was before a new parentId was set.
		String path = dictionary.getPath();
		setTree(dictionary);
		super.update(dictionary);
		if (!dictionary.getPath().equals(path)) {
			if (Grapes.isNotEmpty(path)) {
				// The rows below move along: the old path prefix is swapped for the new one.
				for (Dictionary child : getPathList(path)) {
					child.setPath(dictionary.getPath() + child.getPath().substring(path.length()));
					child.setLevel(child.getPath().split(",").length);
					super.update(child);
				}
				refresh(path, dictionary.getId());
			}
			refresh(dictionary.getPath(), dictionary.getId());
		}
	}
	
	@Override
	public void delete(Dictionary dictionary) {
		// The rows below go with it.
		if (Grapes.isNotEmpty(dictionary.getPath())) {
			for (Dictionary child : getPathList(dictionary.getPath())) {
				super.delete(child);
			}
		}
		super.delete(dictionary);
		refresh(dictionary.getPath(), dictionary.getId());
	}
	
	/**
	 * Path and level from the parent; a missing parent makes the row a root.
	 */
	private void setTree(Dictionary dictionary) {
		Dictionary parent = Grapes.isEmpty(dictionary.getParentId()) ? null : get(dictionary.getParentId());
		if (parent == null || Grapes.isEmpty(parent.getPath())) {
			dictionary.setPath(dictionary.getId());
		} else {
			dictionary.setPath(parent.getPath() + "," + dictionary.getId());
		}
		dictionary.setLevel(dictionary.getPath().split(",").length);
	}
	
	/**
	 * Every row below the one with this path, nearest first.
	 */
	private List<Dictionary> getPathList(String path) {
		StringBuilder sb = new StringBuilder("select * from `").append(getTable()).append("`");
		sb.append(" where path like :path order by level asc");
		return getAccess().createSQL(sb.toString()).setParameter("path", path + ",%").list(Dictionary.class);
	}
	
	/**
	 * Sets isParent again on the parent named in path, the id before the given row's own.
	 */
	private void refresh(String path, String id) {
		String[] ids = Grapes.isEmpty(path) ? new String[0] : path.split(",");
		if (ids.length < 2 || !ids[ids.length - 1].equals(id)) {
			return;
		}
		Dictionary parent = get(ids[ids.length - 2]);
		if (parent == null) {
			return;
		}
		StringBuilder sb = new StringBuilder("select count(*) from `").append(getTable()).append("`");
		sb.append(" where parent_id=:parentId");
		Object count = getAccess().createSQL(sb.toString()).setParameter("parentId", parent.getId()).unresult();
		parent.setIsParent(count != null && ((Number) count).longValue() > 0 ? 1 : 0);
		super.update(parent);
	}
	
}
