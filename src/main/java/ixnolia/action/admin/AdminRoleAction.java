/*
 * Lists, creates, edits and deletes back-office admin roles. add() and edit() give the input view
 * the "admin" purview tree, and the chosen purview comes back as a single "purview" parameter.
 * edit() and update() load the role through the inherited id field after checking the "id"
 * parameter.
 */
package ixnolia.action.admin;

import fire.entity.Entity;

import grapes.Grapes;

import ixnolia.entity.Admin;
import ixnolia.entity.AdminRole;

public class AdminRoleAction extends BaseAdmin {
	private AdminRole adminRole;
	
	public String add() { //后台用户角色添加
		setAttribute("treeList", purviewService.getRootList("admin")); //获取后台组权限树形结构
		return "input";
	}
	
	public String edit() { //后台用户角色修改
		if (Grapes.isEmpty(this.getParameter("id"))) {
			this.addActionError(this.getMessageValue("global.id_not_empty"));
			return "error";
		}

		adminRole = adminRoleService.get(id);
		if (adminRole == null) {
			this.addActionError(this.getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("adminRole", adminRole);
		setAttribute("treeList", purviewService.getRootList("admin")); //获取后台组权限树形结构
		return "input";
	}
	
	public String list() { //后台用户角色列表
		pager = adminRoleService.findPager(this.getParameterMap(false), pager);
		setAttribute("pager", pager);
		return "list";
	}
	
	public String delete() { //后台用户角色删除
		if (ids.length >= adminRoleService.getCount()) {
			// A batch at least as large as the role count is refused with a JSON failure, while
			// the normal outcome returns the "success" view instead.
			return json(false, this.getMessageValue("global.retain_one_data"));
		}
		for (String id : ids) {
			// The two platform ids are skipped silently, so such a batch still reports success.
			if (!id.equals(Admin.PLAT_MANAGER_ID) && !id.equals(Admin.PLAT_ADMINROLE_ID)) {
				adminRoleService.delete(id); //删除后台用户角色
			}			
		}
	
		return "success";
	}
	
	public String save() { //后台用户角色保存
		String name = null;
		// Missing or non-numeric sort falls back to Entity.SORT; the flags fall back to 0.
		int sort = Entity.SORT;	
		int isDefault = 0;		
		int isSystem = 0;
		String purview = null;
		String remark = null;
		
		if (Grapes.isEmpty(this.getParameter("name"))) {
			this.addActionError(this.getMessageValue("global.name_not_empty"));
			return "error";
		}
		name = this.getParameter("name");
		sort = Grapes.isInteger(this.getParameter("sort"), Entity.SORT);
		isDefault = Grapes.isInteger(this.getParameter("isDefault"), 0);
		// isSystem is set only on create; update() has no such parameter and keeps the stored
		// value.
		isSystem = Grapes.isInteger(this.getParameter("isSystem"), 0);
		purview = this.getParameter("purview");
		remark = this.getParameter("remark");
		
		adminRole = new AdminRole();
		adminRole.setName(name);
		adminRole.setSort(sort);
		adminRole.setIsDefault(isDefault);
		adminRole.setIsSystem(isSystem);
		adminRole.setPurview(purview);
		adminRole.setRemark(remark);
		adminRole = adminRoleService.save(adminRole);
		
		return "success";
	}
	
	public String update() { //后台用户角色修改
		String name = null;
		int sort = Entity.SORT;		
		int isDefault = 0;	
		String purview = null;
		String remark = null;
		
		// Name is checked before id, so a request missing both reports the name error.
		if (Grapes.isEmpty(this.getParameter("name"))) {
			this.addActionError(this.getMessageValue("global.name_not_empty"));
			return "error";
		}
		name = this.getParameter("name");
		
		if (Grapes.isEmpty(this.getParameter("id"))) {
			this.addActionError(this.getMessageValue("global.id_not_empty"));
			return "error";
		}

		adminRole = adminRoleService.get(id);
		if (adminRole == null) {
			this.addActionError(this.getMessageValue("global.data_not_exist"));
			return "error";
		}
		// Sort, isDefault, purview and remark are always overwritten, so omitting one resets it to
		// its default or null.
		sort = Grapes.isInteger(this.getParameter("sort"), Entity.SORT);
		isDefault = Grapes.isInteger(this.getParameter("isDefault"), 0);
		purview = this.getParameter("purview");
		remark = this.getParameter("remark");
		
		adminRole.setName(name);
		adminRole.setSort(sort);
		adminRole.setIsDefault(isDefault);
		adminRole.setPurview(purview);
		adminRole.setRemark(remark);
		adminRoleService.update(adminRole);
		
		return "success";
	}

}
