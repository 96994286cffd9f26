/*
 * Holds both an upload rule from config (size limit, allowed extensions, compression settings,
 * thumbnail, watermark and copy rules) and the result of storing one file (original name,
 * extension, length, time, image flag, EXIF). UserCenter.getAttachment reads the original name,
 * extension, length, path and URLs from it, and editorUpload reads size and pattern. The
 * publishing point and path come from UploadCopy; getUrl puts the point's URL in front of the
 * stored path.
 */
package ixnolia.config.bean;

import grapes.Grapes;

import java.util.Map;

/**
 * 上传配置及一个文件的处理结果
 */
public class Upload extends UploadCopy {
	private static final long serialVersionUID = 1L;

	/**
	 * The limit in bytes; editorUpload shows it to the editor through Files.getFileSizeUnit.
	 */
	private long size;// 最大字节数
	private String pattern;// 允许的扩展名
	private boolean compress = false;// 是否压缩图片
	private int compressQuality;// 压缩质量
	private int compressWidth;// 压缩宽度
	private int compressHeight;// 压缩高度
	/**
	 * Settings for compressing the main image. UploadThumb keeps the same set for each thumbnail
	 * under shorter names.
	 */
	private boolean compressAmp = false;// 压缩时是否放大
	private boolean compressRatio = false;// 压缩时是否按比例
	private String compressDatum;// 压缩基准
	private Map<String, UploadThumb> thumb;// 缩略图规则
	private Map<String, UploadWater> water;// 水印规则
	/**
	 * Copy rules for the main file. Each UploadThumb has a copy map of its own.
	 */
	private Map<String, UploadCopy> copy;// 复制规则
	private String original;// 原文件名
	private String exte;// 扩展名
	/**
	 * The stored file's real length, not the size limit above; getAttachment returns it as "size".
	 */
	private long length;// 文件长度
	private long dateline;// 上传时间
	private boolean isImage = false;// 是否图片
	private String exif;// EXIF信息(JSON)

	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public String getPattern() {
		return pattern;
	}
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
	public boolean isCompress() {
		return compress;
	}
	public void setCompress(boolean compress) {
		this.compress = compress;
	}
	public int getCompressQuality() {
		return compressQuality;
	}
	public void setCompressQuality(int compressQuality) {
		this.compressQuality = compressQuality;
	}
	public int getCompressWidth() {
		return compressWidth;
	}
	public void setCompressWidth(int compressWidth) {
		this.compressWidth = compressWidth;
	}
	public int getCompressHeight() {
		return compressHeight;
	}
	public void setCompressHeight(int compressHeight) {
		this.compressHeight = compressHeight;
	}
	public boolean isCompressAmp() {
		return compressAmp;
	}
	public void setCompressAmp(boolean compressAmp) {
		this.compressAmp = compressAmp;
	}
	public boolean isCompressRatio() {
		return compressRatio;
	}
	public void setCompressRatio(boolean compressRatio) {
		this.compressRatio = compressRatio;
	}
	public String getCompressDatum() {
		return compressDatum;
	}
	public void setCompressDatum(String compressDatum) {
		this.compressDatum = compressDatum;
	}
	public Map<String, UploadThumb> getThumb() {
		return thumb;
	}
	public void setThumb(Map<String, UploadThumb> thumb) {
		this.thumb = thumb;
	}
	public Map<String, UploadWater> getWater() {
		return water;
	}
	public void setWater(Map<String, UploadWater> water) {
		this.water = water;
	}
	public Map<String, UploadCopy> getCopy() {
		return copy;
	}
	public void setCopy(Map<String, UploadCopy> copy) {
		this.copy = copy;
	}
	public String getOriginal() {
		return original;
	}
	public void setOriginal(String original) {
		this.original = original;
	}
	public String getExte() {
		return exte;
	}
	public void setExte(String exte) {
		this.exte = exte;
	}
	public long getLength() {
		return length;
	}
	public void setLength(long length) {
		this.length = length;
	}
	public void setDateline(long dateline) {
		this.dateline = dateline;
	}
	public void setIsImage(boolean isImage) {
		this.isImage = isImage;
	}
	/**
	 * Dateline, isImage and exif have setters but no getters in this class.
	 */
	public void setExif(String exif) {
		this.exif = exif;
	}
	/**
	 * Never null, like UploadWater.
	 */
	public String getPsnUrl() {
		// Starts as an empty string so getUrl can concatenate to it without a null check.
		String psnUrl = "";
		if(psn != null && Grapes.isNotEmpty(psn.getUrl())) {
			psnUrl = psn.getUrl();
		}
		return psnUrl;
	}
	/**
	 * 发布点地址加业务路径
	 */
	public String getUrl() {
		String psnUrl = getPsnUrl();
		// No separator is added. A point URL of "/files/" and path "a/b.jpg" give
		// "/files/a/b.jpg"; with no point the result is just "a/b.jpg", so getAttachment uses the
		// context path in that case.
		if(Grapes.isNotEmpty(getPath())) {
			psnUrl += getPath();
		}
		return psnUrl;
	}
}
