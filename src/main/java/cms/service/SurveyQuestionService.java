/*
 * String-keyed Service for SurveyQuestion that lists a survey's questions with optional status and
 * require filters and deletes them by survey.
 */
package cms.service;

import cms.entity.SurveyQuestion;

import fire.service.Service;

import java.util.List;

public interface SurveyQuestionService extends Service<SurveyQuestion, String>{

	public List<SurveyQuestion> getSurveyList(String surveyId, Integer status, Integer require);

	public List<SurveyQuestion> getSurveyList(String surveyId, Integer status);

	public List<SurveyQuestion> getSurveyList(String surveyId);

	public void deleteSurvey(String surveyId);

}
