/*
 * Service for survey answers. Its list queries select answers by survey, question, paper, or paper
 * and question together, and each one-argument form fills isOther with null. Three delete methods
 * remove answers by survey, question or paper id. Everything goes straight to the cms surveyAnswer
 * DAO, which is also given to the generic base service.
 */
package cms.service.impl;

import cms.dao.SurveyAnswerDao;
import cms.entity.SurveyAnswer;
import cms.service.SurveyAnswerService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;

/**
 * 表 调查投票答案管理实现类
 */
@SuppressWarnings("serial") 
public class SurveyAnswerServiceImpl extends ServiceImpl<SurveyAnswer, String> implements SurveyAnswerService {
	
	private SurveyAnswerDao surveyAnswerDao = (SurveyAnswerDao)FireImpl.getDaoImpl("cms", "surveyAnswerDaoImpl");
	
	/**
	 * 构造方法
	 */
	public SurveyAnswerServiceImpl() {
		// The DAO gets the access object from ActionContext before the base class receives it.
		surveyAnswerDao.setAccess(ActionContext.getFireAccess());
		super.setDao(surveyAnswerDao);
	}

	/**
	 * isOther is optional, and each one-argument overload passes null for it.
	 */
	@Override
	public List<SurveyAnswer> getSurveyList(String surveyId, Integer isOther) {
		return surveyAnswerDao.getSurveyList(surveyId, isOther);
	}

	@Override
	public List<SurveyAnswer> getSurveyList(String surveyId) {
		// Equivalent to getSurveyList(surveyId, null).
		return surveyAnswerDao.getSurveyList(surveyId, null);
	}

	@Override
	public List<SurveyAnswer> getQuestionList(String questionId, Integer isOther) {
		// A question's answers are selected by questionId, and isOther is passed to the DAO
		// unchanged.
		return surveyAnswerDao.getQuestionList(questionId, isOther);
	}

	@Override
	public List<SurveyAnswer> getQuestionList(String questionId) {
		// isOther is null in this short form.
		return surveyAnswerDao.getQuestionList(questionId, null);
	}

	@Override
	public List<SurveyAnswer> getPaperList(String paperId, Integer isOther) {
		// A paper's answers are selected by paperId, and isOther is passed unchanged.
		return surveyAnswerDao.getPaperList(paperId, isOther);
	}

	@Override
	public List<SurveyAnswer> getPaperList(String paperId) {
		// Equivalent to getPaperList(paperId, null).
		return surveyAnswerDao.getPaperList(paperId, null);
	}

	/**
	 * paperId and questionId are both passed through, and isOther is null in the short form.
	 */
	@Override
	public List<SurveyAnswer> getPaperQuestionList(String paperId, String questionId, Integer isOther) {
		return surveyAnswerDao.getPaperQuestionList(paperId, questionId, isOther);
	}

	@Override
	public List<SurveyAnswer> getPaperQuestionList(String paperId, String questionId) {
		// Equivalent to the three-argument form with isOther set to null.
		return surveyAnswerDao.getPaperQuestionList(paperId, questionId, null);
	}

	@Override
	public void deleteSurvey(String surveyId) {
		// Deleting is done entirely by the DAO by survey id, and the inherited delete methods are
		// not used.
		surveyAnswerDao.deleteSurvey(surveyId);
	}

	@Override
	public void deleteQuestion(String questionId) {
		// Removes answers by question id through the DAO's own delete.
		surveyAnswerDao.deleteQuestion(questionId);
	}

	@Override
	public void deletePaper(String paperId) {
		// Removes answers by paper id through the DAO's own delete.
		surveyAnswerDao.deletePaper(paperId);
	}
	
}
