/*
 * Serializable holder of four strings (key, operation, type and method) with plain accessors and a
 * toString that prints all four.
 */
package ixnolia.config.bean;

import java.io.Serializable;

/**
 * LogBean
 *
 */
public class LogBean implements Serializable {
	/**
	 * A fixed serial version lets serialized instances keep matching while the field set stays the
	 * same.
	 */
	private static final long serialVersionUID = 1L;
	
	private String key;
	private String operation;
	private String type;
	private String method;
	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	
	/**
	 * Prints as LogBean[key=...,operation=...,type=...,method=...], and a null field shows as
	 * null.
	 */
	@Override
	public String toString() {
		return new StringBuilder(getClass().getSimpleName())
			.append("[key=").append(key)
			.append(",operation=").append(operation)
			.append(",type=").append(type)
			.append(",method=").append(method)
			.append("]").toString();
	}
}
