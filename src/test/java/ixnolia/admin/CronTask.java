package ixnolia.admin;

import java.util.Map;

import ixnolia.quartz.JobImpl;

/** A task as its author supplies it (CronIT copies it into the WAR); cron_log records each run */
public class CronTask extends JobImpl {

	public void execute(Map<Object, Object> cronMap) throws Exception {
	}
}
