/*
 * Holds one filter word rule: a pattern and the text put in its place, with a sort value, a
 * creation time and the id of the user who added it. The class has only accessors and does not
 * apply the pattern itself.
 */
package cms.entity;

import fire.entity.Entity;

/**
 * 过滤词类
 * 
 */
public class Filterword extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String pattern; // 匹配规则
	protected String replacement; // 替换内容
	protected Integer sort; // 排序
	/**
	 * The time is a Long with no default here, so it stays null until a caller sets it.
	 */
	protected Long time; // 创建时间
	protected String userId; // 用户ID
	
	public String getPattern() {
		return pattern;
	}
	
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
	
	public String getReplacement() {
		return replacement;
	}
	
	public void setReplacement(String replacement) {
		this.replacement = replacement;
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
