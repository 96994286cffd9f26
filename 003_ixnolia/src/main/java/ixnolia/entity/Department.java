package ixnolia.entity;

import fire.entity.Entity;

import grapes.Grapes;
import grapes.annotation.Transient;

/**
 * 部门类
 * 
 */
public class Department extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String parentId; // 上级ID
	protected String name; // 名称
	protected String fullname; // 全称
	protected String corporation; // 法人
	protected String description; // 描述
	protected String url; // 网址
	protected String tel; // 电话
	protected String fax; // 传真
	protected String email; // 邮箱
	protected String address; // 地址
	protected String path; // 路径
	protected String childids; // 下级ID
	protected Integer level; // 层级
	protected Integer isParent; // 是否有下级
	protected Integer isHide; // 是否隐藏
	protected Integer sort; // 排序
	protected String idChildids; // 本级及下级ID 临时
	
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
	
	public String getFullname() {
		return fullname;
	}
	
	public void setFullname(String fullname) {
		this.fullname = fullname;
	}
	
	public String getCorporation() {
		return corporation;
	}
	
	public void setCorporation(String corporation) {
		this.corporation = corporation;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getTel() {
		return tel;
	}
	
	public void setTel(String tel) {
		this.tel = tel;
	}
	
	public String getFax() {
		return fax;
	}
	
	public void setFax(String fax) {
		this.fax = fax;
	}
	
	public String getEmail() {
		return email;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getPath() {
		return path;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public String getChildids() {
		return childids;
	}
	
	public void setChildids(String childids) {
		this.childids = childids;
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
	
	@Transient
	public String getIdChildids() {
		// The department itself first, then every department below it, e.g. "3,7,12". It is
		// built on each call, so it follows childids; a value set explicitly wins.
		if (this.idChildids == null && this.id != null) {
			return Grapes.isEmpty(this.childids) ? this.id : this.id + "," + this.childids;
		}
		return idChildids;
	}
	
	@Transient
	public void setIdChildids(String idChildids) {
		this.idChildids = idChildids;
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
		.append(",fullname=").append(fullname)
		.append(",corporation=").append(corporation)
		.append(",description=").append(description)
		.append(",url=").append(url)
		.append(",tel=").append(tel)
		.append(",fax=").append(fax)
		.append(",email=").append(email)
		.append(",address=").append(address)
		.append(",path=").append(path)
		.append(",childids=").append(childids)
		.append(",level=").append(level)
		.append(",isParent=").append(isParent)
		.append(",isHide=").append(isHide)
		.append(",sort=").append(sort)
		.append("]").toString();
	}

}
