/*
 * Holds an ad area, the slot that Ad rows point to through adareaId. It has a name and
 * description, a width and height, a template and a status, with plain accessors.
 */
package cms.entity;

import fire.entity.Entity;

/**
 * 广告位类
 * 
 */
public class Adarea extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String name; // 名称
	protected String description; // 描述
	/**
	 * Width and height are boxed Integers and may be null when not given.
	 */
	protected Integer width; // 宽度
	protected Integer height; // 高度
	protected String template; // 模板
	protected Integer status; // 状态
	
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
	
	public Integer getWidth() {
		return width;
	}
	
	public void setWidth(Integer width) {
		this.width = width;
	}
	
	public Integer getHeight() {
		return height;
	}
	
	public void setHeight(Integer height) {
		this.height = height;
	}
	
	public String getTemplate() {
		return template;
	}
	
	public void setTemplate(String template) {
		this.template = template;
	}
	
	public Integer getStatus() {
		return status;
	}
	
	public void setStatus(Integer status) {
		this.status = status;
	}

}
