/*
 * Serializable upload rule that holds naming, Psn identity, watermark and crop settings. The
 * getPsn helpers read through a Psn that may be null. getUrl builds a base path from the Psn url
 * and this rule's own path.
 */
package ixnolia.config.bean;

import grapes.Grapes;
import grapes.image.WaterData;

import java.io.Serializable;
import java.util.Map;

/**
 * UploadWater
 *
 */
public class UploadWater implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String name;// 规则名称
	private String title;// 标题
	private String type;// 来源类型
	private Psn psn;// 身份信息
	private String rule;// 流程规则
	private String path;// 业务路径
	private int quality;// 裁剪质量
	private int position;// 水印方位
	private int alpha;// 水印透明度
	private WaterData waterData;// 水印图片数据
	/**
	 * Crop settings keyed by name; null until setCopy is called, and the setter stores the given
	 * map itself.
	 */
	private Map<String, UploadCopy> copy;// 裁剪配置
	/**
	 * Starts false until setStatus is called.
	 */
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getQuality() {
		return quality;
	}
	public void setQuality(int quality) {
		this.quality = quality;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public int getAlpha() {
		return alpha;
	}
	public void setAlpha(int alpha) {
		this.alpha = alpha;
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
	public WaterData getWaterData() {
		return waterData;
	}
	public void setWaterData(WaterData waterData) {
		this.waterData = waterData;
	}
	public Map<String, UploadCopy> getCopy() {
		return copy;
	}
	public void setCopy(Map<String, UploadCopy> copy) {
		this.copy = copy;
	}
	/**
	 * Returns null, not an empty string, when there is no Psn or its id is empty, unlike the url
	 * and path helpers below.
	 */
	public String getPsnId() {
		String psnId = null;
		if(psn != null && Grapes.isNotEmpty(psn.getId())) {
			psnId = psn.getId();
		}
		return psnId;
	}
	/**
	 * Falls back to an empty string, so callers such as getUrl can concatenate the result without
	 * a null check.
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
	 * 基础路径处理
	 * @return
	 */
	public String getUrl() {
		// Never null, because getPsnUrl returns an empty string. A Psn url of "/upload" and a path
		// of "/img" give "/upload/img". No Psn and a path of "/img" give "/img". No separator is
		// added, so "img" would give "/uploadimg".
		String psnUrl = getPsnUrl();
		if(Grapes.isNotEmpty(path)) {
			psnUrl += path;
		}
		return psnUrl;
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
	 * Prints only name, rule and path and leaves the other fields out.
	 */
	@Override
	public String toString() {
		return new StringBuilder(getClass().getSimpleName())
			.append("[name=").append(name)
			.append(",rule=").append(rule)
			.append(",path=").append(path)
			.append("]").toString();
	}
}
