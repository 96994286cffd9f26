/*
 * Holds one choice under a survey question: the survey and question ids, a name and an image, a
 * hide flag, a total, a creation time and a user id, plus a percent string for display. The save
 * and update hooks fill hide and total with 0 when they are null; this class never computes
 * percent.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 调查选项类
 * 
 */
public class SurveyOption extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String surveyId; // 调查ID
	protected String questionId; // 问题ID
	protected String name; // 名称
	protected String image; // 图片
	protected Integer hide; // 是否隐藏
	/**
	 * This class never raises total; it only starts at 0 on the first write when left null.
	 */
	protected Integer total; // 投票数
	protected Long time; // 创建时间
	protected String userId; // 用户ID
	protected String percent; // 百分比 临时
	
	public String getSurveyId() {
		return surveyId;
	}
	
	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}
	
	public String getQuestionId() {
		return questionId;
	}
	
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getImage() {
		return image;
	}
	
	public void setImage(String image) {
		this.image = image;
	}
	
	public Integer getHide() {
		return hide;
	}
	
	public void setHide(Integer hide) {
		this.hide = hide;
	}
	
	public Integer getTotal() {
		return total;
	}
	
	public void setTotal(Integer total) {
		this.total = total;
	}
	
	public Long getTime() {
		return time;
	}
	
	public void setTime(Long time) {
		this.time = time;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	@Transient
	public String getPercent() {
		return percent;
	}
	
	@Transient
	public void setPercent(String percent) {
		this.percent = percent;
	}
	
	@Override
	@Transient
	public void onSave() {
		// The vote count and the hide flag start at 0.
		if (this.hide == null) {
			this.setHide(0);
		}
		if (this.total == null) {
			this.setTotal(0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate() {
		// Updates get the same defaults, so an option read with a null total is written back as 0.
		this.onSave();
	}

}
