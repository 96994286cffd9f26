/*
 * Pages guestbook rows and narrows them to one category when the search map names one. The built
 * select and the same map go to the base findPager, which binds :category from that map.
 */
package ixnolia.dao.impl;

import fire.Compose;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;
import grapes.page.Pager;

import java.util.Map;

import ixnolia.dao.GuestbookDao;
import ixnolia.entity.Guestbook;

/**
 * GuestbookDaoImpl
 *
 */
public class GuestbookDaoImpl extends DaoImpl<Guestbook, String> implements GuestbookDao {
	
	/**
	 * A non-empty category (from the list page's category select) keeps that category only.
	 */
	@Override
	public Pager findPager(Map<String, String> vars, Pager pager) {
		StringBuffer sb = new StringBuffer("select * from `").append(getTable()).append("`");
		// The checks cover both a null map and an empty category, and in either case no condition
		// is added, so every row is paged.
		if(Grapes.isNotEmpty(vars) && Grapes.isNotEmpty(vars.get("category"))) {
			sb = Compose.isWhere(sb, "and").append(" category=:category");
		}
		return findPager(sb, vars, pager);
	}
	
}
