/*
 * Publishing point read from ixnolia-psn.xml: id, name, the URL clients call and the server folder
 * files go to. UploadCopy holds one, and Upload.getPsnUrl and UploadCopy.getPsnPath read its url
 * and path.
 */
package ixnolia.config.bean;

import java.io.Serializable;

/**
 * 发布点(ixnolia-psn.xml)
 */
public class Psn implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;// 发布点ID
	private String name;// 名称
	private String url;// 客户端调用地址
	private String path;// 服务端保存目录

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
}
