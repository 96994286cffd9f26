/*
 * Drives the department tree editor. list renders the page, listJSON returns one level of nodes
 * per call, and updateJSON, dropJSON and delete change the tree. Nodes go out as maps with id,
 * pid, name, path, isParent, isHide and sort. The same map is built for listing and for the save
 * reply, so the client can place a saved node directly. Moves and parent changes go through
 * isSubtree, so a department is never placed under itself or one of its descendants.
 */
package ixnolia.action.admin;

import fire.FireImpl;
import fire.entity.Entity;

import grapes.Grapes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.action.Action;
import ixnolia.entity.Department;
import ixnolia.service.DepartmentService;

/**
 * 部门功能
 *
 */
public class DepartmentAction extends BaseAdmin
{
	/**
	 * Holds the department loaded or created by the current handler. updateJSON reads it after its
	 * branches to build the reply.
	 */
	private Department currentDepartment; // 当前部门
	private DepartmentService departmentService = (DepartmentService) FireImpl.getServiceImpl("departmentServiceImpl");

	/** 新增 */
	public String add()
	{
		this.setAttribute("department", new Department());
		return "input";
	}
	
	/** 编辑 */
	public String edit()
	{
		if (Grapes.isEmpty(this.getParameter("id")))
		{
			this.addActionError(this.getMessageValue("global.id_not_empty"));
			return "error";
		}
		this.currentDepartment = departmentService.get(this.id);
		if (this.currentDepartment == null)
		{
			this.addActionError(this.getMessageValue("global.data_not_exist"));
			return "error";
		}
		this.setAttribute("department", this.currentDepartment);
		return "input";
	}
	
	/** 列表 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public String listJSON()
	{
		List<Map<String, Object>> $list = new ArrayList<Map<String, Object>>(); // 用于返回的数组
		List<Department> $departments = null;
		// With an id, the children of that department are returned. With no id, or an id that
		// matches nothing, the root departments are returned.
		if (Grapes.isNotEmpty(this.id)) this.currentDepartment = departmentService.get(this.id);
		if (this.currentDepartment != null) $departments = departmentService.getChildrenList(this.currentDepartment, false);
		else $departments = departmentService.getRootList();
		if ($departments != null)
		{
			for (Department $department : $departments)
			{
				Map<String, Object> $map = new HashMap<String, Object>();
				$map.put("id", $department.getId());
				$map.put("pid", $department.getParentId());
				$map.put("name", $department.getName());
				$map.put("path", $department.getPath());
				$map.put("isParent", Grapes.getBoolean($department.getIsParent()));
				$map.put("isHide", Grapes.getBoolean($department.getIsHide()));
				$map.put("sort", $department.getSort());
				$list.add($map);
			}
		}
		return this.json($list);
	}
	
	/** 列表 */
	public String list() { return "list"; }
	
	/** 选择 */
	public String choose()
	{
		// The chooser opens at the department named by pid when one is sent. Otherwise no tree
		// attribute is set.
		if (Grapes.isNotEmpty(this.getParameter("pid"))) this.setAttribute("tree", departmentService.get(this.getParameter("pid")));
		return "choose";
	}
	
	/** 删除 */
	public String delete()
	{
		departmentService.delete(this.id);
		return "success";
	}
	
	/**
	 * 拖动部门
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public String dropJSON()
	{
		if (Grapes.isEmpty(this.getParameter("id")) || Grapes.isEmpty(this.getParameter("pid")))
		{
			return this.json(Action.Status.FALSE, this.getMessageValue("global.parameter_error"));
		}
		Department $currentDepartment = departmentService.get(this.id);
		if ($currentDepartment == null) return this.json(Action.Status.FALSE, this.getMessageValue("global.data_not_exist"));
		// isSubtree looks for the moved department's id in the target's path. For example, moving
		// b onto a node with path a,b,c tests ",a,b,c," for ",b,", finds it, and refuses the drop.
		if (this.isSubtree(departmentService.get(this.getParameter("pid")))) return this.json(Action.Status.FALSE, this.getMessageValue("global.parameter_error"));
		// Only parentId is set here; every other field keeps its stored value.
		$currentDepartment.setParentId(this.getParameter("pid"));
		departmentService.update($currentDepartment);
		return this.json(Action.Status.TRUE, this.getMessageValue("global.success"));
	}
	
	/**
	 * 保存部门信息
	 * @return
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public String updateJSON()
	{
		boolean $b = false;
		String $msg = null;
		Map $result = null;
		// Without an id the request creates one or more departments; with an id it edits one. The
		// reply carries the success flag, a message and, on success only, the node map.
		if (Grapes.isEmpty(this.getParameter("name"))) $msg = this.getMessageValue("global.name_not_empty");
		else
		{
			if (Grapes.isEmpty(this.getParameter("id")))
			{
				String [] $names = null;
				String $name = this.getParameter("name");
				// A comma is the separator only when it appears after the first character;
				// otherwise the name is split on whitespace. For example, "Sales, HR" and "Sales
				// HR" both create Sales and HR, while "Sales Team," creates the single department
				// Sales Team.
				if ($name.indexOf(",") > 0) $names = $name.split(",");
				else $names = $name.split("\\s+");
				if (Grapes.isNotEmpty($names))
				{
					for (int $i=0; $i<$names.length; $i++)
					{
						// Names are trimmed; a blank piece (leading space, doubled separator) is skipped.
						$names[$i] = $names[$i].trim();
						if (Grapes.isEmpty($names[$i])) continue;
						// Every department created in the batch shares the remaining form fields;
						// only the name differs.
						this.currentDepartment = new Department();
						this.currentDepartment.setParentId(this.getParameter("parentId"));
						this.currentDepartment.setName($names[$i]);
						this.currentDepartment.setFullname(this.getParameter("fullname"));
						this.currentDepartment.setCorporation(this.getParameter("corporation"));
						this.currentDepartment.setDescription(this.getParameter("description"));
						this.currentDepartment.setUrl(this.getParameter("url"));
						this.currentDepartment.setTel(this.getParameter("tel"));
						this.currentDepartment.setFax(this.getParameter("fax"));
						this.currentDepartment.setEmail(this.getParameter("email"));
						this.currentDepartment.setAddress(this.getParameter("address"));
						this.currentDepartment.setIsHide(Grapes.isInteger(this.getParameter("isHide"), 0));
						this.currentDepartment.setSort(Grapes.isInteger(this.getParameter("sort"), Entity.SORT));
						// The saved instance is kept so the reply can read its id and path. After
						// the loop the reply describes the last department created.
						this.currentDepartment = departmentService.save(this.currentDepartment);
					}
					$msg = this.getMessageValue("global.success");
					$b = true;
				}
				else $msg = this.getMessageValue("global.name_not_empty");
			}
			else
			{
				this.currentDepartment = departmentService.get(this.id);
				// Refuses a parentId that is the edited department or one of its descendants,
				// because isSubtree matches this.id inside that candidate parent's path.
				if (this.currentDepartment != null && this.isSubtree(departmentService.get(this.getParameter("parentId")))) $msg = this.getMessageValue("global.parameter_error");
				else if (this.currentDepartment != null)
				{
					this.currentDepartment.setName(this.getParameter("name"));
					this.currentDepartment.setParentId(this.getParameter("parentId"));
					this.currentDepartment.setName(this.getParameter("name"));
					this.currentDepartment.setFullname(this.getParameter("fullname"));
					this.currentDepartment.setCorporation(this.getParameter("corporation"));
					this.currentDepartment.setDescription(this.getParameter("description"));
					this.currentDepartment.setUrl(this.getParameter("url"));
					this.currentDepartment.setTel(this.getParameter("tel"));
					this.currentDepartment.setFax(this.getParameter("fax"));
					this.currentDepartment.setEmail(this.getParameter("email"));
					this.currentDepartment.setAddress(this.getParameter("address"));
					this.currentDepartment.setIsHide(Grapes.isInteger(this.getParameter("isHide"), 0));
					this.currentDepartment.setSort(Grapes.isInteger(this.getParameter("sort"), Entity.SORT));
					departmentService.update(this.currentDepartment);
					$msg = this.getMessageValue("global.success");
					$b = true;
				}
				else $msg = this.getMessageValue("global.data_not_exist");
			}
			// On failure no node map is built, so the client gets only the flag and the error
			// message.
			if (this.currentDepartment != null && $b)
			{
				$result = new HashMap();
				$result.put("id", this.currentDepartment.getId());
				$result.put("pid", this.currentDepartment.getParentId());
				$result.put("name", this.currentDepartment.getName());
				$result.put("path", this.currentDepartment.getPath());
				$result.put("isParent", Grapes.getBoolean(this.currentDepartment.getIsParent()));
				$result.put("isHide", Grapes.getBoolean(this.currentDepartment.getIsHide()));
				$result.put("sort", this.currentDepartment.getSort());
			}
		}
		return this.json($b, $msg, $result);
	}

}
