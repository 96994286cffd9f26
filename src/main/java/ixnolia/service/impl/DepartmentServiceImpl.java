/*
 * Tree service for Department that leaves all work to TreeServiceImpl, using the departmentDaoImpl
 * DAO.
 */
package ixnolia.service.impl;

import ixnolia.entity.Department;
import ixnolia.service.DepartmentService;

public class DepartmentServiceImpl extends TreeServiceImpl<Department> implements DepartmentService {
	
	public DepartmentServiceImpl() {
		super("departmentDaoImpl");
	}

}
