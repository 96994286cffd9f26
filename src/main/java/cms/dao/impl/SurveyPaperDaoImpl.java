/*
 * Pages survey papers, narrowed to one survey when the request variables carry a non-empty
 * surveyId.
 */
package cms.dao.impl;

import cms.dao.SurveyPaperDao;
import cms.entity.SurveyPaper;

import fire.Compose;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;
import grapes.page.Pager;

import java.util.Map;

/**
 * SurveyPaperDaoImpl
 * 
 */
public class SurveyPaperDaoImpl extends DaoImpl<SurveyPaper, String> implements SurveyPaperDao {
	
	/**
	 * The paper list filters by the request's surveyId.
	 */
	@Override
	public Pager findPager(Map<String, String> vars, Pager pager) {
		StringBuffer sb = new StringBuffer("select * from `").append(getTable()).append("`");
		if (Grapes.isNotEmpty(vars) && Grapes.isNotEmpty(vars.get("surveyId"))) {
			// Only the clause is added here; :surveyId is left to the vars passed to the inherited
			// findPager.
			sb = Compose.isWhere(sb, "and").append(" survey_id=:surveyId");
		}
		return findPager(sb, vars, pager);
	}
	
}
