/*
 * Holds one department node of the tree kept by TreeDaoImpl. It has contact and description fields
 * plus childids, the comma list of the ids of every department below it. DepartmentDaoImpl
 * rewrites childids on each department above a changed row. getIdChildids puts the department's
 * own id in front of that list, which gives the whole branch as one comma list.
 */
package ixnolia.entity;

import grapes.Grapes;
import grapes.annotation.Transient;

/**
 * 部门类
 * 
 */
public class Department extends TreeEntity {
	private static final long serialVersionUID = 1L;
	
	protected String fullname; // 全称
	protected String corporation; // 法人
	protected String description; // 描述
	protected String url; // 网址
	protected String tel; // 电话
	protected String fax; // 传真
	protected String email; // 邮箱
	protected String address; // 地址
	/**
	 * Ordered as the path query returns the rows, by level from the nearest down.
	 * DepartmentDaoImpl stores null here when nothing lies below.
	 */
	protected String childids; // 下级ID
	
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
	
	public String getChildids() {
		return childids;
	}
	
	public void setChildids(String childids) {
		this.childids = childids;
	}
	
	@Transient
	public String getIdChildids() {
		// The department itself first, then every department below it, e.g. "3,7,12".
		if (this.id == null || Grapes.isEmpty(this.childids)) {
			// A department without an id, or with nothing below it, returns its id alone, which is
			// null when there is no id.
			return this.id;
		}
		return this.id + "," + this.childids;
	}

}
