/*
 * Holds one tag with its name, a use count and a creation time. Before each save and update, the
 * hook turns a null count into 0; this class never changes the count in any other way.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 标签类
 * 
 */
public class Tag extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String name; // 名称
	protected Integer count; // 引用次数
	/**
	 * The time has no default here and stays null unless a caller sets it.
	 */
	protected Long time; // 创建时间
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public Integer getCount() {
		return count;
	}
	
	public void setCount(Integer count) {
		this.count = count;
	}
	
	public Long getTime() {
		return time;
	}
	
	public void setTime(Long time) {
		this.time = time;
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
		this.onSave();
	}

}
