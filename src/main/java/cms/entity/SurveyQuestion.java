/*
 * Holds one survey question: its survey id, title, image, genre, hide flag, min, other text, sort,
 * time and user id, plus three helper values (count, optionList, answerList) that this class never
 * fills. The save and update hooks put 0 in hide and min when they are null. GENRE lists four
 * genre strings, and getGenreForm builds an HTML radio input for any genre string it gets, without
 * checking that string against the list.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

import java.util.List;

/**
 * 调查问题类
 * 
 */
public class SurveyQuestion extends Entity {
	private static final long serialVersionUID = 1L;
	
	// 题型: 单选、多选、单行文本、多行文本
	public static final String[] GENRE = {"radio", "checkbox", "text", "textarea"};
	
	protected String surveyId; // 调查ID
	protected String title; // 标题
	protected String image; // 图片
	/**
	 * The genre is not checked against GENRE here, so any string is stored as given.
	 */
	protected String genre; // 题型
	protected Integer hide; // 是否隐藏
	/**
	 * A null min becomes 0 on save; nothing in this class compares it with the number of options.
	 */
	protected Integer min; // 最少选择数
	protected String other; // 其他项
	protected Integer sort; // 排序
	protected Long time; // 创建时间
	protected String userId; // 用户ID
	protected Integer count; // 答题数 临时
	protected List<SurveyOption> optionList; // 选项列表 临时
	protected List<SurveyAnswer> answerList; // 答案列表 临时
	
	public String getSurveyId() {
		return surveyId;
	}
	
	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getImage() {
		return image;
	}
	
	public void setImage(String image) {
		this.image = image;
	}
	
	public String getGenre() {
		return genre;
	}
	
	public void setGenre(String genre) {
		this.genre = genre;
	}
	
	public Integer getHide() {
		return hide;
	}
	
	public void setHide(Integer hide) {
		this.hide = hide;
	}
	
	public Integer getMin() {
		return min;
	}
	
	public void setMin(Integer min) {
		this.min = min;
	}
	
	public String getOther() {
		return other;
	}
	
	public void setOther(String other) {
		this.other = other;
	}
	
	public Integer getSort() {
		return sort;
	}
	
	public void setSort(Integer sort) {
		this.sort = sort;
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
	public Integer getCount() {
		return count;
	}
	
	@Transient
	public void setCount(Integer count) {
		this.count = count;
	}
	
	@Transient
	public List<SurveyOption> getOptionList() {
		return optionList;
	}
	
	@Transient
	public void setOptionList(List<SurveyOption> optionList) {
		this.optionList = optionList;
	}
	
	@Transient
	public List<SurveyAnswer> getAnswerList() {
		return answerList;
	}
	
	@Transient
	public void setAnswerList(List<SurveyAnswer> answerList) {
		this.answerList = answerList;
	}
	
	@Override
	@Transient
	public void onSave() {
		// Flags that a new record may leave unset start at 0.
		if (this.hide == null) {
			this.setHide(0);
		}
		if (this.min == null) {
			this.setMin(0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate() {
		// Updates reuse the save defaulting for hide and min.
		this.onSave();
	}
	
	/**
	 * The form input that picks this genre, labelled with text, e.g.
	 * <label><input type="radio" name="genre" value="radio"/>单选</label>.
	 */
	public static String getGenreForm(String genre, String text, boolean checked) {
		StringBuilder b = new StringBuilder();
		// Every input shares the name genre, so when a form holds several of them the browser
		// submits only the one that is checked.
		b.append("<label><input type=\"radio\" name=\"genre\" value=\"").append(genre).append("\"");
		// With checked true the checked attribute is added, so genre "text" and text "单行文本" give
		// <label><input type="radio" name="genre" value="text" checked="checked"/>单行文本</label>.
		if (checked) {
			b.append(" checked=\"checked\"");
		}
		return b.append("/>").append(text).append("</label>").toString();
	}

}
