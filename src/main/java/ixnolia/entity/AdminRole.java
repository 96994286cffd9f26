/*
 * Holds an admin role with its name, sort order, default and system flags, purview text and
 * remark. onSave and onUpdate fill sort with the inherited SORT when it is null, and the two flags
 * with 0 when they are null. AdminRoleDaoImpl reads the isDefault and sort columns to find the
 * default role.
 */
package ixnolia.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 后台角色类
 * 
 */
public class AdminRole extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String name; // 名称
	protected Integer sort; // 排序
	/**
	 * 1 marks a default role. When several rows hold 1, AdminRoleDaoImpl.getIsDefault returns the
	 * one that comes first by sort.
	 */
	protected Integer isDefault; // 是否默认
	protected Integer isSystem; // 是否系统
	protected String purview; // 权限
	protected String remark; // 备注
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public Integer getSort() {
		return sort;
	}
	
	public void setSort(Integer sort) {
		this.sort = sort;
	}
	
	public Integer getIsDefault() {
		return isDefault;
	}
	
	public void setIsDefault(Integer isDefault) {
		this.isDefault = isDefault;
	}
	
	public Integer getIsSystem() {
		return isSystem;
	}
	
	public void setIsSystem(Integer isSystem) {
		this.isSystem = isSystem;
	}
	
	public String getPurview() {
		return purview;
	}
	
	public void setPurview(String purview) {
		this.purview = purview;
	}
	
	public String getRemark() {
		return remark;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	@Override
	@Transient
	public void onSave() {
		// Flags left unset are stored as 0 and a missing sort as SORT.
		if (this.sort == null) {
			this.setSort(SORT);
		}
		if (this.isDefault == null) {
			this.setIsDefault(0);
		}
		if (this.isSystem == null) {
			this.setIsSystem(0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate() {
		this.onSave();
	}

}
