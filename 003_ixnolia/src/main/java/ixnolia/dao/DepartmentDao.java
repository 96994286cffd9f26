package ixnolia.dao;

import fire.dao.Dao;

import java.util.List;

import ixnolia.entity.Department;

/**
 * DepartmentDao
 *
 */
public interface DepartmentDao extends Dao<Department, String> {
	/**
	 * Rows without a parent (parent_id null, empty or '0'), by sort.
	 */
	List<Department> getRootList();
	/**
	 * Direct children of the given row, by sort; isDeny leaves hidden rows out.
	 */
	List<Department> getChildrenList(Department department, boolean isDeny);
}
