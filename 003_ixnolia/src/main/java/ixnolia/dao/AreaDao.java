package ixnolia.dao;

import fire.dao.Dao;

import java.util.List;

import ixnolia.entity.Area;

/**
 * AreaDao
 *
 */
public interface AreaDao extends Dao<Area, String> {
	/**
	 * Rows without a parent (parent_id null, empty or '0'), by sort.
	 */
	List<Area> getRootList();
	/**
	 * Direct children of the given row, by sort; isDeny leaves hidden rows out.
	 */
	List<Area> getChildrenList(Area area, boolean isDeny);
}
