/*
 * Lists and deletes survey answers by survey, question or paper id. The single-id lookups and
 * deletes go through two private helpers that put the condition into raw SQL and bind one id. The
 * list queries take an optional is_other filter and return answers oldest first. Each bulk delete
 * then clears the cached entities of this class.
 */
package cms.dao.impl;

import cms.dao.SurveyAnswerDao;
import cms.entity.SurveyAnswer;

import fire.dao.impl.DaoImpl;

import grapes.cache.Cache;

import java.util.List;

/**
 * SurveyAnswerDaoImpl
 * 
 */
public class SurveyAnswerDaoImpl extends DaoImpl<SurveyAnswer, String> implements SurveyAnswerDao {
	
	@Override
	public List<SurveyAnswer> getSurveyList(String surveyId, Integer isOther) {
		// The named parameter in the where text must match the name passed here, because listWhere
		// binds the value under that name.
		return listWhere("survey_id=:surveyId", "surveyId", surveyId, isOther);
	}
	
	@Override
	public List<SurveyAnswer> getQuestionList(String questionId, Integer isOther) {
		return listWhere("question_id=:questionId", "questionId", questionId, isOther);
	}
	
	@Override
	public List<SurveyAnswer> getPaperList(String paperId, Integer isOther) {
		return listWhere("paper_id=:paperId", "paperId", paperId, isOther);
	}
	
	@Override
	public List<SurveyAnswer> getPaperQuestionList(String paperId, String questionId, Integer isOther) {
		// Both ids must match, and listWhere binds only one id, so this query builds its own SQL.
		StringBuilder sb = new StringBuilder("select * from `").append(getTable()).append("` where paper_id=:paperId and question_id=:questionId");
		if (isOther != null) {
			sb.append(" and is_other=:isOther");
		}
		sb.append(" order by `time` asc");
		return getAccess().createSQL(sb.toString()).setParameter("paperId", paperId).setParameter("questionId", questionId)
				.setParameter("isOther", isOther).list(SurveyAnswer.class);
	}
	
	@Override
	public void deleteSurvey(String surveyId) {
		// The placeholder must be :value, the name that deleteWhere binds.
		deleteWhere("survey_id=:value", surveyId);
	}
	
	@Override
	public void deleteQuestion(String questionId) {
		deleteWhere("question_id=:value", questionId);
	}
	
	@Override
	public void deletePaper(String paperId) {
		deleteWhere("paper_id=:value", paperId);
	}
	
	/**
	 * Answers matching one id condition, oldest first.
	 */
	private List<SurveyAnswer> listWhere(String where, String name, String value, Integer isOther) {
		StringBuilder sb = new StringBuilder("select * from `").append(getTable()).append("` where ").append(where);
		if (isOther != null) {
			sb.append(" and is_other=:isOther");
		}
		sb.append(" order by `time` asc");
		return getAccess().createSQL(sb.toString()).setParameter(name, value).setParameter("isOther", isOther).list(SurveyAnswer.class);
	}
	
	private void deleteWhere(String where, String value) {
		// The rows are removed in one statement without loading them, and only the entity cache is
		// dropped afterwards.
		getAccess().createSQL("delete from `" + getTable() + "` where " + where).setParameter("value", value).executeUpdate();
		// Rows changed in bulk are dropped from the entity cache, so get(id) reads them again.
		Cache.getInstance().remove("entity", entityClass.getSimpleName());
	}
	
}
