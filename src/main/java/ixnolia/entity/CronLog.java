/*
 * Holds the log of one run of a scheduled task. It stores the task's id beside text copies of the
 * task's name and implementation. It also records a status, the start and end times of the run and
 * an info text.
 */
package ixnolia.entity;

import fire.entity.Entity;

/**
 * 任务日志类
 * 
 */
public class CronLog extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String cronId; // 任务ID
	protected String cronName; // 任务名称
	protected String cronImpl; // 任务实现
	protected Integer status; // 状态
	protected Long startTime; // 开始时间
	protected Long endTime; // 结束时间
	protected String info; // 信息
	
	public String getCronId() {
		return cronId;
	}
	
	public void setCronId(String cronId) {
		this.cronId = cronId;
	}
	
	public String getCronName() {
		return cronName;
	}
	
	public void setCronName(String cronName) {
		this.cronName = cronName;
	}
	
	public String getCronImpl() {
		return cronImpl;
	}
	
	public void setCronImpl(String cronImpl) {
		this.cronImpl = cronImpl;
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
	
	public String getInfo() {
		return info;
	}
	
	public void setInfo(String info) {
		this.info = info;
	}

}
