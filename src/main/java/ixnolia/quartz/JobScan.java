/*
 * A Quartz job that on each run calls Scanning on the shared QuartzBuild instance; it keeps no
 * state and ignores its context.
 */
package ixnolia.quartz;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 扫描cron表的任务(ixnolia-quartz.xml 的 ixnolia.quartz.scanning)，把待执行的任务交给调度器
 */
public class JobScan implements Job {

	public void execute(JobExecutionContext context) throws JobExecutionException {
		QuartzBuild.getInstance().Scanning();
	}
}
