package ixnolia.dao;

import fire.dao.Dao;

import java.util.List;

import ixnolia.entity.Dictionary;

/**
 * DictionaryDao
 *
 */
public interface DictionaryDao extends Dao<Dictionary, String> {
	/**
	 * Rows without a parent (parent_id null, empty or '0'), by sort.
	 */
	List<Dictionary> getRootList();
	/**
	 * Direct children of the given row, by sort; isDeny leaves hidden rows out.
	 */
	List<Dictionary> getChildrenList(Dictionary dictionary, boolean isDeny);
}
