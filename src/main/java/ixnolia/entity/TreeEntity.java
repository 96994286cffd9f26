package ixnolia.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 树形实体基类: the columns Area, Dictionary and Department share; TreeDaoImpl keeps path, level
 * and isParent.
 * 
 */
public class TreeEntity extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String parentId; // 上级ID
	protected String name; // 名称
	protected String path; // 路径
	protected Integer level; // 层级
	protected Integer isParent; // 是否有下级
	protected Integer isHide; // 是否隐藏
	protected Integer sort; // 排序
	
	public String getParentId() {
		return parentId;
	}
	
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getPath() {
		return path;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public Integer getLevel() {
		return level;
	}
	
	public void setLevel(Integer level) {
		this.level = level;
	}
	
	public Integer getIsParent() {
		return isParent;
	}
	
	public void setIsParent(Integer isParent) {
		this.isParent = isParent;
	}
	
	public Integer getIsHide() {
		return isHide;
	}
	
	public void setIsHide(Integer isHide) {
		this.isHide = isHide;
	}
	
	public Integer getSort() {
		return sort;
	}
	
	public void setSort(Integer sort) {
		this.sort = sort;
	}
	
	@Override
	@Transient
	public void onSave() {
		// A node saved without these values is a visible leaf with the default sort.
		if (this.sort == null) {
			this.setSort(SORT);
		}
		if (this.isParent == null) {
			this.setIsParent(0);
		}
		if (this.isHide == null) {
			this.setIsHide(0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate() {
		this.onSave();
	}

}
