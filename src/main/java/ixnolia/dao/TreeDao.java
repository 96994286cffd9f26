package ixnolia.dao;

import fire.dao.Dao;

import java.util.List;

import ixnolia.entity.TreeEntity;

/**
 * TreeDao: the rows of Area, Dictionary and Department form trees.
 *
 */
public interface TreeDao<T extends TreeEntity> extends Dao<T, String> {
	/**
	 * Rows without a parent (parent_id null, empty or '0'), by sort.
	 */
	List<T> getRootList();
	/**
	 * Direct children of the given row, by sort; isDeny leaves hidden rows out.
	 */
	List<T> getChildrenList(T node, boolean isDeny);
}
