/*
 * Lists the questions of one survey in sort order, oldest first within a sort value, with an
 * optional hide filter. Also deletes all of a survey's questions in one statement.
 */
package cms.dao.impl;

import cms.dao.SurveyQuestionDao;
import cms.entity.SurveyQuestion;

import fire.dao.impl.DaoImpl;

import grapes.cache.Cache;

import java.util.List;

/**
 * SurveyQuestionDaoImpl
 * 
 */
public class SurveyQuestionDaoImpl extends DaoImpl<SurveyQuestion, String> implements SurveyQuestionDao {
	
	@Override
	public List<SurveyQuestion> getSurveyList(String surveyId, Integer hide, Integer require) {
		StringBuilder sb = new StringBuilder("select * from `").append(getTable()).append("` where survey_id=:surveyId");
		if (hide != null) {
			sb.append(" and hide=:hide");
		}
		sb.append(" order by `sort` asc, `time` asc");
		// hide is bound even when null, but the clause that uses it is added only when it is set.
		return getAccess().createSQL(sb.toString()).setParameter("surveyId", surveyId).setParameter("hide", hide).list(SurveyQuestion.class);
	}
	
	@Override
	public void deleteSurvey(String surveyId) {
		// Every question of the survey is removed at once, without loading the rows.
		getAccess().createSQL("delete from `" + getTable() + "` where survey_id=:surveyId").setParameter("surveyId", surveyId).executeUpdate();
		// Rows changed in bulk are dropped from the entity cache, so get(id) reads them again.
		Cache.getInstance().remove("entity", entityClass.getSimpleName());
	}
	
}
