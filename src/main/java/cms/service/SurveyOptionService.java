/*
 * Declares survey option lookups on top of the generic String-keyed Service: options listed by
 * survey or by question, optionally filtered by status, plus deletes by the same keys.
 */
package cms.service;

import cms.entity.SurveyOption;

import fire.service.Service;

import java.util.List;

public interface SurveyOptionService extends Service<SurveyOption, String>{

	public List<SurveyOption> getSurveyList(String surveyId, Integer status);

	public List<SurveyOption> getSurveyList(String surveyId);

	public List<SurveyOption> getQuestionList(String questionId, Integer status);

	public List<SurveyOption> getQuestionList(String questionId);

	public void deleteSurvey(String surveyId);

	public void deleteQuestion(String questionId);

}
