/*
 * Counts guestbook entries that match any mix of optional filters. Each non-empty argument adds
 * one AND condition to a raw count query and one named parameter. The date bounds are widened to
 * whole days before they are compared with the stored time.
 */
package cms.dao.impl;

import cms.dao.GuestbookDao;

import fire.Compose;
import fire.dao.impl.DaoImpl;

import grapes.Dates;
import grapes.Grapes;

import java.util.HashMap;
import java.util.Map;

import ixnolia.entity.Guestbook;

/**
 * GuestbookDaoImpl
 * 
 */
public class GuestbookDaoImpl extends DaoImpl<Guestbook, String> implements GuestbookDao {
	
	@Override
	public Long getCount(String departmentIds, String category, String status, String startDate, String endDate) {
		StringBuffer sb = new StringBuffer("select count(*) from `").append(getTable()).append("`");
		Map<String, Object> params = new HashMap<String, Object>();
		// departmentIds holds a comma list of ids for the in() clause, which inExpress expands
		// before the query runs.
		if (Grapes.isNotEmpty(departmentIds)) {
			sb = Compose.isWhere(sb, "and").append(" department_id in(:departmentIds)");
			params.put("departmentIds", departmentIds);
		}
		if (Grapes.isNotEmpty(category)) {
			sb = Compose.isWhere(sb, "and").append(" category=:category");
			params.put("category", category);
		}
		if (Grapes.isNotEmpty(status)) {
			sb = Compose.isWhere(sb, "and").append(" status=:status");
			params.put("status", status);
		}
		// A day range: from the start of startDate to the end of endDate.
		Long start = Grapes.isEmpty(startDate) ? null : Dates.parseLong(Dates.getStartHHmmss(startDate));
		Long end = Grapes.isEmpty(endDate) ? null : Dates.parseLong(Dates.getEndHHmmss(endDate));
		// An empty date leaves that side of the range open, so a startDate alone gives a lower
		// bound with no upper one.
		if (start != null) {
			sb = Compose.isWhere(sb, "and").append(" `time`>=:start");
			params.put("start", start);
		}
		if (end != null) {
			sb = Compose.isWhere(sb, "and").append(" `time`<=:end");
			params.put("end", end);
		}
		String sql = Compose.inExpress(sb.toString(), "departmentIds", params);
		Object count = getAccess().createSQL(sql).setParameter(params).unresult();
		// A null result reads as a count of 0; otherwise the Number returned is widened to long.
		return count == null ? 0L : ((Number) count).longValue();
	}
	
}
