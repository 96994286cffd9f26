/*
 * Singleton that owns the Quartz scheduler and turns rows of the cron table into Quartz jobs. The
 * first getInstance builds it: it reads the quartz properties, picks the data source, registers a
 * configured job class under a fixed cron expression, and starts the scheduler. Scanning finishes
 * expired rows, then marks each unscanned active row scanned and schedules it. unJob removes a
 * row's trigger and job. shutdown stops the scheduler and clears the scanned flags so that active
 * rows are picked up by a later scan. Job, trigger and group names join the implementation class's
 * simple name and the row's group with fixed suffixes, so rows sharing both share one job.
 */
package ixnolia.quartz;

import fire.FireAccess;
import fire.FireBuild;

import grapes.Dates;
import grapes.Grapes;
import grapes.cache.Cache;

import java.util.List;
import java.util.Map;

import ixnolia.config.QuartzConfig;
import ixnolia.entity.Cron;

import org.quartz.CronTrigger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuartzBuild {

	private static Logger log = LoggerFactory.getLogger(QuartzBuild.class);
	
	/**
	 * The suffixes are appended to a class's simple name and a row's group; the configured
	 * scanning job uses them alone as its names.
	 */
	private static String jobSuffix = "Job";
	private static String groupSuffix = "Group";
	private static String triggerSuffix = "Trigger";
	
	private static String tablePrefix = FireAccess.CONFIG_PREFIX;
	
	/**
	 * These are static but set only in the constructor, so getSource returns null and isLog
	 * returns false until getInstance has run; reading them does not build the instance.
	 */
	private static String source;
	private static boolean logEnabled;
	private FireAccess access = null;
	private Scheduler scheduler = null;
	
	public static String getSource() {
		return source;
	}
	
	public static boolean isLog() {
		return logEnabled;
	}
	
	public static QuartzBuild getInstance() {
		return QuartzBuildHolder.instance;
	}

	/**
	 * The holder class defers construction to the first getInstance, and JVM class initialization
	 * makes that creation happen once.
	 */
	private static class QuartzBuildHolder {
		private static QuartzBuild instance = new QuartzBuild();
	}

	private QuartzBuild() {
		FireBuild fireBuild = FireBuild.getInstance();
		log.info("Quartz Build.");
		try {
			QuartzConfig config = QuartzConfig.getInstance();
			Map props = config.getProps();
			Class<?> clazz = Grapes.getClazz((String) props.get("ixnolia.quartz.scanning"));
			source = (String) props.get("ixnolia.quartz.source");
			logEnabled = Grapes.isBoolean((String) props.get("ixnolia.quartz.log"), true);
			if (Grapes.isEmpty(getSource())) {
				access = fireBuild.getAccess();
			} else {
				access = fireBuild.getAccess(getSource());
			}
			SchedulerFactory schedFact = new StdSchedulerFactory();
			scheduler = schedFact.getScheduler();
			// An invalid expression throws here, which skips the scheduling and starting below and
			// leaves only the logged error.
			Trigger trigger = new CronTrigger(triggerSuffix, groupSuffix, jobSuffix, groupSuffix, (String) props.get("ixnolia.quartz.expression"));
			JobDataMap cronMap = new JobDataMap();
			cronMap.put("cronId", "0");
			cronMap.put("triggerName", triggerSuffix);
			cronMap.put("triggerGroup", groupSuffix);
			StringBuffer sb = new StringBuffer();
			// When the scheduler already holds this job, only its trigger is replaced and the job
			// keeps its existing data map.
			if (scheduler.getJobDetail(jobSuffix, groupSuffix) != null) {
				scheduler.rescheduleJob(triggerSuffix, groupSuffix, trigger);
				sb.append("rescheduleJob");
			} else {
				JobDetail jobDetail = new JobDetail(jobSuffix, groupSuffix, clazz);
				jobDetail.setJobDataMap(cronMap);
				scheduler.addJob(jobDetail, true);
				scheduler.scheduleJob(trigger);
				sb.append("new JobDetail");
			}
			if (isLog())
				log.debug(sb.toString() + "[name: " + jobSuffix + " group: " + groupSuffix + " impl: " + clazz.getName() + " expression: " + ((CronTrigger) trigger).getCronExpression() + "]");
			// Calling start on a scheduler that has been shut down would throw, so it is started
			// only while it is live.
			if (!scheduler.isShutdown()) {
				scheduler.start();
				log.info("scheduler start.");
			}
		} catch (Exception e) {
			// A constructor failure is only logged; scheduler or access may stay null, and later
			// calls then fail inside their own catch blocks.
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Builds a trigger from the row's mode and registers it. Any failure is logged and returns
	 * false.
	 */
	private boolean scheduleCron(Cron cron) {
		try {
			Class<?> clazz = Grapes.getClazz(cron.getImpl());
			String name = clazz.getSimpleName();
			String group = cron.getGroup();
			Trigger trigger = null;
			// A SimpleTrigger with no repeat count fires once, at the row's time or immediately.
			if ("time".equals(cron.getMode())) {
				SimpleTrigger st = new SimpleTrigger();
				st.setName(name + triggerSuffix);
				st.setGroup(group + groupSuffix);
				st.setJobName(name + jobSuffix);
				st.setJobGroup(group + groupSuffix);
				if (Grapes.isNotEmpty(cron.getTime())) {
					st.setStartTime(Dates.parseDate(cron.getTime()));
				} else {
					st.setStartTime(Dates.getTime());
				}
				trigger = st;
			} else if ("loop".equals(cron.getMode())) {
				SimpleTrigger st = new SimpleTrigger();
				st.setName(name + triggerSuffix);
				st.setGroup(group + groupSuffix);
				st.setJobName(name + jobSuffix);
				st.setJobGroup(group + groupSuffix);
				// Values of zero or less fall back to 1. For example, interval 5 and count 3 give
				// a repeat every 300000 ms with repeat count 2, which is three firings in all.
				int interval = 1;
				int count = 1;
				if (cron.getInterval() > 0) interval = cron.getInterval();
				if (cron.getCount() > 0) count = cron.getCount();
				// interval is given in minutes
				st.setRepeatInterval(interval * 60L * 1000L);
				st.setRepeatCount(count - 1);
				if (Grapes.isNotEmpty(cron.getStartTime())) {
					st.setStartTime(Dates.parseDate(cron.getStartTime()));
				} else {
					st.setStartTime(Dates.getTime());
				}
				if (Grapes.isNotEmpty(cron.getEndTime())) {
					st.setEndTime(Dates.parseDate(cron.getEndTime()));
				}
				trigger = st;
			} else {
				String expression = cron.getExpression();
				if (Grapes.isEmpty(expression)) {
					// Builds seconds, minute, hour, day, month and weekday. For example, minute 0,
					// hour 8, empty day and weekday MON give "0 0 8 ? * MON"; with both empty, "0 0 8 * * ?".
					StringBuffer sb = new StringBuffer();
					sb.append("0");
					String minute = Grapes.isEmpty(cron.getMinute()) ? "*" : cron.getMinute();
					sb.append(" " + minute);
					String hour = Grapes.isEmpty(cron.getHour()) ? "*" : cron.getHour();
					sb.append(" " + hour);
					// Quartz rejects a day-of-month and a day-of-week that are both set, so day
					// becomes "?" when only the weekday is given. If both are given, both are
					// passed through as they are.
					String day = Grapes.isEmpty(cron.getDay()) ? (Grapes.isEmpty(cron.getWeekday()) ? "*" : "?") : cron.getDay();
					sb.append(" " + day);
					sb.append(" *");
					String weekday = Grapes.isEmpty(cron.getWeekday()) ? "?" : cron.getWeekday();
					sb.append(" " + weekday);
					expression = sb.toString();
				}
				CronTrigger ct = new CronTrigger(name + triggerSuffix, group + groupSuffix, name + jobSuffix, group + groupSuffix, expression);
				if (Grapes.isNotEmpty(cron.getStartTime())) {
					ct.setStartTime(Dates.parseDate(cron.getStartTime()));
				}
				if (Grapes.isNotEmpty(cron.getEndTime())) {
					ct.setEndTime(Dates.parseDate(cron.getEndTime()));
				}
				trigger = ct;
			}
			// JobImpl reads cronId to find the row and the trigger name and group to read its fire
			// times. The trigger carries them too, so a rescheduled shared job runs this row.
			JobDataMap cronMap = new JobDataMap();
			cronMap.put("cronId", cron.getId());
			cronMap.put("triggerName", trigger.getName());
			cronMap.put("triggerGroup", trigger.getGroup());
			trigger.setJobDataMap(cronMap);
			StringBuffer sb = new StringBuffer();
			// Another row with the same class and group replaces the trigger under the same name
			// here, so only the most recently scheduled of such rows keeps firing.
			if (scheduler.getJobDetail(name + jobSuffix, group + groupSuffix) != null) {
				scheduler.rescheduleJob(name + triggerSuffix, group + groupSuffix, trigger);
				sb.append("rescheduleJob");
			} else {
				JobDetail jobDetail = new JobDetail(name + jobSuffix, group + groupSuffix, clazz);
				jobDetail.setJobDataMap(cronMap);
				// Passing true replaces any stored job of the same name.
				scheduler.addJob(jobDetail, true);
				scheduler.scheduleJob(trigger);
				sb.append("new JobDetail");
			}
			if (isLog()) {
				log.debug("// ---------------------------------------------------/");
				log.debug(sb.toString() + "[name: " + name + " group: " + group + " impl: " + clazz.getName() + "]");
				log.debug("cronId: " + cron.getId() + " count: " + cron.getCount() + " startTime: " + Dates.parseString(trigger.getStartTime()) + " endTime: " + Dates.parseString(trigger.getEndTime()));
				log.debug("// ---------------------------------------------------/");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return false;
		}
		return true;
	}
	
	/**
	 * shutdown(true) waits for running jobs before rows in status 0 or 1 are reset to active and
	 * unscanned. Clearing scheduler makes a second call skip straight to closing access, and after
	 * this call unJob and Scanning fail on a null access.
	 */
	public void shutdown() {
		try {
			if (scheduler != null && !scheduler.isShutdown()) {
				scheduler.shutdown(true);
				scheduler = null;
				access.executeUpdate("update " + tablePrefix + "cron set status=0, scanned=0 where (status=0 or status=1) and scanned=1");
				log.info("scheduler shutdown.");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		} finally {
			if (access != null) access.close();
			access = null;
		}
	}

	/**
	 * When disable is true, the row is also set to status 3 and scanned 0. When false, the row is left
	 * untouched.
	 */
	public boolean unJob(Cron cron, boolean disable) {
		try {
			Class<?> clazz = Grapes.getClazz(cron.getImpl());
			String name = clazz.getSimpleName();
			String group = cron.getGroup();
			scheduler.unscheduleJob(name + triggerSuffix, group + groupSuffix);
			scheduler.deleteJob(name + jobSuffix, group + groupSuffix);
			if (disable) {
				access.createSQL("update " + tablePrefix + "cron set status=3, scanned=0 where id=:id").setParameter("id", cron.getId()).executeUpdate();
			}
			if (isLog()) {
				log.debug("// ---------------------------------------------------/");
				log.debug("unscheduleJob[cronId: " + cron.getId() + " name: " + name + " group: " + group + " impl: " + clazz.getName() + "]");
				log.debug("// ---------------------------------------------------/");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return false;
		}
		return true;
	}
	
	/**
	 * The one-argument form always disables the row.
	 */
	public boolean unJob(Cron cron) {
		return unJob(cron, true);
	}
	
	/**
	 * Expiry runs first so that exhausted rows are never scheduled. For example, count 3 with stat
	 * 3, or a one-shot time already past, move to status 2.
	 */
	public void Scanning() {
		try {
			// finish crons that have run out or whose time has passed
			String sql = "update " + tablePrefix + "cron set status=2, next_run=null where status=0 and (stat>=count or (time is not null and time<:time) or (end_time is not null and end_time<:time))";
			access.createSQL(sql).setParameter("time", Dates.getTimeMillis()).executeUpdate();
			sql = "select * from " + tablePrefix + "cron where status=0 and scanned=0";
			List<Cron> list = access.createSQL(sql).list(Cron.class);
			if (Grapes.isNotEmpty(list)) {
				for (Cron cron : list) {
					// Each row has its own try block so one bad row does not stop the rest.
					// scanned is set before scheduling, and scheduleCron reports failure only
					// through its ignored return value, so a row that failed to schedule is not
					// retried until shutdown resets it.
					try {
						sql = "update " + tablePrefix +"cron set scanned=1 where id=:id";
						access.createSQL(sql).setParameter("id", cron.getId()).executeUpdate();
						scheduleCron(cron);
					} catch (Exception e) {
						log.error(e.getMessage(), e);
					}
				}
			}
			// rows changed here, not through their DAO: drop the DAO's cached crons
			Cache.getInstance().remove("entity", "Cron");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
}
