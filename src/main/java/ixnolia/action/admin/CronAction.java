/*
 * Serves admin requests for scheduled jobs: viewing one, copying it into the input form, paged
 * listing, saving a new job, changing status and deleting. Each handler reads request parameters,
 * loads or builds a Cron through CronService, and passes the result to the view with setAttribute
 * or a JSON reply. Deleting and disabling also act on the scheduler. A job whose scanned flag is 1
 * is passed to QuartzBuild.unJob, and deleting also removes the job's CronLog rows first.
 */
package ixnolia.action.admin;

import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ixnolia.entity.Cron;
import ixnolia.entity.CronLog;
import ixnolia.quartz.QuartzBuild;
import ixnolia.service.CronLogService;
import ixnolia.service.CronService;

public class CronAction extends BaseAdmin
{
	/**
	 * Reassigned by each handler. status and delete reuse it as the loop variable for every id in
	 * the request.
	 */
	private Cron cron;
	private CronService cronService = (CronService) FireImpl.getServiceImpl("cronServiceImpl");
	private CronLogService cronLogService = (CronLogService) FireImpl.getServiceImpl("cronLogServiceImpl");

	/** 查看 */
	public String view()
	{
		// An empty id parameter stops the request before any lookup. The record itself is fetched
		// through the inherited id field.
		if (Grapes.isEmpty(this.getParameter("id")))
		{
			this.addActionError(this.getMessageValue("global.id_not_empty"));
			return "error";
		}
		this.cron = cronService.get(this.id);
		if (this.cron == null)
		{
			this.addActionError(this.getMessageValue("global.data_not_exist"));
			return "error";
		}
		this.setAttribute("cron", this.cron);
		return "view";
	}
	
	/** 新增 */
	public String add() { return "input"; }
	
	/** 拷贝 */
	public String copy()
	{
		// Loads an existing job and returns the same input view as add, so the form starts filled
		// from that job. save always builds a new Cron, so submitting the form creates a copy.
		if (Grapes.isEmpty(this.getParameter("id")))
		{
			this.addActionError(this.getMessageValue("global.id_not_empty"));
			return "error";
		}
		this.cron = cronService.get(this.id);
		if (this.cron == null)
		{
			this.addActionError(this.getMessageValue("global.data_not_exist"));
			return "error";
		}
		this.setAttribute("cron", this.cron);
		return "input";
	}
	
	/** 列表 */
	public String list()
	{
		Map $m = this.getParameterMap(false);
		// Sorting is fixed to id and replaces any orderBy the parameter map already held.
		$m.put("orderBy", "id");
		this.pager = cronService.findPager($m, this.pager);
		this.setAttribute("pager", this.pager);
		return "list";
	}
	
	/** 删除 */
	public String delete()
	{
		// For each selected id the job's logs are removed before the job itself. Logs are deleted
		// even when the Cron record no longer exists.
		for (String $id : this.ids)
		{
			List<CronLog> $list = cronLogService.getCronList($id); // 自动任务日志
			if ($list!=null)
			{
				for (CronLog $bean : $list) cronLogService.delete($bean);
			}
			this.cron = cronService.get($id);
			if (this.cron != null)
			{
				// A job with scanned 1 is passed to unJob before its row is deleted, so scheduler
				// state and the stored job are removed in the same step.
				if (this.cron.getScanned() == 1) QuartzBuild.getInstance().unJob(this.cron, false);
				cronService.delete($id);
			}
		}
		return "success";
	}
	
	/**
	 * 更新状态
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public String status()
	{
		// $initNum (0) is both the parse default for the status parameter and the value that
		// scanned is reset to on disable.
		int $initNum = 0;
		// 更新状态参数检测
		if (Grapes.isEmpty(this.getParameter("status")))
		{
			return this.json(false, this.getMessageValue("global.parameter_not_empty"));
		}
		int $rmStatus = Grapes.isInteger(this.getParameter("status"), $initNum);
		// Only 0 (restore) and 3 (disable) are accepted. For example, status=1 is refused with
		// parameter_error.
		if ($rmStatus != 0 && $rmStatus != 3)
		{
			return this.json(false, this.getMessageValue("global.parameter_error"));
		}
		if ($rmStatus == 0) // 还原
		{
			// Restore only changes jobs whose status is currently 3. Ids with any other status, or
			// with no record, are skipped without an error.
			for (String $id : this.ids)
			{
				this.cron = cronService.get($id);
				if (this.cron!=null && this.cron.getStatus()==3)
				{
					this.cron.setStatus($rmStatus);
					cronService.update(this.cron);
				}
			}
		}
		else // 禁用
		{
			for (String $id : this.ids)
			{
				this.cron = cronService.get($id);
				// Disable only changes active jobs (status 0). scanned is cleared and the job is
				// unscheduled before the status is written, so the single update stores both
				// scanned 0 and status 3.
				if (this.cron!=null && this.cron.getStatus()==0)
				{
					if (this.cron.getScanned() == 1)
					{
						this.cron.setScanned($initNum);
						QuartzBuild.getInstance().unJob(this.cron, false);
					}
					this.cron.setStatus($rmStatus);
					cronService.update(this.cron);
				}
			}
		}
		return "success";
	}
	
	/**
	 * 保存信息
	 * @return
	 */
	public String save()
	{
		// 名称检测
		String $name = null;
		// Only name and impl are required. Every other field is optional; for example, interval
		// and count are read through Grapes.isInteger with 1 as the default.
		if (Grapes.isEmpty(this.getParameter("name")))
		{
			this.addActionError(this.getMessageValue("global.name_not_empty"));
			return "error";
		}
		
		$name = this.getParameter("name");
		String $impl = null;
		if (Grapes.isEmpty(this.getParameter("impl")))
		{
			this.addActionError(this.getMessageValue("global.impl_not_empty"));
			return "error";
		}
		$impl = this.getParameter("impl");
		
		this.cron = new Cron();
		this.cron.setAppId(this.getParameter("appId"));
		this.cron.setName($name);
		this.cron.setImpl($impl);
		this.cron.setMode(this.getParameter("mode"));
		this.cron.setTime(Dates.parseLong(this.getParameter("time")));
		this.cron.setInterval(Grapes.isInteger(this.getParameter("interval"), 1));
		this.cron.setCount(Grapes.isInteger(this.getParameter("count"), 1));
		// Each multi-valued selection (day, weekday, hour, minute) is joined into one string by
		// Grapes.unsplit before it is stored.
		this.cron.setDay(Grapes.unsplit(this.getParameterValues("day")));
		this.cron.setWeekday(Grapes.unsplit(this.getParameterValues("weekday")));
		this.cron.setHour(Grapes.unsplit(this.getParameterValues("hour")));
		this.cron.setMinute(Grapes.unsplit(this.getParameterValues("minute")));
		this.cron.setWeekday(Grapes.unsplit(this.getParameterValues("weekday")));
		this.cron.setStartTime(Dates.parseLong(this.getParameter("startTime")));
		this.cron.setEndTime(Dates.parseLong(this.getParameter("endTime")));
		
		// 参数信息
		this.fillParamMap(this.cron);
		
		// The instance returned by the service replaces the one built here.
		this.cron = cronService.save(this.cron);
		return "success";
	}
	
	/**
	 * 记录参数信息（key[] / value[]）
	 */
	private void fillParamMap(Cron $cron)
	{
		// Pairs arrive as parallel key[] and value[] arrays matched by index. Blank keys are
		// dropped, and LinkedHashMap keeps the order of submission. A repeated key keeps its first
		// position but takes the later value; for example, keys [a, b, a] with values [1, 2, 3]
		// give {a=3, b=2}. With no keys an empty map is still set on the job.
		if (Grapes.isEmpty($cron)) return;
		String [] $key = this.getParameterValues("key[]");
		String [] $value = this.getParameterValues("value[]");
		Map<String, String> $m = new LinkedHashMap<String, String>();
		if (Grapes.isNotEmpty($key))
		{
			for (int $i=0; $i<$key.length; $i++)
			{
				if (!Grapes.isEmpty($key[$i])) $m.put($key[$i], $value[$i]);
			}
		}
		$cron.setParamMap($m);
	}

}
