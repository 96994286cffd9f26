package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;
import ixnolia.dao.DepartmentDao;
import ixnolia.entity.Department;
import ixnolia.service.DepartmentService;

public class DepartmentServiceImpl extends ServiceImpl<Department, String> implements DepartmentService {
	private DepartmentDao departmentDao = (DepartmentDao) FireImpl.getDaoImpl("departmentDaoImpl");
	
	public DepartmentServiceImpl() {
		// The DAO gets its access from the current ActionContext before the base service receives
		// it.
		departmentDao.setAccess(ActionContext.getFireAccess());
		super.setDao(departmentDao);
	}

	@Override
	public List<Department> getRootList() {
		return departmentDao.getRootList();
	}

	@Override
	public List<Department> getChildrenList(Department department, boolean isDeny) {
		return departmentDao.getChildrenList(department, isDeny);
	}

	@Override
	public List<Department> getChildrenList(Department department, boolean isDeny, boolean isAlias) {
		return departmentDao.getChildrenList(department, isDeny);
	}

}
