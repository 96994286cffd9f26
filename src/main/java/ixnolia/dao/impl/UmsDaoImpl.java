package ixnolia.dao.impl;

import fire.Compose;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;
import grapes.page.Pager;

import java.util.List;
import java.util.Map;

import ixnolia.dao.UmsDao;
import ixnolia.entity.Ums;

/**
 * UmsDaoImpl
 *
 */
public class UmsDaoImpl extends DaoImpl<Ums, String> implements UmsDao {
	
	@Override
	public List<Ums> listAll(Map<String, String> map) {
		StringBuffer sb = new StringBuffer("select * from `").append(getTable()).append("`");
		sb = Compose.isWhere(sb, "and").append(" (from_id=:userId or to_id=:userId)");
		// A conversation is its first message plus every reply that points to it by top_id.
		if (Grapes.isNotEmpty(map.get("id"))) {
			sb = Compose.isWhere(sb, "and").append(" (id=:id or top_id=:id)");
		}
		sb.append(" order by time asc");
		return getAccess().createSQL(sb.toString()).setParameter(map).list(Ums.class);
	}
	
	/**
	 * is_delete is 1 once the receiver deleted a message and 2 once the sender did, so each side
	 * still sees what only the other side deleted.
	 */
	@Override
	public Pager listPager(Map<String, String> map, Pager pager) {
		StringBuilder sb = new StringBuilder("select * from `").append(getTable()).append("`");
		sb.append(" where (top_id is null or top_id='')");
		sb.append(" and ((to_id=:userId and is_delete<>1) or (from_id=:userId and is_delete<>2))");
		sb.append(" order by last_time desc");
		return listPager(sb.toString(), map, pager);
	}
	
}
