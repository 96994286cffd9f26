package cms.dao;

import cms.entity.SurveyPaper;

import fire.dao.Dao;

/**
 * SurveyPaperDao
 *
 */
public interface SurveyPaperDao extends Dao<SurveyPaper, String> {

}
