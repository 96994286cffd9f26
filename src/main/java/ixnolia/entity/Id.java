/*
 * Holds one row with a single Long value beside what Entity gives.
 */
package ixnolia.entity;

import fire.entity.Entity;

/**
 * 主键序列类
 * 
 */
public class Id extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected Long value; // 当前值
	
	public Long getValue() {
		return value;
	}
	
	public void setValue(Long value) {
		this.value = value;
	}

}
