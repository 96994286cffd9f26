package ixnolia.service;

import ixnolia.entity.Department;

/**
 * Service for Department entities keyed by String ids.
 */
public interface DepartmentService extends TreeService<Department> {
}
