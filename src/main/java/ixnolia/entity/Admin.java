/*
 * Holds an admin account with its name, role id, department id, time added, remark and disabled
 * flag. The account can also carry a Department and an AdminRole object, whose accessors are
 * marked @Transient so they are held apart from the columns. onSave sets isDisabled to 0 when it
 * is null, and onUpdate runs the same step.
 */
package ixnolia.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 后台用户类
 * 
 */
public class Admin extends Entity {
	private static final long serialVersionUID = 1L;
	
	public static final String PLAT_MANAGER_ID = "1"; // 平台管理员ID
	public static final String PLAT_ADMINROLE_ID = "1"; // 平台管理员角色ID
	
	protected String name; // 姓名
	protected String roleId; // 角色ID
	protected String departmentId; // 部门ID
	protected Long time; // 添加时间
	protected String remark; // 备注
	protected Integer isDisabled; // 是否禁用
	protected Department department; // 部门 临时
	protected AdminRole adminRole; // 角色 临时
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getRoleId() {
		return roleId;
	}
	
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	
	public String getDepartmentId() {
		return departmentId;
	}
	
	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}
	
	public Long getTime() {
		return time;
	}
	
	public void setTime(Long time) {
		this.time = time;
	}
	
	public String getRemark() {
		return remark;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public Integer getIsDisabled() {
		return isDisabled;
	}
	
	public void setIsDisabled(Integer isDisabled) {
		this.isDisabled = isDisabled;
	}
	
	@Transient
	public Department getDepartment() {
		return department;
	}
	
	@Transient
	public void setDepartment(Department department) {
		this.department = department;
	}
	
	@Transient
	public AdminRole getAdminRole() {
		return adminRole;
	}
	
	@Transient
	public void setAdminRole(AdminRole adminRole) {
		this.adminRole = adminRole;
	}
	
	@Override
	@Transient
	public void onSave() {
		// A new admin is enabled unless the caller says otherwise.
		if (this.isDisabled == null) {
			this.setIsDisabled(0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate() {
		// Running the same defaults on update means an admin updated with isDisabled left null is
		// stored as enabled, with 0.
		this.onSave();
	}

}
