/*
 * Reads and counts CommendData rows by commend_id and by content_id. findPager pages one commend's
 * rows for the admin list. The other methods return a content's rows as plain maps, a commend's
 * row count or ordered list, or the single row that links a commend and a content.
 */
package cms.dao.impl;

import cms.dao.CommendDataDao;
import cms.entity.CommendData;

import fire.Compose;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;
import grapes.page.Pager;

import java.util.List;
import java.util.Map;

/**
 * CommendDataDaoImpl
 * 
 */
public class CommendDataDaoImpl extends DaoImpl<CommendData, String> implements CommendDataDao {
	
	/**
	 * The commend page lists the data of the request's commendId.
	 */
	@Override
	public Pager findPager(Map<String, String> vars, Pager pager) {
		StringBuffer sb = new StringBuffer("select * from `").append(getTable()).append("`");
		if (Grapes.isNotEmpty(vars) && Grapes.isNotEmpty(vars.get("commendId"))) {
			sb = Compose.isWhere(sb, "and").append(" commend_id=:commendId");
		}
		return findPager(sb, vars, pager);
	}
	
	@Override
	public List<Map<String, Object>> getContentCommendList(String contentId) {
		String sql = "select * from `" + getTable() + "` where content_id=:contentId order by `time` asc";
		// The untyped list() returns rows as maps rather than CommendData objects.
		return getAccess().createSQL(sql).setParameter("contentId", contentId).list();
	}
	
	@Override
	public Long getCommendCount(String commendId) {
		String sql = "select count(*) from `" + getTable() + "` where commend_id=:commendId";
		Object count = getAccess().createSQL(sql).setParameter("commendId", commendId).unresult();
		// The count(*) result is read as a generic Number, whose concrete type depends on the
		// driver, and is widened to long; a null result becomes 0.
		return count == null ? 0L : ((Number) count).longValue();
	}
	
	@Override
	public List<CommendData> getCommendList(String commendId) {
		// Manual sort order comes first, and rows with equal sort show the newest time first.
		String sql = "select * from `" + getTable() + "` where commend_id=:commendId order by `sort` asc, `time` desc";
		return getAccess().createSQL(sql).setParameter("commendId", commendId).list(CommendData.class);
	}
	
	@Override
	public CommendData getCommendData(String commendId, String contentId) {
		String sql = "select * from `" + getTable() + "` where commend_id=:commendId and content_id=:contentId";
		return getAccess().createSQL(sql).setParameter("commendId", commendId).setParameter("contentId", contentId).unlist(CommendData.class);
	}
	
}
