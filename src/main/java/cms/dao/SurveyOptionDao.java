package cms.dao;

import cms.entity.SurveyOption;

import fire.dao.Dao;

import java.util.List;

/**
 * SurveyOptionDao
 *
 */
public interface SurveyOptionDao extends Dao<SurveyOption, String> {
	/**
	 * 调查的选项; hide null gives all, 0 only the shown ones
	 */
	List<SurveyOption> getSurveyList(String surveyId, Integer hide);
	/**
	 * 问题的选项; hide null gives all, 0 only the shown ones
	 */
	List<SurveyOption> getQuestionList(String questionId, Integer hide);
	void deleteSurvey(String surveyId);
	void deleteQuestion(String questionId);
}
