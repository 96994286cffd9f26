/*
 * Holds one content model: its name, description and template text, three integer flags, a release
 * number, a sort value and a creation time. The class has only plain accessors and no save hook,
 * so every field, the flags included, stays null until set.
 */
package cms.entity;

import fire.entity.Entity;

/**
 * 模型类
 * 
 */
public class Model extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String name; // 名称
	protected String description; // 描述
	protected String template; // 模板
	/**
	 * An Integer flag rather than a boolean, so it can be null as well as a number; nothing in
	 * this class checks its value.
	 */
	protected Integer isTemplate; // 是否使用模板
	protected Integer isSystem; // 是否系统模型
	protected Integer isDisabled; // 是否禁用
	/**
	 * This class never raises release; any change to it comes from callers.
	 */
	protected Long release; // 版本
	protected Integer sort; // 排序
	protected Long time; // 创建时间
	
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
	
	public Integer getIsTemplate() {
		return isTemplate;
	}
	
	public void setIsTemplate(Integer isTemplate) {
		this.isTemplate = isTemplate;
	}
	
	public Integer getIsSystem() {
		return isSystem;
	}
	
	public void setIsSystem(Integer isSystem) {
		this.isSystem = isSystem;
	}
	
	public Integer getIsDisabled() {
		return isDisabled;
	}
	
	public void setIsDisabled(Integer isDisabled) {
		this.isDisabled = isDisabled;
	}
	
	public Long getRelease() {
		return release;
	}
	
	public void setRelease(Long release) {
		this.release = release;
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

}
