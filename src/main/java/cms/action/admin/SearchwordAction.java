/*
 * Admin actions for search words: add, edit and list fill the input or list view with the record
 * and a genre list taken from the children of dictionary entry "4", while save, update, status,
 * delete and clear change stored records through SearchwordService. Save and update read request
 * parameters and reply with JSON, not a view name. Edit, status, update and delete use the
 * inherited id or ids, not only the raw id parameter.
 */
package cms.action.admin;

import cms.entity.Searchword;
import cms.service.SearchwordService;

import fire.FireImpl;
import fire.entity.Entity;

import grapes.Dates;
import grapes.Grapes;

import java.util.Map;

import ixnolia.action.admin.BaseAdmin;
import ixnolia.entity.Dictionary;
import ixnolia.service.DictionaryService;

/**
 * 搜索词
 */
public class SearchwordAction extends BaseAdmin {

	/**
	 * Holds the record the current request loads or builds, and is reused per item inside the
	 * status loop.
	 */
	private Searchword searchword;

	private SearchwordService searchwordService = (SearchwordService) FireImpl
			.getServiceImpl("cms", "searchwordServiceImpl");

	private DictionaryService dictionaryService = (DictionaryService) FireImpl.getServiceImpl("dictionaryServiceImpl"); 
	
	public String add() {
		// Loaded again in edit and list, so each view that offers a genre choice builds the same
		// list from entry "4".
		Dictionary type = dictionaryService.get("4");
		setAttribute("genreList", dictionaryService.getChildrenList(type, false, false));
		return "input";
	}

	public String edit() {
		// Only the presence of the id parameter is checked; the lookup below uses the inherited id
		// field.
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		searchword = searchwordService.get(id);
		if (null == searchword) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("searchword", searchword);
		Dictionary type = dictionaryService.get("4");
		setAttribute("genreList", dictionaryService.getChildrenList(type, false, false));
		return "input";
	}

	public String list() {
		Map<String, String> conditions = getParameterMap(false);
		pager = searchwordService.findPager(conditions, pager);
		setAttribute("pager", pager);
		Dictionary type = dictionaryService.get("4");
		setAttribute("genreList", dictionaryService.getChildrenList(type, false, false));
		return "list";
	}

	public String status() {
		// The status comes from the request with 1 as the fallback given to Grapes.isInteger, and
		// one value is applied to every selected id.
		Integer status = Grapes.isInteger(getParameter("status"), 1);
		for (String id : ids) {
			searchword = searchwordService.get(id);
			// Ids with no stored record are skipped, so a mixed selection still updates the ones
			// that exist.
			if (searchword == null) continue;
			searchword.setStatus(status);
			searchwordService.update(searchword);
		}
		return "success";
	}

	public String delete() {
		searchwordService.delete(ids);
		return "success";
	}

	public String clear() {
		searchwordService.clear();
		return "success";
	}

	public String save() {
		// The name is the only required field here; genre and content may be empty, and the
		// numbers fall back to 0, 1 and Entity.SORT.
		if (Grapes.isEmpty(getParameter("name"))) { return json(false, getMessageValue("global.name_not_empty")); }
		String name = getParameter("name");
		searchword = new Searchword();
		searchword.setGenre(getParameter("genre"));//属性
		searchword.setName(name);//名称
		searchword.setContent(getParameter("content"));//内容
		searchword.setPv(Grapes.isInteger(getParameter("pv"), 0));//浏览量
		searchword.setStatus(Grapes.isInteger(getParameter("status"), 1));//状态
		searchword.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));//排序
		// Time and adding user are set only on create; update leaves them as stored.
		searchword.setTime(Dates.getTimeMillis());
		searchword.setUserId(getLoginUser().getId()); //添加者
		// The instance returned by the service is the one sent back in the JSON reply.
		searchword = searchwordService.save(searchword);
		return json(true, getMessageValue("global.success"), searchword);
	}

	public String update() {
		// The name is checked before the id, so a request missing both reports the name error.
		if (Grapes.isEmpty(getParameter("name"))) { return json(false, getMessageValue("global.name_not_empty")); }
		String name = getParameter("name");
		if (Grapes.isEmpty(getParameter("id"))) { return json(false, getMessageValue("global.id_not_empty")); }
		searchword = searchwordService.get(id);
		if (null == searchword) { return json(false, getMessageValue("global.data_not_exist")); }
		searchword.setGenre(getParameter("genre"));//属性
		searchword.setName(name);//名称
		searchword.setContent(getParameter("content"));//内容
		searchword.setPv(Grapes.isInteger(getParameter("pv"), 0));//浏览量
		searchword.setStatus(Grapes.isInteger(getParameter("status"), 1));//状态
		searchword.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));//排序
		searchwordService.update(searchword);
		return json(true, getMessageValue("global.success"), searchword);
	}

}
