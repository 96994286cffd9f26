/*
 * Manages the direct children of one dictionary entry, chosen by the pid parameter, and is open
 * only to platform administrators. begin loads that parent and refuses the request when it is
 * missing, so every handler can rely on parentDict. end exposes the parent to the view as pdict.
 * edit and delete act only on entries whose parentId equals the parent's id, ignoring case.
 */
package ixnolia.action.admin;

import fire.FireImpl;

import grapes.Grapes;

import ixnolia.entity.Dictionary;
import ixnolia.service.DictionaryService;

public class DictAction extends BaseAdmin
{
	private Dictionary dict; // 当前字典
	private Dictionary parentDict; // 父级字典
	private DictionaryService dictionaryService = (DictionaryService) FireImpl.getServiceImpl("dictionaryServiceImpl");
	
	@Override
	protected boolean begin()
	{
		boolean $b = super.begin();
		if (!$b) return $b;
		// The inherited admin check is not enough here. Only the platform manager, or an admin in
		// the platform admin role, passes.
		if (!this.getPlatAdmin())
		{
			this.addActionError(this.getMessageValue("global.no_purview"));
			return false;
		}
		if (Grapes.isEmpty(this.getParameter("pid")))
		{
			this.addActionError(this.getMessageValue("global.parameter_error"));
			return false;
		}
		this.parentDict = dictionaryService.get(this.getParameter("pid"));
		if (Grapes.isEmpty(this.parentDict))
		{
			this.addActionError(this.getMessageValue("global.data_is_empty"));
			return false;
		}
		return $b;
	}
	
	@Override
	protected void end()
	{
		this.setAttribute("pdict", this.parentDict);
		super.end();
	}

	/** 新增 */
	public String add() { return "input"; }
	
	/** 编辑 */
	public String edit()
	{
		if (Grapes.isEmpty(this.getParameter("id")))
		{
			this.addActionError(this.getMessageValue("global.id_not_empty"));
			return "error";
		}
		this.dict = dictionaryService.get(this.id);
		if (this.dict == null)
		{
			this.addActionError(this.getMessageValue("global.data_not_exist"));
			return "error";
		}
		// Refuses an entry that belongs to a different parent from the one named by pid.
		if (!this.parentDict.getId().equalsIgnoreCase(this.dict.getParentId()))
		{
			this.addActionError(this.getMessageValue("global.parameter_error"));
			return "error";
		}
		this.setAttribute("dict", this.dict);
		return "input";
	}
	
	/** 列表 */
	public String list()
	{
		this.setAttribute("list", dictionaryService.getChildrenList(this.parentDict, false, false));
		return "list";
	}
	
	/** 删除 */
	public String delete()
	{
		for (String $id : this.ids)
		{
			this.dict = dictionaryService.get($id);
			// Ids that do not exist, or that sit under a different parent, are skipped without an
			// error.
			if (Grapes.isNotEmpty(this.dict) && this.parentDict.getId().equalsIgnoreCase(this.dict.getParentId()))
			{
				dictionaryService.delete(this.dict);
			}
		}
		return "success";
	}

}
