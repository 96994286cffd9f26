package cms.dao;

import cms.entity.SurveyAnswer;

import fire.dao.Dao;

import java.util.List;

/**
 * SurveyAnswerDao
 *
 */
public interface SurveyAnswerDao extends Dao<SurveyAnswer, String> {
	/**
	 * 调查的答案
	 * <p>
	 * isOther: null gives all, 1 only the other texts.
	 */
	List<SurveyAnswer> getSurveyList(String surveyId, Integer isOther);
	/**
	 * 问题的答案
	 * <p>
	 * isOther: null gives all, 1 only the other texts.
	 */
	List<SurveyAnswer> getQuestionList(String questionId, Integer isOther);
	/**
	 * 答卷的答案
	 * <p>
	 * isOther: null gives all.
	 */
	List<SurveyAnswer> getPaperList(String paperId, Integer isOther);
	/**
	 * 答卷中某一问题的答案
	 * <p>
	 * isOther: null gives all.
	 */
	List<SurveyAnswer> getPaperQuestionList(String paperId, String questionId, Integer isOther);
	void deleteSurvey(String surveyId);
	void deleteQuestion(String questionId);
	void deletePaper(String paperId);
}
