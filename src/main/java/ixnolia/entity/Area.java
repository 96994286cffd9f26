/*
 * Holds one area node of the tree kept by TreeDaoImpl. It adds a display name, a postal code and a
 * telephone area code to the tree columns it shares through TreeEntity.
 */
package ixnolia.entity;

/**
 * 地区类
 * 
 */
public class Area extends TreeEntity {
	private static final long serialVersionUID = 1L;
	
	protected String display; // 显示名称
	protected String zipcode; // 邮编
	protected String telcode; // 区号
	
	public String getDisplay() {
		return display;
	}
	
	public void setDisplay(String display) {
		this.display = display;
	}
	
	public String getZipcode() {
		return zipcode;
	}
	
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	
	public String getTelcode() {
		return telcode;
	}
	
	public void setTelcode(String telcode) {
		this.telcode = telcode;
	}

}
