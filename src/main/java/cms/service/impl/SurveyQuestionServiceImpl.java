/*
 * Service for survey questions. The constructor fetches the cms question DAO, binds it to the
 * current action's FireAccess and registers it with ServiceImpl, so inherited CRUD and the methods
 * here share one DAO instance. All three getSurveyList overloads end in the DAO's three-argument
 * query, and deleteSurvey hands the survey id to the DAO.
 */
package cms.service.impl;

import cms.dao.SurveyQuestionDao;
import cms.entity.SurveyQuestion;
import cms.service.SurveyQuestionService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;

/**
 * 在线调查问题Service Impl
 * 
 */
public class SurveyQuestionServiceImpl extends
		ServiceImpl<SurveyQuestion, String> implements SurveyQuestionService {
	private SurveyQuestionDao surveyQuestionDao = null;

	public SurveyQuestionServiceImpl() {
		surveyQuestionDao = (SurveyQuestionDao) FireImpl.getDaoImpl(
				"cms", "surveyQuestionDaoImpl");
		surveyQuestionDao.setAccess(ActionContext.getFireAccess());
		super.setDao(surveyQuestionDao);
	}

	/**
	 * The full form, which passes status and require to the DAO unchanged, null included.
	 */
	@Override
	public List<SurveyQuestion> getSurveyList(String surveyId, Integer status,
			Integer require) {
		return surveyQuestionDao.getSurveyList(surveyId, status, require);
	}

	@Override
	public List<SurveyQuestion> getSurveyList(String surveyId, Integer status) {
		// The shorter overloads pass null for each omitted argument: a null require here, and both
		// status and require null below.
		return surveyQuestionDao.getSurveyList(surveyId, status, null);
	}

	@Override
	public List<SurveyQuestion> getSurveyList(String surveyId) {
		return surveyQuestionDao.getSurveyList(surveyId, null, null);
	}

	@Override
	public void deleteSurvey(String surveyId) {
		surveyQuestionDao.deleteSurvey(surveyId);
	}
}
