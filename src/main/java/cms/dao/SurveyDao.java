package cms.dao;

import cms.entity.Survey;

import fire.dao.Dao;

/**
 * SurveyDao
 *
 */
public interface SurveyDao extends Dao<Survey, String> {

}
