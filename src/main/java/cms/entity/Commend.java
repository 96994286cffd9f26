/*
 * Holds a recommendation slot with a name, a description and a template, using plain accessors and
 * no save or update hooks.
 */
package cms.entity;

import fire.entity.Entity;

/**
 * 推荐位类
 * 
 */
public class Commend extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String name; // 名称
	protected String description; // 描述
	protected String template; // 模板
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getTemplate() {
		return template;
	}
	
	public void setTemplate(String template) {
		this.template = template;
	}

}
