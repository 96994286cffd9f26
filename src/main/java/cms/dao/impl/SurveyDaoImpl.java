package cms.dao.impl;

import cms.dao.SurveyDao;
import cms.entity.Survey;

import fire.dao.impl.DaoImpl;

/**
 * SurveyDaoImpl
 * 
 */
public class SurveyDaoImpl extends DaoImpl<Survey, String> implements SurveyDao {
	
}
