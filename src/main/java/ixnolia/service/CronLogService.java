/*
 * Service contract for CronLog entities keyed by String, plus log lookups by cron id.
 */
package ixnolia.service;

import fire.service.Service;

import java.util.List;

import ixnolia.entity.CronLog;

public interface CronLogService extends Service<CronLog, String> {
	
	List<CronLog> getCronList(String cronid, int limit);
	
	List<CronLog> getCronList(String cronid);
	
}
