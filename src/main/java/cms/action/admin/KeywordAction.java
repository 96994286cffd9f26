/*
 * Admin actions for keywords, each a name and a link URL, plus a call that turns keyword names in
 * submitted text into links. add, edit and list fill request attributes for the input and list
 * views, while save, update and replace answer with JSON. keywordService and contentService are
 * looked up from FireImpl when the action is built, and the keyword field holds the entity the
 * current request works on.
 */
package cms.action.admin;

import cms.entity.Content;
import cms.entity.Keyword;
import cms.service.ContentService;
import cms.service.KeywordService;
import cms.util.CMSKeyword;

import fire.FireImpl;
import fire.entity.Entity;

import grapes.Dates;
import grapes.Grapes;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ixnolia.action.Action;
import ixnolia.action.admin.BaseAdmin;

public class KeywordAction extends BaseAdmin{
	
	private KeywordService keywordService = (KeywordService) FireImpl.getServiceImpl("cms", "keywordServiceImpl");
	private ContentService contentService = (ContentService) FireImpl.getServiceImpl("cms", "contentServiceImpl");
	
	private Keyword keyword;
	
	/**
	 * A contentId prefills the form: name from the content title, URL from the content's url, or
	 * from its view when url is empty. An unknown or absent contentId leaves a blank keyword.
	 */
	public String add(){
		keyword = new Keyword();
		if(Grapes.isNotEmpty(getParameter("contentId"))){
			Content c = contentService.get(getParameter("contentId"));
			if(c != null){
				keyword.setName(c.getTitle());
				if(Grapes.isNotEmpty(c.getUrl())){
					keyword.setUrl(c.getUrl());
				}else{
					keyword.setUrl(c.getView());
				}
			}
		}
		setAttribute("keyword", keyword);
		return "input";
	}
	
	public String edit(){
		// The parameter named id is only checked for presence; the lookup itself uses the id field
		// from BaseAdmin.
		if(Grapes.isEmpty(getParameter("id"))){
			this.addActionError(this.getMessageValue("global.id_not_empty"));
			return "error";
		}
		keyword = keywordService.get(this.id);
		if(keyword == null){
			this.addActionError(this.getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("keyword", keyword);
		return "input";
	}
	
	public String list(){
		@SuppressWarnings("rawtypes")
		Map queryMap = getParameterMap(false);
		queryMap.put("orderBy", "sort");
		queryMap.put("order", "asc");
		pager = keywordService.findPager(queryMap, pager);
		setAttribute("pager", pager);
		return "list";
	}
	
	public String delete(){
		keywordService.delete(this.ids);
		return "success";
	}
	
	public String replace(){
		String content = getParameter("content");
		String rcontent = null;
		if(Grapes.isEmpty(content)){
			return this.json(Action.Status.FALSE, this.getMessageValue("global.parameter_error"));
		}
		// Keywords are applied in ascending sort order, so a keyword with a lower sort links
		// shared text first. A null list skips the loop, rcontent stays null and the original
		// content is returned.
		List<Keyword> keywordList = keywordService.getList("sort", "asc");
		if(keywordList != null){
			CMSKeyword keywordReplace = new CMSKeyword();
			// startReplace runs once before the loop, and the final endReplace after it restores
			// what the last startReplace set aside.
			rcontent = keywordReplace.startReplace(content);
			Iterator<Keyword> iterator = keywordList.iterator();
			
			// Each keyword works on the output of the one before it; the links it inserts are hidden
			// again at once, so a later name never matches text inside them.
			while (iterator.hasNext()) {
				Keyword entry = iterator.next();
				StringBuilder replace = new StringBuilder();
				replace.append("<a href=\"")
				.append(entry.getUrl()).append("\" target=\"_blank\">")
				.append(entry.getName())
				.append("</a>");
				// 关键字按字面替换，不作为正则表达式
				rcontent = keywordReplace.startReplace(keywordReplace.endReplace(rcontent.replace(entry.getName(), replace.toString())));
	        }
			rcontent = keywordReplace.endReplace(rcontent);
		}
		if(rcontent == null){
			rcontent = content;
		}
		return this.json(Action.Status.TRUE, this.getMessageValue("global.success"), rcontent);
	}
	
	public String save(){
		Map<String, String> jsonMap = null;
		if(Grapes.isEmpty(this.getParameter("name"))){
			return this.json(false,this.getMessageValue("global.name_not_empty"));
		}
		String uniqueValue = this.getParameter("name");
		keyword = new Keyword();
		keyword.setName(uniqueValue);
		keyword.setUrl(getParameter("url"));
		// A sort value that is not an integer falls back to Entity.SORT; time and userId are set
		// only here, so update keeps the creator's values.
		keyword.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));
		keyword.setTime(Dates.getTimeMillis());
		keyword.setUserId(getLoginUser().getId());
		keyword = keywordService.save(keyword);
		return this.json(true,this.getMessageValue("global.success"), keyword);
	}
	public String update(){
		if(Grapes.isEmpty(getParameter("id"))){
			return this.json(false, this.getMessageValue("global.id_not_empty"));
		}
		if(Grapes.isEmpty(this.getParameter("name"))){
			return this.json(false,this.getMessageValue("global.name_not_empty"));
		}
		String uniqueValue = this.getParameter("name");
		keyword = keywordService.get(this.id);
		if(keyword == null){
			return this.json(false, this.getMessageValue("global.data_not_exist"));
		}
		keyword.setName(uniqueValue);
		keyword.setUrl(getParameter("url"));
		keyword.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));
		keywordService.update(keyword);
		return this.json(true,this.getMessageValue("global.success"), keyword);
	}
}
