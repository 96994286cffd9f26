/*
 * Admin handlers for job run logs. They give a paged list sorted by id, delete the selected ids,
 * and clear the whole log through CronLogService.
 */
package ixnolia.action.admin;

import fire.FireImpl;

import java.util.Map;

import ixnolia.service.CronLogService;

public class CronLogAction extends BaseAdmin
{
	private CronLogService cronLogService = (CronLogService) FireImpl.getServiceImpl("cronLogServiceImpl");

	/** 列表 */
	public String list()
	{
		Map $m = this.getParameterMap(false);
		// Sorting is fixed to id, whatever orderBy the request sent.
		$m.put("orderBy", "id");
		this.pager = cronLogService.findPager($m, this.pager);
		this.setAttribute("pager", this.pager);
		return "list";
	}
	
	/** 删除 */
	public String delete()
	{
		cronLogService.delete(this.ids);
		return "success";
	}
	
	/** 清空 */
	public String clear()
	{
		cronLogService.clear();
		return "success";
	}

}
