/*
 * Reads and bulk-updates Content rows for admin lists, front pages and statistics. findPager turns
 * request parameters into a where clause, partly by writing derived millisecond values back into
 * the same map. The publish queries share publishSQL, which always filters on status and expands
 * comma lists into in(...) clauses, and getFront and getAfter share getNear. Each bulk update, by
 * node or by reference, is followed by evict so cached entities are read again.
 */
package cms.dao.impl;

import cms.dao.ContentDao;
import cms.entity.Content;

import fire.Compose;
import fire.FireAccess;
import fire.dao.impl.DaoImpl;

import grapes.Dates;
import grapes.Grapes;
import grapes.cache.Cache;
import grapes.page.Pager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ContentDaoImpl
 * 
 */
public class ContentDaoImpl extends DaoImpl<Content, String> implements ContentDao {
	
	/**
	 * Filters of the content lists (admin list/search, front search). Id lists are comma lists;
	 * isNote and isContribute filter only when set to a value other than 0, since the admin list
	 * always sends 0. A keyword without find searches the title.
	 */
	@Override
	public Pager findPager(Map<String, String> vars, Pager pager) {
		StringBuffer sb = new StringBuffer("select * from `").append(getTable()).append("`");
		if (Grapes.isNotEmpty(vars)) {
			// nodeIds (a node with its descendants) wins over nodeId, as FindAction sends both
			if (Grapes.isNotEmpty(vars.get("nodeIds"))) {
				sb = Compose.isWhere(sb, "and").append(" node_id in(:nodeIds)");
				// inExpress works on the statement built so far, so it must come after the append
				// that introduces :nodeIds.
				sb = Compose.inExpress(sb, "nodeIds", vars);
			} else if (Grapes.isNotEmpty(vars.get("nodeId"))) {
				sb = Compose.isWhere(sb, "and").append(" node_id=:nodeId");
			}
			// dataDepa limits rows to the listed departments and dataSelf to one user id; both can
			// apply at once, leaving only that user's rows inside those departments.
			if (Grapes.isNotEmpty(vars.get("dataDepa"))) {
				sb = Compose.isWhere(sb, "and").append(" department_id in(:dataDepa)");
				sb = Compose.inExpress(sb, "dataDepa", vars);
			}
			if (Grapes.isNotEmpty(vars.get("dataSelf"))) {
				sb = Compose.isWhere(sb, "and").append(" user_id=:dataSelf");
			}
			if (Grapes.isNotEmpty(vars.get("status"))) {
				sb = Compose.isWhere(sb, "and").append(" status=:status");
			}
			// For example, isNote "1" adds is_note=:isNote, while "0" or an empty value adds
			// nothing, so both kinds are listed.
			if (Grapes.isNotEmpty(vars.get("isNote")) && !"0".equals(vars.get("isNote"))) {
				sb = Compose.isWhere(sb, "and").append(" is_note=:isNote");
			}
			if (Grapes.isNotEmpty(vars.get("isContribute")) && !"0".equals(vars.get("isContribute"))) {
				sb = Compose.isWhere(sb, "and").append(" is_contribute=:isContribute");
			}
			// Unlike isNote, isHtml is matched for any non-empty value, including "0".
			if (Grapes.isNotEmpty(vars.get("isHtml"))) {
				sb = Compose.isWhere(sb, "and").append(" is_html=:isHtml");
			}
			// startDate/endDate ("yyyy-MM-dd") bound the content time by whole days, startTime/endTime
			// bound the publish time.
			Long start = Grapes.isEmpty(vars.get("startDate")) ? null : Dates.parseLong(Dates.getStartHHmmss(vars.get("startDate")));
			Long end = Grapes.isEmpty(vars.get("endDate")) ? null : Dates.parseLong(Dates.getEndHHmmss(vars.get("endDate")));
			if (start != null) {
				sb = Compose.isWhere(sb, "and").append(" `time`>=:startDateMillis");
				// The parsed day bounds are stored back into vars as strings under new names
				// because findPager binds its parameters from that map; this changes the caller's
				// map.
				vars.put("startDateMillis", start.toString());
			}
			if (end != null) {
				sb = Compose.isWhere(sb, "and").append(" `time`<=:endDateMillis");
				vars.put("endDateMillis", end.toString());
			}
			// startTime and endTime go straight to Dates.parseLong; unlike startDate and endDate,
			// they are not widened to the start or end of a day.
			start = Grapes.isEmpty(vars.get("startTime")) ? null : Dates.parseLong(vars.get("startTime"));
			end = Grapes.isEmpty(vars.get("endTime")) ? null : Dates.parseLong(vars.get("endTime"));
			if (start != null) {
				sb = Compose.isWhere(sb, "and").append(" publish_time>=:startTimeMillis");
				vars.put("startTimeMillis", start.toString());
			}
			if (end != null) {
				sb = Compose.isWhere(sb, "and").append(" publish_time<=:endTimeMillis");
				vars.put("endTimeMillis", end.toString());
			}
			// find is set only when both find and findBy are empty, so an explicit choice in the
			// request is kept.
			if (Grapes.isNotEmpty(vars.get("keyword")) && Grapes.isEmpty(vars.get("find")) && Grapes.isEmpty(vars.get("findBy"))) {
				vars.put("find", "title");
			}
		}
		return findPager(sb, vars, pager);
	}
	
	@Override
	public void updateNode(String nodeIds, String nodeId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("nodeIds", nodeIds);
		params.put("nodeId", nodeId);
		// Every row whose node is in the list gets the one target node; for nodeIds "a,b" and
		// nodeId "c", the rows in a and b end up in c.
		String sql = "update `" + getTable() + "` set node_id=:nodeId where node_id in(:nodeIds)";
		getAccess().createSQL(Compose.inExpress(sql, "nodeIds", params)).setParameter(params).executeUpdate();
		// Eviction follows the update so later reads by id load the changed node_id rather than a
		// cached copy.
		this.evict();
	}
	
	@Override
	public void updateStatus(String nodeIds, Integer status) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("nodeIds", nodeIds);
		params.put("status", status);
		String sql = "update `" + getTable() + "` set status=:status where node_id in(:nodeIds)";
		getAccess().createSQL(Compose.inExpress(sql, "nodeIds", params)).setParameter(params).executeUpdate();
		this.evict();
	}
	
	@Override
	public void deleteReference(String contentId) {
		// This deletes the rows that point at contentId through reference, not the content itself.
		String sql = "delete from `" + getTable() + "` where reference=:reference";
		getAccess().createSQL(sql).setParameter("reference", contentId).executeUpdate();
		this.evict();
	}
	
	@Override
	public Content getReference(String nodeId, String contentId) {
		String sql = "select * from `" + getTable() + "` where node_id=:nodeId and reference=:reference";
		return getAccess().createSQL(sql).setParameter("nodeId", nodeId).setParameter("reference", contentId).unlist(Content.class);
	}
	
	@Override
	public List<Content> getReferenceList(String contentId) {
		String sql = "select * from `" + getTable() + "` where reference=:reference";
		return getAccess().createSQL(sql).setParameter("reference", contentId).list(Content.class);
	}
	
	@Override
	public Content getUrl(String url, String nodeId) {
		String sql = "select * from `" + getTable() + "` where url=:url and node_id=:nodeId";
		return getAccess().createSQL(sql).setParameter("url", url).setParameter("nodeId", nodeId).unlist(Content.class);
	}
	
	@Override
	public List<Content> getUrlList(String nodeId) {
		// Both null and empty-string urls are excluded, so only contents with a link are listed,
		// ordered by sort and then newest time.
		String sql = "select * from `" + getTable() + "` where node_id=:nodeId and url is not null and url<>'' order by `sort` asc, `time` desc";
		return getAccess().createSQL(sql).setParameter("nodeId", nodeId).list(Content.class);
	}
	
	@Override
	public Content getFront(Content content) {
		return this.getNear(content, "<", "desc");
	}
	
	@Override
	public Content getAfter(Content content) {
		return this.getNear(content, ">", "asc");
	}
	
	@Override
	public Long getPublishCount(String departmentIds, String nodeIds, String modelIds, Integer status, String startDate, String endDate) {
		Map<String, Object> params = new HashMap<String, Object>();
		String sql = this.publishSQL("select count(*) from `", params, departmentIds, nodeIds, modelIds, status, startDate, endDate);
		Object count = getAccess().createSQL(sql).setParameter(params).unresult();
		return count == null ? 0L : ((Number) count).longValue();
	}
	
	@Override
	public List<Content> getPublishList(String departmentIds, String nodeIds, String modelIds, Integer status, String startDate, String endDate) {
		Map<String, Object> params = new HashMap<String, Object>();
		String sql = this.publishSQL("select * from `", params, departmentIds, nodeIds, modelIds, status, startDate, endDate);
		return getAccess().createSQL(sql + " order by publish_time desc").setParameter(params).list(Content.class);
	}
	
	@Override
	public List<Content> getLastList(String nodeId, Integer count) {
		// Null dates leave out the time bounds, so this returns the node's newest published
		// contents.
		return this.getDateList(nodeId, null, null, count);
	}
	
	@Override
	public List<Content> getDateList(String nodeId, String startDate, String endDate, Integer count) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The single nodeId is passed as the nodeIds list, and a one-element comma list matches
		// just that node.
		String sql = this.publishSQL("select * from `", params, null, nodeId, null, null, startDate, endDate);
		FireAccess access = getAccess().createSQL(sql + " order by publish_time desc").setParameter(params);
		if (count != null && count > 0) {
			access.setMaxRows(count);
		}
		return access.list(Content.class);
	}
	
	@Override
	public List<Content> getIdsList(String ids) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ids", ids);
		String sql = "select * from `" + getTable() + "` where id in(:ids)";
		// Compose.inExpress expands ids into the in(...) list; there is no order by, so the result
		// order need not follow ids.
		return getAccess().createSQL(Compose.inExpress(sql, "ids", params)).setParameter(params).list(Content.class);
	}
	
	/**
	 * The published content next to this one in its node, by time: "<" with desc gives the earlier
	 * one, ">" with asc the later one. It must be inside its publish window, as ShowAction shows it.
	 */
	private Content getNear(Content content, String compare, String order) {
		// A content without a time cannot be placed in the sequence, so no neighbour is returned.
		if (content == null || content.getTime() == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder("select * from `").append(getTable()).append("`");
		// With times 50, 90, 100 (this content) and 120 in the node, "<" with desc gives 90 and
		// ">" with asc gives 120; another row with time 100 is never picked, because the
		// comparison is strict.
		sb.append(" where node_id=:nodeId and status=:status and `time`").append(compare).append(":time");
		// The same :now bounds both publish_time and unpublish_time, and a null on either side
		// leaves that side open.
		sb.append(" and (publish_time is null or publish_time<=:now) and (unpublish_time is null or unpublish_time>=:now)");
		sb.append(" order by `time` ").append(order).append(" limit 0,1");
		FireAccess access = getAccess().createSQL(sb.toString());
		access.setParameter("nodeId", content.getNodeId());
		access.setParameter("status", Content.STATUS_PUBLISH);
		access.setParameter("time", content.getTime());
		access.setParameter("now", Dates.getTimeMillis());
		return access.unlist(Content.class);
	}
	
	/**
	 * Builds select + where for the publish queries and fills params; empty arguments are left out.
	 */
	private String publishSQL(String select, Map<String, Object> params, String departmentIds, String nodeIds, String modelIds,
			Integer status, String startDate, String endDate) {
		// status is always in the where clause, so every later condition can start with "and".
		StringBuffer sb = new StringBuffer(select).append(getTable()).append("` where status=:status");
		params.put("status", status == null ? Content.STATUS_PUBLISH : status);
		if (Grapes.isNotEmpty(departmentIds)) {
			sb.append(" and department_id in(:departmentIds)");
			params.put("departmentIds", departmentIds);
		}
		if (Grapes.isNotEmpty(nodeIds)) {
			sb.append(" and node_id in(:nodeIds)");
			params.put("nodeIds", nodeIds);
		}
		if (Grapes.isNotEmpty(modelIds)) {
			sb.append(" and model_id in(:modelIds)");
			params.put("modelIds", modelIds);
		}
		// startDate and endDate are widened to the whole day through getStartHHmmss and
		// getEndHHmmss before parsing, so equal start and end dates cover that one day.
		Long start = Grapes.isEmpty(startDate) ? null : Dates.parseLong(Dates.getStartHHmmss(startDate));
		Long end = Grapes.isEmpty(endDate) ? null : Dates.parseLong(Dates.getEndHHmmss(endDate));
		if (start != null) {
			sb.append(" and publish_time>=:start");
			params.put("start", start);
		}
		if (end != null) {
			sb.append(" and publish_time<=:end");
			params.put("end", end);
		}
		// The in(...) lists are expanded only after all conditions are in the statement, one key
		// at a time over the same string.
		String sql = Compose.inExpress(sb.toString(), "departmentIds", params);
		sql = Compose.inExpress(sql, "nodeIds", params);
		return Compose.inExpress(sql, "modelIds", params);
	}
	
	/**
	 * Rows changed in bulk are dropped from the entity cache, so get(id) reads them again.
	 */
	private void evict() {
		// The whole "entity" cache entry for this class is removed rather than single ids, since a
		// bulk update does not track which rows it touched.
		Cache.getInstance().remove("entity", entityClass.getSimpleName());
	}
	
}
