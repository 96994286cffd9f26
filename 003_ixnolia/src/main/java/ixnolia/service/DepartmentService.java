package ixnolia.service;

import fire.service.Service;

import java.util.List;

import ixnolia.entity.Department;

/**
 * Service for Department entities keyed by String ids.
 */
public interface DepartmentService extends Service<Department, String> {

	/**
	 * 获取根部门列表
	 */
	List<Department> getRootList();
	
	/**
	 * 获取下级部门列表
	 * @param department 当前部门
	 * @param isDeny 是否排除隐藏部门
	 */
	List<Department> getChildrenList(Department department, boolean isDeny);
	
	/**
	 * 获取下级部门列表; isAlias has no meaning outside cms nodes and changes nothing here.
	 */
	List<Department> getChildrenList(Department department, boolean isDeny, boolean isAlias);

}
