/*
 * Service for surveys with no methods of its own: the constructor fetches the cms survey DAO,
 * binds it to the current FireAccess and registers it with ServiceImpl for the inherited
 * operations.
 */
package cms.service.impl;

import cms.dao.SurveyDao;
import cms.entity.Survey;
import cms.service.SurveyService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;

/**
 * 在线调查Service Impl
 * 
 */
public class SurveyServiceImpl extends ServiceImpl<Survey, String> implements
		SurveyService {
	private SurveyDao surveyDao = null;

	public SurveyServiceImpl() {
		surveyDao = (SurveyDao) FireImpl.getDaoImpl("cms",
				"surveyDaoImpl");
		surveyDao.setAccess(ActionContext.getFireAccess());
		super.setDao(surveyDao);
	}

}
