/*
 * Manages the direct children of one department, chosen by the pid parameter, and is open only to
 * platform administrators. begin loads that parent and refuses the request when it is missing, so
 * every handler can rely on parentDepartment being set. end exposes the parent to the view as
 * pdepa. edit and delete act only on departments whose parentId equals the parent's id, ignoring
 * case.
 */
package ixnolia.action.admin;

import fire.FireImpl;

import grapes.Grapes;

import ixnolia.entity.Department;
import ixnolia.service.DepartmentService;

public class DepaAction extends BaseAdmin
{
	private Department department; // 当前部门
	private Department parentDepartment; // 父级部门
	private DepartmentService departmentService = (DepartmentService) FireImpl.getServiceImpl("departmentServiceImpl");
	
	@Override
	protected boolean begin()
	{
		boolean $b = super.begin();
		if (!$b) return $b;
		// The inherited admin check is not enough here. Only the platform manager, or an admin in
		// the platform admin role, gets past this point.
		if (!this.getPlatAdmin())
		{
			this.addActionError(this.getMessageValue("global.no_purview"));
			return false;
		}
		if (Grapes.isEmpty(this.getParameter("pid")))
		{
			this.addActionError(this.getMessageValue("global.parameter_error"));
			return false;
		}
		this.parentDepartment = departmentService.get(this.getParameter("pid"));
		if (Grapes.isEmpty(this.parentDepartment))
		{
			this.addActionError(this.getMessageValue("global.data_is_empty"));
			return false;
		}
		return $b;
	}
	
	@Override
	protected void end()
	{
		this.setAttribute("pdepa", this.parentDepartment);
		super.end();
	}

	/** 新增 */
	public String add() { return "input"; }
	
	/** 编辑 */
	public String edit()
	{
		if (Grapes.isEmpty(this.getParameter("id")))
		{
			this.addActionError(this.getMessageValue("global.id_not_empty"));
			return "error";
		}
		this.department = departmentService.get(this.id);
		if (this.department == null)
		{
			this.addActionError(this.getMessageValue("global.data_not_exist"));
			return "error";
		}
		// Refuses a department that belongs to a different parent from the one named by pid.
		if (!this.parentDepartment.getId().equalsIgnoreCase(this.department.getParentId()))
		{
			this.addActionError(this.getMessageValue("global.parameter_error"));
			return "error";
		}
		this.setAttribute("depa", this.department);
		return "input";
	}
	
	/** 列表 */
	public String list()
	{
		this.setAttribute("list", departmentService.getChildrenList(this.parentDepartment, false, false));
		return "list";
	}
	
	/** 删除 */
	public String delete()
	{
		for (String $id : this.ids)
		{
			this.department = departmentService.get($id);
			// Ids that do not exist, or that sit under a different parent, are skipped without an
			// error.
			if (Grapes.isNotEmpty(this.department) && this.parentDepartment.getId().equalsIgnoreCase(this.department.getParentId()))
			{
				departmentService.delete(this.department);
			}
		}
		return "success";
	}

}
