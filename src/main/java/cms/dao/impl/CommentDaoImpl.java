/*
 * Queries comments for the admin pages and for display. findPager and getCount build a where
 * clause from whichever filters are non-empty. getCount binds its filters through a map it fills
 * alongside the SQL. getPublishList fetches a content's published comments, newest first, with an
 * optional row cap.
 */
package cms.dao.impl;

import cms.dao.CommentDao;
import cms.entity.Comment;

import fire.Compose;
import fire.FireAccess;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;
import grapes.page.Pager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CommentDaoImpl
 * 
 */
public class CommentDaoImpl extends DaoImpl<Comment, String> implements CommentDao {
	
	/**
	 * The list pages filter by contentId and status.
	 */
	@Override
	public Pager findPager(Map<String, String> vars, Pager pager) {
		StringBuffer sb = new StringBuffer("select * from `").append(getTable()).append("`");
		if (Grapes.isNotEmpty(vars)) {
			if (Grapes.isNotEmpty(vars.get("contentId"))) {
				sb = Compose.isWhere(sb, "and").append(" content_id=:contentId");
			}
			// status is matched as the request string; an empty value lists comments of every
			// status.
			if (Grapes.isNotEmpty(vars.get("status"))) {
				sb = Compose.isWhere(sb, "and").append(" status=:status");
			}
		}
		return findPager(sb, vars, pager);
	}
	
	@Override
	public Long getCount(String contentId, String userId, String ip, String username, Integer status) {
		StringBuffer sb = new StringBuffer("select count(*) from `").append(getTable()).append("`");
		// Each condition and its parameter are added together, so the map never holds a name the
		// SQL lacks.
		Map<String, Object> params = new HashMap<String, Object>();
		if (Grapes.isNotEmpty(contentId)) {
			sb = Compose.isWhere(sb, "and").append(" content_id=:contentId");
			params.put("contentId", contentId);
		}
		if (Grapes.isNotEmpty(userId)) {
			sb = Compose.isWhere(sb, "and").append(" user_id=:userId");
			params.put("userId", userId);
		}
		if (Grapes.isNotEmpty(ip)) {
			sb = Compose.isWhere(sb, "and").append(" ip=:ip");
			params.put("ip", ip);
		}
		if (Grapes.isNotEmpty(username)) {
			sb = Compose.isWhere(sb, "and").append(" username=:username");
			params.put("username", username);
		}
		if (Grapes.isNotEmpty(status)) {
			sb = Compose.isWhere(sb, "and").append(" status=:status");
			params.put("status", status);
		}
		// With no argument set, no condition is appended and every comment is counted.
		Object count = getAccess().createSQL(sb.toString()).setParameter(params).unresult();
		return count == null ? 0L : ((Number) count).longValue();
	}
	
	@Override
	public List<Comment> getPublishList(String contentId, Integer count) {
		String sql = "select * from `" + getTable() + "` where content_id=:contentId and status=:status order by `time` desc";
		FireAccess access = getAccess().createSQL(sql);
		access.setParameter("contentId", contentId);
		access.setParameter("status", Comment.STATUS_PUBLISH);
		// A count of 10 caps the result at 10 rows; 0, a negative value or null sets no cap, so
		// all published comments come back.
		if (count != null && count > 0) {
			access.setMaxRows(count);
		}
		return access.list(Comment.class);
	}
	
}
