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
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		return b
		.append(this.getClass().getSimpleName())
		.append("[id=").append(id)
		.append(",parentId=").append(parentId)
		.append(",name=").append(name)
		.append(",value=").append(value)
		.append(",remark=").append(remark)
		.append(",path=").append(path)
		.append(",level=").append(level)
		.append(",isParent=").append(isParent)
		.append(",isHide=").append(isHide)
		.append(",sort=").append(sort)
		.append("]").toString();
	}

}
