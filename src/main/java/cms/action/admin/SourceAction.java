/*
 * Admin actions for information sources: edit and list load records through SourceService into the
 * input or list view, choose builds the same pager but renders the choose view, and save and
 * update read name, logo, url, count and sort from the request and reply with JSON. Delete removes
 * every id selected in one service call.
 */
package cms.action.admin;

import cms.entity.Source;
import cms.service.SourceService;

import fire.FireImpl;
import fire.entity.Entity;

import grapes.Grapes;

import java.util.Map;

import ixnolia.action.admin.BaseAdmin;

/**
 * 信息来源
 */
public class SourceAction extends BaseAdmin {

	/**
	 * Record loaded or built by the current request and returned in the JSON reply.
	 */
	private Source source;

	private SourceService sourceService = (SourceService) FireImpl
			.getServiceImpl("cms", "sourceServiceImpl");

	public String add() {
		return "input";
	}

	public String edit() {
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		source = sourceService.get(id);
		if (null == source) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("source", source);
		return "input";
	}

	public String list() {
		Map<String, String> conditions = getParameterMap(false);
		pager = sourceService.findPager(conditions, pager);
		setAttribute("pager", pager);
		return "list";
	}

	public String choose() {
		// The returned list view name is ignored; only the pager attribute it sets is kept.
		list();
		return "choose";
	}

	public String delete() {
		sourceService.delete(ids);
		return "success";
	}

	public String save() {
		// Name is required; count falls back to 0 and sort to Entity.SORT when missing or not a
		// number.
		if (Grapes.isEmpty(getParameter("name"))) { return json(false, getMessageValue("global.name_not_empty")); }
		String name = getParameter("name");
		source = new Source();
		source.setName(name);//名称
		source.setLogo(getParameter("logo"));//网站logo
		source.setUrl(getParameter("url"));//网站域名
		source.setCount(Grapes.isInteger(getParameter("count"), 0));//数量
		source.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));//排序
		source = sourceService.save(source);
		return json(true, getMessageValue("global.success"), source);
	}

	public String update() {
		// The name is checked before the id, so a request missing both reports the name error.
		if (Grapes.isEmpty(getParameter("name"))) { return json(false, getMessageValue("global.name_not_empty")); }
		String name = getParameter("name");
		if (Grapes.isEmpty(getParameter("id"))) { return json(false, getMessageValue("global.id_not_empty")); }
		source = sourceService.get(id);
		if (null == source) { return json(false, getMessageValue("global.data_not_exist")); }
		source.setName(name);//名称
		source.setLogo(getParameter("logo"));//网站logo
		source.setUrl(getParameter("url"));//网站域名
		source.setCount(Grapes.isInteger(getParameter("count"), 0));//数量
		source.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));//排序
		sourceService.update(source);
		return json(true, getMessageValue("global.success"), source);
	}

}
