/*
 * Holds one search word: a genre string, a name, content text, a pv counter, a status, a sort
 * value, a creation time and a user id. Before each save and update, the hook sets pv to 0 when it
 * is null; status, sort and the other fields are left as given.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 搜索词类
 * 
 */
public class Searchword extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String genre; // 分类
	protected String name; // 名称
	protected String content; // 内容
	/**
	 * pv is the only field the hook defaults, and this class never raises it.
	 */
	protected Integer pv; // 搜索次数
	protected Integer status; // 状态
	protected Integer sort; // 排序
	protected Long time; // 创建时间
	protected String userId; // 用户ID
	
	public String getGenre() {
		return genre;
	}
	
	public void setGenre(String genre) {
		this.genre = genre;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public Integer getPv() {
		return pv;
	}
	
	public void setPv(Integer pv) {
		this.pv = pv;
	}
	
	public Integer getStatus() {
		return status;
	}
	
	public void setStatus(Integer status) {
		this.status = status;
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
	
	@Override
	@Transient
	public void onSave() {
		// The search count starts at 0.
		if (this.pv == null) {
			this.setPv(0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate() {
		// Reuses the save defaults, so an update of a record whose pv is null writes 0 instead of
		// null.
		this.onSave();
	}

}
