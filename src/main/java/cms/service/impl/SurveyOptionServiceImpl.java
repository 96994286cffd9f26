/*
 * Service for survey options. The constructor fetches the cms option DAO from FireImpl, binds it
 * to the current action's FireAccess and registers it with the ServiceImpl base, so inherited CRUD
 * calls and the list and delete methods here all reach the same DAO instance. Each method here
 * hands its ids straight to that DAO.
 */
package cms.service.impl;

import cms.dao.SurveyOptionDao;
import cms.entity.SurveyOption;
import cms.service.SurveyOptionService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;

/**
 * 在线调查选项Service Impl
 * 
 */
public class SurveyOptionServiceImpl extends
		ServiceImpl<SurveyOption, String> implements SurveyOptionService {
	private SurveyOptionDao surveyOptionDao = null;

	public SurveyOptionServiceImpl() {
		surveyOptionDao = (SurveyOptionDao) FireImpl.getDaoImpl(
				"cms", "surveyOptionDaoImpl");
		surveyOptionDao.setAccess(ActionContext.getFireAccess());
		super.setDao(surveyOptionDao);
	}

	@Override
	public List<SurveyOption> getSurveyList(String surveyId, Integer flag) {
		return surveyOptionDao.getSurveyList(surveyId, flag);
	}

	/**
	 * The one-argument overloads pass a null flag, leaving it to the DAO what an absent flag
	 * selects.
	 */
	@Override
	public List<SurveyOption> getSurveyList(String surveyId) {
		return surveyOptionDao.getSurveyList(surveyId, null);
	}

	@Override
	public List<SurveyOption> getQuestionList(String questionId, Integer flag) {
		return surveyOptionDao.getQuestionList(questionId, flag);
	}

	@Override
	public List<SurveyOption> getQuestionList(String questionId) {
		return surveyOptionDao.getQuestionList(questionId, null);
	}

	@Override
	public void deleteSurvey(String surveyId) {
		surveyOptionDao.deleteSurvey(surveyId);
	}

	@Override
	public void deleteQuestion(String questionId) {
		surveyOptionDao.deleteQuestion(questionId);
	}

}
