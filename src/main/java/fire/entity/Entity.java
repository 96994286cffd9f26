package fire.entity;

import java.io.Serializable;

/**
 * 实体基类
 * 
 */
public class Entity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public static final int SORT = 0; // 默认排序
	
	protected String id; // 主键
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Called by DaoImpl before insert; subclasses fill defaults here.
	 */
	public void onSave() {
	}
	
	/**
	 * Called by DaoImpl before update.
	 */
	public void onUpdate() {
	}
	
}
