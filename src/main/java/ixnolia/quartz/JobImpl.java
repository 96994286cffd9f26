/*
 * Base Quartz job that wraps a subclass's execute(Map) in bookkeeping on the cron and cron_log
 * tables. It loads the active cron row named by cronId in the merged job data, marks it running,
 * opens a running log row, runs the subclass, then closes the log as a success. It then stores the
 * run count, the last and next fire times, and whether the cron stays active. A failure after the
 * row is loaded marks the log row failed with the exception message. On that path the cached crons
 * are dropped and the connection is closed.
 */
package ixnolia.quartz;

import fire.FireAccess;
import fire.FireBuild;

import grapes.Dates;
import grapes.Grapes;
import grapes.cache.Cache;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import ixnolia.entity.Cron;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Trigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class JobImpl implements Jobx, Job {

	private static Logger log = LoggerFactory.getLogger(JobImpl.class);
	
	private static String tablePrefix = FireAccess.CONFIG_PREFIX;

	public void execute(JobExecutionContext context) throws JobExecutionException {
		FireAccess access = null;
		// The source comes from QuartzBuild's configuration; when it is empty, the default access
		// is used.
		if (!Grapes.isEmpty(QuartzBuild.getSource())) {
			access = FireBuild.getInstance().getAccess(QuartzBuild.getSource());
		} else {
			access = FireBuild.getInstance().getAccess();
		}
		Map<Object, Object> cronMap = new HashMap<Object, Object>();
		JobDataMap jobMap = context.getMergedJobDataMap();
		// Merged data combines the job's and the trigger's maps, with the trigger winning, so a
		// row's own trigger supplies its cronId, trigger name and trigger group.
		for (String key : (Set<String>) jobMap.keySet()) {
			cronMap.put(key, jobMap.get(key));
		}
		Long stat = new Long(0);
		String sql = "select * from " + tablePrefix + "cron where status=0 and id=:id";
		Cron cron = null;
		String logId = null;
		try {
			// The status=0 filter makes a row that is running (1), finished (2) or disabled (3)
			// return null, so this firing does nothing.
			cron = access.createSQL(sql).setParameter("id", cronMap.get("cronId")).unlist(Cron.class);
			if (null == cron) {
				access.close();
				return;
			}
			// stat counts this run, for example a stored 4 becomes 5 before the subclass runs.
			stat = cron.getStat() + 1L;
			cronMap.put("cronName", cron.getName());
			cronMap.put("cronImpl", cron.getImpl());
			cronMap.put("cronParam", cron.getParamMap());
			// The log id is taken before the second try so that the catch below updates the same
			// log row.
			logId = access.getId("cronLog");
		} catch (RuntimeException e) {
			// the finally below is not reached yet: give the connection back here
			access.close();
			throw e;
		}
		try {
			// Status 1 stops another firing of this row from passing the status=0 lookup while
			// this run is in progress.
			sql = "update " + tablePrefix + "cron set status=1 where id=:id";
			access.createSQL(sql).setParameter("id", cronMap.get("cronId")).executeUpdate();
			sql = "insert into " + tablePrefix + "cron_log(id, cron_id, cron_name, cron_impl, status, start_time) values (:id, :cronId, :cronName, :cronImpl, :status, :time)";
			access.createSQL(sql).setParameter("id", logId)
			.setParameter("cronId", cron.getId()).setParameter("cronName", cron.getName()).setParameter("cronImpl", cron.getImpl())
			.setParameter("status", 1)
			.setParameter("time", Dates.getTimeMillis()).executeUpdate();
			execute(cronMap);
			sql = "update " + tablePrefix + "cron_log set status=0, end_time=:time where id=:id";
			access.createSQL(sql).setParameter("id", logId).setParameter("time", Dates.getTimeMillis()).executeUpdate();
			StringBuffer cronSql = new StringBuffer("update " + tablePrefix + "cron set stat=" + stat);
			// Fire times are read from the scheduler's copy of the trigger named in the job data.
			Trigger trigger = context.getScheduler().getTrigger((String) cronMap.get("triggerName"), (String) cronMap.get("triggerGroup"));
			Date lastTime = trigger.getPreviousFireTime();
			Date nextTime = trigger.getNextFireTime();
			if (lastTime != null) {
				cronSql.append(", last_run=" + Dates.parseLong(lastTime));
			} else {
				cronSql.append(", last_run=null");
			}
			// The row stays active only while runs remain, for example count 5 and stat 5 give
			// status 2 even if the trigger would fire again; nextTime is cleared so the debug line
			// shows no next run.
			if (nextTime != null && stat < cron.getCount()) {
				cronSql.append(", status=0, next_run=" + Dates.parseLong(nextTime));
			} else {
				cronSql.append(", status=2, next_run=null");
				nextTime = null;
			}
			cronSql.append(" where id=:id");
			access.createSQL(cronSql.toString()).setParameter("id", cron.getId()).executeUpdate();
			
			if (QuartzBuild.isLog()) {
				log.debug("// ---------------------------------------------------/");
				log.debug("cronId: " + cronMap.get("cronId") + " count: " + stat + "/" + cron.getCount() + " lastRun: " + Dates.parseString(lastTime) + " nextRun: " + Dates.parseString(nextTime));
				log.debug("// ---------------------------------------------------/");
			}
		} catch (Exception e) {
			try {
				// The log row gets status 2 and the exception message; a failure here is only
				// logged.
				sql = "update " + tablePrefix + "cron_log set status=2, end_time=:time, info=:info where id=:id";
				access.createSQL(sql).setParameter("id", logId).setParameter("info", e.getMessage()).setParameter("time", Dates.getTimeMillis()).executeUpdate();
			} catch (Exception d) {
				log.error(d.getMessage(), d);
			}
		} finally {
			// the row changed here, not through its DAO: drop the DAO's cached crons
			Cache.getInstance().remove("entity", "Cron");
			access.close();
			access = null;
		}
	}
}
