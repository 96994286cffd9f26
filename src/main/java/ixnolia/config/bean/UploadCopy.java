/*
 * Copy rule for an uploaded file and the base class of Upload and UploadThumb: name, title,
 * publishing point, path rule, resulting path, status and description. psn is protected so that
 * Upload.getPsnUrl can read it directly; getPsnPath gives the point's server folder.
 */
package ixnolia.config.bean;

import grapes.Grapes;

import java.io.Serializable;

/**
 * 上传文件的复制规则; Upload and UploadThumb share its columns
 */
public class UploadCopy implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;// 规则名称
	private String title;// 标题
	protected Psn psn;// 发布点
	/**
	 * The rule is the configured pattern; path holds the result after the rule is applied to a
	 * file.
	 */
	private String rule;// 路径规则
	private String path;// 处理后的路径
	private boolean status = false;// 状态
	private String description;// 描述

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setPsn(Psn psn) {
		this.psn = psn;
	}
	public String getRule() {
		return rule;
	}
	public void setRule(String rule) {
		this.rule = rule;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * Never null, like UploadWater.
	 */
	public String getPsnPath() {
		// Gives an empty string when there is no point or the point has no path, so callers can
		// prefix it safely.
		String psnPath = "";
		if(psn != null && Grapes.isNotEmpty(psn.getPath())) {
			psnPath = psn.getPath();
		}
		return psnPath;
	}
}
