package cms.service;

import cms.entity.SurveyAnswer;

import fire.service.Service;

import java.util.List;

/**
 * Answers can be listed by survey, question, paper, or paper and question together. Each lookup
 * comes in a form with an isOther filter and one without.
 */
public interface SurveyAnswerService extends Service<SurveyAnswer, String>{

	public List<SurveyAnswer> getSurveyList(String surveyId, Integer isOther);

	public List<SurveyAnswer> getSurveyList(String surveyId);

	public List<SurveyAnswer> getQuestionList(String questionId, Integer isOther);

	public List<SurveyAnswer> getQuestionList(String questionId);

	public List<SurveyAnswer> getPaperList(String paperId, Integer isOther);

	public List<SurveyAnswer> getPaperList(String paperId);

	public List<SurveyAnswer> getPaperQuestionList(String paperId, String questionId, Integer isOther);

	public List<SurveyAnswer> getPaperQuestionList(String paperId, String questionId);

	/**
	 * Answers are deleted in bulk by survey, question or paper ID.
	 */
	public void deleteSurvey(String surveyId);

	public void deleteQuestion(String questionId);

	public void deletePaper(String paperId);

}
