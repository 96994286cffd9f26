/*
 * Holds one keyword with the link it points to, a sort value, a creation time and the id of the
 * user who added it, through plain getters and setters. No hook fills defaults, so unset fields
 * stay null.
 */
package cms.entity;

import fire.entity.Entity;

/**
 * 关键词类
 * 
 */
public class Keyword extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String name; // 名称
	protected String url; // 链接
	protected Integer sort; // 排序
	protected Long time; // 创建时间
	protected String userId; // 用户ID
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public Integer getSort() {
		return sort;
	}
	
	public void setSort(Integer sort) {
		this.sort = sort;
	}
	
	public Long getTime() {
		return time;
	}
	
	public void setTime(Long time) {
		this.time = time;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}

}
