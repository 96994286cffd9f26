// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes.page;

import fire.FireAccess;

import grapes.Grapes;

import java.util.List;
import java.util.Map;

/**
 * Pages an SQL query (":name" parameters) through a FireAccess: a count query, then the rows of
 * the current page with a MySQL "limit".
 */
public class QueryPage {
	private FireAccess access;
	private final Pager pager = new Pager();

	public QueryPage() {
	}

	public void setAccess(FireAccess a) {
		this.access = a;
	}

	public void setPager(String pageName, int pageSize, int pageNumber) {
		pager.setPageName(pageName);
		pager.setPageSize(pageSize);
		pager.setPageNumber(pageNumber);
	}

	/** The pager with the total and the current page's rows (maps); results stay null when there are none. */
	public Pager getResults(String sql, Map<String, String> params) {
		if (Grapes.isEmpty(sql)) throw new IllegalArgumentException("sql is required");
		String query = sql.trim();
		while (query.endsWith(";")) query = query.substring(0, query.length() - 1).trim();

		access.createSQL("select count(*) from (" + query + ") grapes_count");
		if (params != null) access.setParameter(params);
		Object count = access.unresult();
		int total = count instanceof Number ? ((Number) count).intValue() : Grapes.isInteger(String.valueOf(count), 0);

		int offset = pager.paginate(total);
		if (total > 0) {
			access.createSQL(query + " limit :grapesOffset,:grapesSize");
			if (params != null) access.setParameter(params);
			access.setParameter("grapesOffset", offset).setParameter("grapesSize", pager.getPageSize());
			List<Map<String, Object>> rows = access.list();
			pager.setResults(Grapes.isEmpty(rows) ? null : rows);
		}
		return pager;
	}
}
