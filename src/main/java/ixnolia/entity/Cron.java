/*
 * Holds one scheduled task: the implementation to run, its mode, group and schedule fields, run
 * counters, time window, last and next run times, status and a scanned flag. Parameters are stored
 * in the param column as JSON text. getParamMap parses that text on first use, and setParamMap
 * writes both the map and the text. The two stay in step only through setParamMap, because
 * setParam alone leaves a map that was already parsed in place. onSave and onUpdate set stat,
 * status and scanned to 0 when they are null.
 */
package ixnolia.entity;

import fire.entity.Entity;

import grapes.Grapes;
import grapes.annotation.Transient;
import grapes.pack.JSON;

import java.io.IOException;
import java.util.Map;

/**
 * 定时任务类
 * 
 */
public class Cron extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String appId; // 应用ID
	protected String name; // 名称
	protected String impl; // 实现类
	protected String mode; // 模式
	protected String group; // 分组
	protected String expression; // 表达式
	protected Long time; // 执行时间
	protected Integer interval; // 间隔(分钟)
	protected Integer count; // 执行次数
	protected Integer stat; // 已执行次数
	protected String day; // 日
	protected String weekday; // 星期
	protected String hour; // 时
	protected String minute; // 分
	protected Long startTime; // 开始时间
	protected Long endTime; // 结束时间
	protected Long lastRun; // 上次执行
	protected Long nextRun; // 下次执行
	protected Integer status; // 状态
	protected Integer scanned; // 是否已调度
	protected String param; // 参数(JSON)
	protected Map<String, String> paramMap; // 参数 临时
	
	public String getAppId() {
		return appId;
	}
	
	public void setAppId(String appId) {
		this.appId = appId;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getImpl() {
		return impl;
	}
	
	public void setImpl(String impl) {
		this.impl = impl;
	}
	
	public String getMode() {
		return mode;
	}
	
	public void setMode(String mode) {
		this.mode = mode;
	}
	
	public String getGroup() {
		return group;
	}
	
	public void setGroup(String group) {
		this.group = group;
	}
	
	public String getExpression() {
		return expression;
	}
	
	public void setExpression(String expression) {
		this.expression = expression;
	}
	
	public Long getTime() {
		return time;
	}
	
	public void setTime(Long time) {
		this.time = time;
	}
	
	public Integer getInterval() {
		return interval;
	}
	
	public void setInterval(Integer interval) {
		this.interval = interval;
	}
	
	public Integer getCount() {
		return count;
	}
	
	public void setCount(Integer count) {
		this.count = count;
	}
	
	public Integer getStat() {
		return stat;
	}
	
	public void setStat(Integer stat) {
		this.stat = stat;
	}
	
	public String getDay() {
		return day;
	}
	
	public void setDay(String day) {
		this.day = day;
	}
	
	public String getWeekday() {
		return weekday;
	}
	
	public void setWeekday(String weekday) {
		this.weekday = weekday;
	}
	
	public String getHour() {
		return hour;
	}
	
	public void setHour(String hour) {
		this.hour = hour;
	}
	
	public String getMinute() {
		return minute;
	}
	
	public void setMinute(String minute) {
		this.minute = minute;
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
	
	public Long getLastRun() {
		return lastRun;
	}
	
	public void setLastRun(Long lastRun) {
		this.lastRun = lastRun;
	}
	
	public Long getNextRun() {
		return nextRun;
	}
	
	public void setNextRun(Long nextRun) {
		this.nextRun = nextRun;
	}
	
	public Integer getStatus() {
		return status;
	}
	
	public void setStatus(Integer status) {
		this.status = status;
	}
	
	public Integer getScanned() {
		return scanned;
	}
	
	public void setScanned(Integer scanned) {
		this.scanned = scanned;
	}
	
	public String getParam() {
		return param;
	}
	
	public void setParam(String param) {
		this.param = param;
	}
	
	@SuppressWarnings("unchecked")
	@Transient
	public Map<String, String> getParamMap() {
		// Parsing runs only while the map is null and param is not empty. A null or empty param
		// gives null, and a map that is already held is returned as it is, even if param changed
		// later through setParam.
		if (this.paramMap == null && Grapes.isNotEmpty(this.param)) {
			// A row read from the table carries only the JSON text, so the map is rebuilt from it
			// once.
			try {
				// JSON.toObject yields a plain Map. The unchecked cast, allowed by the annotation
				// above, treats it as a map of String to String.
				this.paramMap = (Map<String, String>) JSON.toObject(this.param, Map.class);
			} catch (IOException e) {
				// Text that is not a JSON object gives no parameters.
				this.paramMap = null;
			}
		}
		return paramMap;
	}
	
	@Transient
	public void setParamMap(Map<String, String> paramMap) {
		// The map is stored through the param column as JSON.
		this.paramMap = paramMap;
		// Example: a map {a=1} is written into param as its JSON object text. A null map sets
		// param to null, so the column is cleared on the next save.
		this.param = paramMap == null ? null : JSON.toJson(paramMap);
	}
	
	@Override
	@Transient
	public void onSave() {
		// QuartzBuild schedules only rows with status 0 and scanned 0, so a new cron starts there.
		if (this.stat == null) {
			this.setStat(0);
		}
		if (this.status == null) {
			this.setStatus(0);
		}
		if (this.scanned == null) {
			this.setScanned(0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate() {
		// An update with stat, status or scanned left null writes 0 for that field instead.
		this.onSave();
	}

}
