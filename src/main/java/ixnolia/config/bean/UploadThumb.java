/*
 * Thumbnail rule for uploaded images: quality, target width and height, whether to enlarge,
 * whether to keep the ratio, and the scaling datum, plus copy rules of its own. Name, publishing
 * point and path come from UploadCopy.
 */
package ixnolia.config.bean;

import java.util.Map;

/**
 * 上传图片的缩略图规则
 */
public class UploadThumb extends UploadCopy {
	private static final long serialVersionUID = 1L;

	private int quality;// 图片质量
	private int width;// 宽度
	private int height;// 高度
	/**
	 * Amp and ratio start as false, so a thumbnail is not enlarged or kept to ratio unless the
	 * config sets them.
	 */
	private boolean amp = false;// 是否放大
	private boolean ratio = false;// 是否按比例
	private String datum;// 缩放基准
	/**
	 * Copies made from this thumbnail, kept apart from the copy map of the parent Upload.
	 */
	private Map<String, UploadCopy> copy;// 复制规则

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
}
