/*
 * Holds one survey: its content, a start and an end time, limits on answers, a flag for showing
 * results, an answer count, and a question list that this class never fills. getState compares the
 * current time from Dates.getTimeMillis with the two dates to tell whether the survey has not
 * begun, is open or is over. The save and update hooks put 0 in maxCount, interval, isShow and
 * count when they are null.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.Dates;
import grapes.annotation.Transient;

import java.util.List;

/**
 * 调查类
 * 
 */
public class Survey extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String content; // 内容
	protected Long startDate; // 开始时间
	protected Long endDate; // 结束时间
	protected Integer maxCount; // 最多答卷数
	protected Integer interval; // 答题间隔
	protected Integer isShow; // 是否公开结果
	protected Integer count; // 答卷数
	protected List<SurveyQuestion> questionList; // 问题列表 临时
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public Long getStartDate() {
		return startDate;
	}
	
	public void setStartDate(Long startDate) {
		this.startDate = startDate;
	}
	
	public Long getEndDate() {
		return endDate;
	}
	
	public void setEndDate(Long endDate) {
		this.endDate = endDate;
	}
	
	public Integer getMaxCount() {
		return maxCount;
	}
	
	public void setMaxCount(Integer maxCount) {
		this.maxCount = maxCount;
	}
	
	public Integer getInterval() {
		return interval;
	}
	
	public void setInterval(Integer interval) {
		this.interval = interval;
	}
	
	public Integer getIsShow() {
		return isShow;
	}
	
	public void setIsShow(Integer isShow) {
		this.isShow = isShow;
	}
	
	public Integer getCount() {
		return count;
	}
	
	public void setCount(Integer count) {
		this.count = count;
	}
	
	/**
	 * -1 before startDate, 1 after endDate, otherwise 0; an empty date leaves that side open.
	 */
	@Transient
	public Integer getState() {
		// The time is read once, so both comparisons use the same instant.
		long now = Dates.getTimeMillis();
		if (this.startDate != null && now < this.startDate) {
			return -1;
		}
		// Both tests are strict, so the boundary instants count as open: with startDate 100,
		// endDate 200 and now 200, the result is 0.
		if (this.endDate != null && now > this.endDate) {
			return 1;
		}
		return 0;
	}
	
	@Transient
	public List<SurveyQuestion> getQuestionList() {
		return questionList;
	}
	
	@Transient
	public void setQuestionList(List<SurveyQuestion> questionList) {
		this.questionList = questionList;
	}
	
	@Override
	@Transient
	public void onSave() {
		// Counters and limits that a new record may leave unset start at 0.
		if (this.maxCount == null) {
			// A null maxCount becomes 0; this class does not decide what a limit of 0 means.
			this.setMaxCount(0);
		}
		if (this.interval == null) {
			this.setInterval(0);
		}
		if (this.isShow == null) {
			this.setIsShow(0);
		}
		if (this.count == null) {
			this.setCount(0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate() {
		this.onSave();
	}

}
