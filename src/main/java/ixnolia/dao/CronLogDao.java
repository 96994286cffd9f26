/*
 * Adds two lookups of cron log rows by cron id to the generic Dao, one with a row limit.
 */
package ixnolia.dao;

import fire.dao.Dao;

import java.util.List;

import ixnolia.entity.CronLog;

/**
 * CronLogDao
 *
 */
public interface CronLogDao extends Dao<CronLog, String> {
	List<CronLog> getCronList(String cronId, int limit);
	List<CronLog> getCronList(String cronId);
}
