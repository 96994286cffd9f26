/*
 * Reads ads by ad area for the paged admin list, an area's full list and the ads an area shows
 * now. Every query targets the entity table from getTable() and binds values as named parameters.
 */
package cms.dao.impl;

import cms.dao.AdDao;
import cms.entity.Ad;

import fire.Compose;
import fire.FireAccess;
import fire.dao.impl.DaoImpl;

import grapes.Dates;
import grapes.Grapes;
import grapes.page.Pager;

import java.util.List;
import java.util.Map;

/**
 * AdDaoImpl
 * 
 */
public class AdDaoImpl extends DaoImpl<Ad, String> implements AdDao {
	
	/**
	 * The list page filters by the request's adareaId.
	 */
	@Override
	public Pager findPager(Map<String, String> vars, Pager pager) {
		StringBuffer sb = new StringBuffer("select * from `").append(getTable()).append("`");
		// The adarea_id condition is added only when both the map and its adareaId value are
		// non-empty; otherwise every ad is paged.
		if (Grapes.isNotEmpty(vars) && Grapes.isNotEmpty(vars.get("adareaId"))) {
			sb = Compose.isWhere(sb, "and").append(" adarea_id=:adareaId");
		}
		return findPager(sb, vars, pager);
	}
	
	@Override
	public List<Ad> getAdareaList(String adareaId) {
		String sql = "select * from `" + getTable() + "` where adarea_id=:adareaId order by id asc";
		return getAccess().createSQL(sql).setParameter("adareaId", adareaId).list(Ad.class);
	}
	
	@Override
	public List<Ad> getAdareaShowList(String adareaId) {
		StringBuilder sb = new StringBuilder("select * from `").append(getTable()).append("` where adarea_id=:adareaId and status=:status");
		sb.append(" and (start_time is null or start_time<=:now) and (end_time is null or end_time>=:now) order by id asc");
		FireAccess access = getAccess().createSQL(sb.toString());
		access.setParameter("adareaId", adareaId);
		access.setParameter("status", 0);
		// One clock reading is bound to :now and used for both window checks, so start and end are
		// tested against the same instant.
		access.setParameter("now", Dates.getTimeMillis());
		return access.list(Ad.class);
	}
	
}
