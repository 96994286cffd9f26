package cms.dao.impl;

import cms.dao.SurveyOptionDao;
import cms.entity.SurveyOption;

import fire.dao.impl.DaoImpl;

import grapes.cache.Cache;

import java.util.List;

/**
 * SurveyOptionDaoImpl
 * 
 */
public class SurveyOptionDaoImpl extends DaoImpl<SurveyOption, String> implements SurveyOptionDao {
	
	@Override
	public List<SurveyOption> getSurveyList(String surveyId, Integer hide) {
		return listWhere("survey_id=:value", surveyId, hide);
	}
	
	@Override
	public List<SurveyOption> getQuestionList(String questionId, Integer hide) {
		return listWhere("question_id=:value", questionId, hide);
	}
	
	@Override
	public void deleteSurvey(String surveyId) {
		deleteWhere("survey_id=:value", surveyId);
	}
	
	@Override
	public void deleteQuestion(String questionId) {
		deleteWhere("question_id=:value", questionId);
	}
	
	/**
	 * Options in the order they were added; ids are numeric strings, so shorter ids come first.
	 */
	private List<SurveyOption> listWhere(String where, String value, Integer hide) {
		StringBuilder sb = new StringBuilder("select * from `").append(getTable()).append("` where ").append(where);
		if (hide != null) {
			sb.append(" and hide=:hide");
		}
		sb.append(" order by `time` asc, length(id) asc, id asc");
		return getAccess().createSQL(sb.toString()).setParameter("value", value).setParameter("hide", hide).list(SurveyOption.class);
	}
	
	private void deleteWhere(String where, String value) {
		getAccess().createSQL("delete from `" + getTable() + "` where " + where).setParameter("value", value).executeUpdate();
		// Rows changed in bulk are dropped from the entity cache, so get(id) reads them again.
		Cache.getInstance().remove("entity", entityClass.getSimpleName());
	}
	
}
