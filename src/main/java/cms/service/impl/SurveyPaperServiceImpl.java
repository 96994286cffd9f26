/*
 * Service for survey papers with no methods of its own: the constructor fetches the cms paper DAO,
 * binds it to the current action's FireAccess and registers it with ServiceImpl, whose inherited
 * operations then run against it.
 */
package cms.service.impl;

import cms.dao.SurveyPaperDao;
import cms.entity.SurveyPaper;
import cms.service.SurveyPaperService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;

/**
 * 在线调查问卷Service Impl
 * 
 */
public class SurveyPaperServiceImpl extends
		ServiceImpl<SurveyPaper, String> implements SurveyPaperService {
	private SurveyPaperDao surveyPaperDao = null;

	public SurveyPaperServiceImpl() {
		surveyPaperDao = (SurveyPaperDao) FireImpl.getDaoImpl(
				"cms", "surveyPaperDaoImpl");
		surveyPaperDao.setAccess(ActionContext.getFireAccess());
		super.setDao(surveyPaperDao);
	}
}
