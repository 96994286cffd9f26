/*
 * Holds one answer given on a survey paper: the ids of the paper, survey and question it belongs
 * to, an isOther flag, the answer text and the time it was given. The save and update hooks set
 * isOther to 0 when it is null and change nothing else.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 调查答案类
 * 
 */
public class SurveyAnswer extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String paperId; // 答卷ID
	protected String surveyId; // 调查ID
	protected String questionId; // 问题ID
	protected Integer isOther; // 是否其他项
	/**
	 * The content is free text, and this class does not check it against the question's genre.
	 */
	protected String content; // 内容
	protected Long time; // 答题时间
	
	public String getPaperId() {
		return paperId;
	}
	
	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}
	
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
	
	public Integer getIsOther() {
		return isOther;
	}
	
	public void setIsOther(Integer isOther) {
		this.isOther = isOther;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public Long getTime() {
		return time;
	}
	
	public void setTime(Long time) {
		this.time = time;
	}
	
	@Override
	@Transient
	public void onSave() {
		// Answers that are not an other text are stored with isOther 0.
		if (this.isOther == null) {
			this.setIsOther(0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate() {
		// Updates reuse the save defaulting, so a null isOther is written as 0.
		this.onSave();
	}

}
