/*
 * Lists the log rows kept for one content item, using the inherited table name and data access.
 */
package cms.dao.impl;

import cms.dao.ContentLogDao;
import cms.entity.ContentLog;

import fire.dao.impl.DaoImpl;

import java.util.List;

/**
 * ContentLogDaoImpl
 * 
 */
public class ContentLogDaoImpl extends DaoImpl<ContentLog, String> implements ContentLogDao {
	
	@Override
	public List<ContentLog> getContentIdList(String contentId) {
		// Rows come newest first by time, and the id is bound as a named parameter rather than
		// spliced into the SQL.
		String sql = "select * from `" + getTable() + "` where content_id=:contentId order by `time` desc";
		return getAccess().createSQL(sql).setParameter("contentId", contentId).list(ContentLog.class);
	}
	
}
