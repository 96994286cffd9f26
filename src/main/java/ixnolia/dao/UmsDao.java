package ixnolia.dao;

import fire.dao.Dao;

import grapes.page.Pager;

import java.util.List;
import java.util.Map;

import ixnolia.entity.Ums;

/**
 * UmsDao
 *
 */
public interface UmsDao extends Dao<Ums, String> {
	/**
	 * Every message that the map's userId sent or received; a non-empty id narrows it to that
	 * conversation (the message and its replies). Oldest first.
	 */
	List<Ums> listAll(Map<String, String> map);
	/**
	 * Conversations (messages without topId) of the map's userId that this user has not deleted,
	 * latest activity first.
	 */
	Pager listPager(Map<String, String> map, Pager pager);
}
