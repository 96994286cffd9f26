package ixnolia.dao.impl;

import ixnolia.entity.Department;

/**
 * DepartmentDaoImpl
 *
 */
public class DepartmentDaoImpl extends TreeDaoImpl<Department> {
	
	/**
	 * Sets childids again on every department above a changed row, and isParent on its parent.
	 */
	@Override
	protected boolean refresh(Department row, boolean parent) {
		StringBuilder b = new StringBuilder();
		for (Department child : getPathList(row.getPath())) {
			if (b.length() > 0) {
				b.append(",");
			}
			b.append(child.getId());
		}
		row.setChildids(b.length() > 0 ? b.toString() : null);
		super.refresh(row, parent);
		return true;
	}
	
}
