/*
 * Holds an application record with a single name column beside what Entity gives.
 */
package ixnolia.entity;

import fire.entity.Entity;

/**
 * 应用类
 * 
 */
public class App extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String name; // 名称
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

}
