/*
 * Progress of one file download, returned to the page as JSON; it holds only plain fields with
 * getters and setters.
 */
package ixnolia.bean;

import java.io.Serializable;

/**
 * 文件下载进度(以JSON返回给前台)
 */
public class DownloadData implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays false until a setter changes it.
	 */
	private boolean status = false;// 状态
	private String url;// 下载地址
	private String fileName;// 保存的文件名
	private long startTime;// 开始时间
	private long endTime;// 最后读取时间
	/**
	 * Together with read this gives the progress. For example, a read of 512 out of a length of
	 * 2048 is 25%.
	 */
	private int length;// 文件总长度
	private int read;// 已读取长度
	/**
	 * Holds the error text when the download fails.
	 */
	private String messages;// 错误信息

	public boolean isStatus() {
		return status;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public int getRead() {
		return read;
	}
	public void setRead(int read) {
		this.read = read;
	}
	public String getMessages() {
		return messages;
	}
	public void setMessages(String messages) {
		this.messages = messages;
	}
}
