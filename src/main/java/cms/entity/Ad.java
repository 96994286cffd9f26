/*
 * Holds an advertisement placed in an ad area, with its file or code, its link, a display window
 * and view and click counters. Its save hook gives status, pv and clicks a default of 0 when they
 * are unset. An update runs the same defaults as a save.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 广告类
 * 
 */
public class Ad extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String adareaId; // 广告位ID
	protected String name; // 名称
	protected String genre; // 类型
	protected String file; // 文件
	protected String code; // 代码
	protected String url; // 链接
	protected Integer status; // 状态
	protected Long startTime; // 开始时间
	protected Long endTime; // 结束时间
	/**
	 * pv and clicks start at 0 through onSave, not through a field initializer.
	 */
	protected Integer pv; // 展示数
	protected Integer clicks; // 点击数
	
	public String getAdareaId() {
		return adareaId;
	}
	
	public void setAdareaId(String adareaId) {
		this.adareaId = adareaId;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getGenre() {
		return genre;
	}
	
	public void setGenre(String genre) {
		this.genre = genre;
	}
	
	public String getFile() {
		return file;
	}
	
	public void setFile(String file) {
		this.file = file;
	}
	
	public String getCode() {
		return code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public Integer getStatus() {
		return status;
	}
	
	public void setStatus(Integer status) {
		this.status = status;
	}
	
	public Long getStartTime() {
		return startTime;
	}
	
	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}
	
	public Long getEndTime() {
		return endTime;
	}
	
	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}
	
	public Integer getPv() {
		return pv;
	}
	
	public void setPv(Integer pv) {
		this.pv = pv;
	}
	
	public Integer getClicks() {
		return clicks;
	}
	
	public void setClicks(Integer clicks) {
		this.clicks = clicks;
	}
	
	/**
	 * The defaults fill only null fields, so values the caller sets, including a status other than
	 * 0, are kept.
	 */
	@Override
	@Transient
	public void onSave() {
		// Counters and the status that a new record may leave unset start at 0.
		if (this.status == null) {
			this.setStatus(0);
		}
		if (this.pv == null) {
			this.setPv(0);
		}
		if (this.clicks == null) {
			this.setClicks(0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate() {
		// An update reuses the save defaults, so a record loaded with null counters gets 0s when
		// it is next written.
		this.onSave();
	}

}
