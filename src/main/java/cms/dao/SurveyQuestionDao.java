package cms.dao;

import cms.entity.SurveyQuestion;

import fire.dao.Dao;

import java.util.List;

/**
 * SurveyQuestionDao
 *
 */
public interface SurveyQuestionDao extends Dao<SurveyQuestion, String> {
	/**
	 * 调查的问题 by sort; hide null gives all, 0 only the shown ones. require is accepted and
	 * not filtered: no column stands for it.
	 */
	List<SurveyQuestion> getSurveyList(String surveyId, Integer hide, Integer require);
	void deleteSurvey(String surveyId);
}
