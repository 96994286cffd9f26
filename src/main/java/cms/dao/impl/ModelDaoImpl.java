/*
 * Lists models in ascending sort order, newest first within a sort value, with an optional filter
 * on the disabled flag.
 */
package cms.dao.impl;

import cms.dao.ModelDao;
import cms.entity.Model;

import fire.Compose;
import fire.dao.impl.DaoImpl;

import java.util.List;

/**
 * ModelDaoImpl
 * 
 */
public class ModelDaoImpl extends DaoImpl<Model, String> implements ModelDao {
	
	@Override
	public List<Model> getList(Integer isDisabled) {
		StringBuffer sb = new StringBuffer("select * from `").append(getTable()).append("`");
		if (isDisabled != null) {
			sb = Compose.isWhere(sb, "and").append(" is_disabled=:isDisabled");
		}
		sb.append(" order by `sort` asc, `time` desc");
		// isDisabled is bound even when it is null and the clause was not added, so the parameter
		// then goes unused.
		return getAccess().createSQL(sb.toString()).setParameter("isDisabled", isDisabled).list(Model.class);
	}
	
}
