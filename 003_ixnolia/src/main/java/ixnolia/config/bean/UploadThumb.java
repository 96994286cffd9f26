package ixnolia.config.bean;

import grapes.Grapes;

import java.io.Serializable;
import java.util.Map;

/**
 * 上传图片的缩略图规则
 */
public class UploadThumb implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;// 规则名称
	private String title;// 标题
	private Psn psn;// 发布点
	private String rule;// 路径规则
	private String path;// 处理后的路径
	private int quality;// 图片质量
	private int width;// 宽度
	private int height;// 高度
	private boolean amp = false;// 是否放大
	private boolean ratio = false;// 是否按比例
	private String datum;// 缩放基准
	private Map<String, UploadCopy> copy;// 复制规则
	private boolean status = false;// 状态
	private String description;// 描述

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Psn getPsn() {
		return psn;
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
	public int getQuality() {
		return quality;
	}
	public void setQuality(int quality) {
		this.quality = quality;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public boolean isAmp() {
		return amp;
	}
	public void setAmp(boolean amp) {
		this.amp = amp;
	}
	public boolean isRatio() {
		return ratio;
	}
	public void setRatio(boolean ratio) {
		this.ratio = ratio;
	}
	public String getDatum() {
		return datum;
	}
	public void setDatum(String datum) {
		this.datum = datum;
	}
	public Map<String, UploadCopy> getCopy() {
		return copy;
	}
	public void setCopy(Map<String, UploadCopy> copy) {
		this.copy = copy;
	}
	public boolean getStatus() {
		return status;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * Never null, like UploadWater.
	 */
	public String getPsnUrl() {
		String psnUrl = "";
		if(psn != null && Grapes.isNotEmpty(psn.getUrl())) {
			psnUrl = psn.getUrl();
		}
		return psnUrl;
	}
	public String getPsnPath() {
		String psnPath = "";
		if(psn != null && Grapes.isNotEmpty(psn.getPath())) {
			psnPath = psn.getPath();
		}
		return psnPath;
	}
	/**
	 * 发布点地址加业务路径
	 */
	public String getUrl() {
		String psnUrl = getPsnUrl();
		if(Grapes.isNotEmpty(path)) {
			psnUrl += path;
		}
		return psnUrl;
	}
}
