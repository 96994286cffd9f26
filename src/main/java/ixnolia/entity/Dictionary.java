/*
 * Holds one entry of the data dictionary tree kept by TreeDaoImpl. It adds a value and a remark to
 * the columns it shares through TreeEntity.
 */
package ixnolia.entity;

/**
 * 数据字典类
 * 
 */
public class Dictionary extends TreeEntity {
	private static final long serialVersionUID = 1L;
	
	protected String value; // 值
	protected String remark; // 备注
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public String getRemark() {
		return remark;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}

}
