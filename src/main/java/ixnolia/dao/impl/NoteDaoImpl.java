/*
 * Pages notes and keeps only one user's notes when the search map gives a userId. The select and
 * the map are handed to the base findPager, which binds :userId from that map.
 */
package ixnolia.dao.impl;

import fire.Compose;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;
import grapes.page.Pager;

import java.util.Map;

import ixnolia.dao.NoteDao;
import ixnolia.entity.Note;

/**
 * NoteDaoImpl
 *
 */
public class NoteDaoImpl extends DaoImpl<Note, String> implements NoteDao {
	
	/**
	 * A non-empty userId keeps the rows of that user only.
	 */
	@Override
	public Pager findPager(Map<String, String> vars, Pager pager) {
		StringBuffer sb = new StringBuffer("select * from `").append(getTable()).append("`");
		// With no userId the select keeps no where clause and pages every note.
		if(Grapes.isNotEmpty(vars) && Grapes.isNotEmpty(vars.get("userId"))) {
			sb = Compose.isWhere(sb, "and").append(" user_id=:userId");
		}
		return findPager(sb, vars, pager);
	}
	
}
