/*
 * Holds one content source: a name, logo, link, count and sort value. The save and update hooks
 * set count to 0 when it is null and leave every other field as it stands.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 来源类
 * 
 */
public class Source extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String name; // 名称
	protected String logo; // 标志
	protected String url; // 链接
	/**
	 * This class never raises count; it only turns a null into 0 before a write.
	 */
	protected Integer count; // 引用次数
	protected Integer sort; // 排序
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getLogo() {
		return logo;
	}
	
	public void setLogo(String logo) {
		this.logo = logo;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public Integer getCount() {
		return count;
	}
	
	public void setCount(Integer count) {
		this.count = count;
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
		// The use count starts at 0.
		if (this.count == null) {
			this.setCount(0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate() {
		// Updates get the same defaulting as saves.
		this.onSave();
	}

}
