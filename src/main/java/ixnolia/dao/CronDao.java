package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.Cron;

/**
 * CronDao
 *
 */
public interface CronDao extends Dao<Cron, String> {

}
