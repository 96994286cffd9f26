package ixnolia.dao.impl;

import fire.dao.impl.DaoImpl;

import grapes.Grapes;

import java.util.List;

import ixnolia.dao.DepartmentDao;
import ixnolia.entity.Department;

/**
 * DepartmentDaoImpl
 *
 * Keeps the tree columns: path is the comma list of ids from the root down to the row itself
 * ("3,7,12"), level is the number of ids in path (1 at the root), isParent is 1 while a row has
 * children.
 */
public class DepartmentDaoImpl extends DaoImpl<Department, String> implements DepartmentDao {
	
	@Override
	public List<Department> getRootList() {
		StringBuilder sb = new StringBuilder("select * from `").append(getTable()).append("`");
		sb.append(" where (parent_id is null or parent_id='' or parent_id='0') order by sort asc");
		return getAccess().createSQL(sb.toString()).list(Department.class);
	}
	
	@Override
	public List<Department> getChildrenList(Department department, boolean isDeny) {
		StringBuilder sb = new StringBuilder("select * from `").append(getTable()).append("`");
		sb.append(" where parent_id=:parentId");
		if (isDeny) {
			sb.append(" and is_hide=0");
		}
		sb.append(" order by sort asc");
		return getAccess().createSQL(sb.toString()).setParameter("parentId", department.getId()).list(Department.class);
	}
	
	@Override
	public Department save(Department department) {
		department = super.save(department);
		// The path ends with the row's own id, which exists only after the insert.
		if (department != null) {
			setTree(department);
			super.update(department);
			refresh(department.getPath(), department.getId());
		}
		return department;
	}
	
	@Override
	public void update(Department department) {
		// The stored path still tells where the row was before a new parentId was set.
		String path = department.getPath();
		setTree(department);
		super.update(department);
		if (!department.getPath().equals(path)) {
			if (Grapes.isNotEmpty(path)) {
				// The rows below move along: the old path prefix is swapped for the new one.
				for (Department child : getPathList(path)) {
					child.setPath(department.getPath() + child.getPath().substring(path.length()));
					child.setLevel(child.getPath().split(",").length);
					super.update(child);
				}
				refresh(path, department.getId());
			}
			refresh(department.getPath(), department.getId());
		}
	}
	
	@Override
	public void delete(Department department) {
		// The rows below go with it.
		if (Grapes.isNotEmpty(department.getPath())) {
			for (Department child : getPathList(department.getPath())) {
				super.delete(child);
			}
		}
		super.delete(department);
		refresh(department.getPath(), department.getId());
	}
	
	/**
	 * Path and level from the parent; a missing parent makes the row a root.
	 */
	private void setTree(Department department) {
		Department parent = Grapes.isEmpty(department.getParentId()) ? null : get(department.getParentId());
		if (parent == null || Grapes.isEmpty(parent.getPath())) {
			department.setPath(department.getId());
		} else {
			department.setPath(parent.getPath() + "," + department.getId());
		}
		department.setLevel(department.getPath().split(",").length);
	}
	
	/**
	 * Every row below the one with this path, nearest first.
	 */
	private List<Department> getPathList(String path) {
		StringBuilder sb = new StringBuilder("select * from `").append(getTable()).append("`");
		sb.append(" where path like :path order by level asc");
		return getAccess().createSQL(sb.toString()).setParameter("path", path + ",%").list(Department.class);
	}
	
	/**
	 * Sets childids again on every department above the given row, and isParent on its parent.
	 */
	private void refresh(String path, String id) {
		String[] ids = Grapes.isEmpty(path) ? new String[0] : path.split(",");
		if (ids.length < 2 || !ids[ids.length - 1].equals(id)) {
			return;
		}
		for (int i = 0; i < ids.length - 1; i++) {
			Department parent = get(ids[i]);
			if (parent == null) {
				continue;
			}
			StringBuilder b = new StringBuilder();
			for (Department child : getPathList(parent.getPath())) {
				if (b.length() > 0) {
					b.append(",");
				}
				b.append(child.getId());
			}
			parent.setChildids(b.length() > 0 ? b.toString() : null);
			if (i == ids.length - 2) {
				StringBuilder sb = new StringBuilder("select count(*) from `").append(getTable()).append("`");
				sb.append(" where parent_id=:parentId");
				Object count = getAccess().createSQL(sb.toString()).setParameter("parentId", parent.getId()).unresult();
				parent.setIsParent(count != null && ((Number) count).longValue() > 0 ? 1 : 0);
			}
			super.update(parent);
		}
	}
	
}
