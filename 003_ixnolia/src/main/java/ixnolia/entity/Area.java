package ixnolia.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 地区类
 * 
 */
public class Area extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String parentId; // 上级ID
	protected String name; // 名称
	protected String path; // 路径
	protected Integer level; // 层级
	protected Integer isParent; // 是否有下级
	protected Integer isHide; // 是否隐藏
	protected Integer sort; // 排序
	protected String display; // 显示名称
	protected String zipcode; // 邮编
	protected String telcode; // 区号
	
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
	
	public String getDisplay() {
		return display;
	}
	
	public void setDisplay(String display) {
		this.display = display;
	}
	
	public String getZipcode() {
		return zipcode;
	}
	
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	
	public String getTelcode() {
		return telcode;
	}
	
	public void setTelcode(String telcode) {
		this.telcode = telcode;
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
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		return b
		.append(this.getClass().getSimpleName())
		.append("[id=").append(id)
		.append(",parentId=").append(parentId)
		.append(",name=").append(name)
		.append(",path=").append(path)
		.append(",level=").append(level)
		.append(",isParent=").append(isParent)
		.append(",isHide=").append(isHide)
		.append(",sort=").append(sort)
		.append(",display=").append(display)
		.append(",zipcode=").append(zipcode)
		.append(",telcode=").append(telcode)
		.append("]").toString();
	}

}
