/*
 * Admin request handlers for ad areas. The view, add and edit handlers put an area into the
 * "adarea" attribute for a page. The list handler fills the inherited pager, and save and update
 * check the name and answer in JSON. The delete handler removes each area's ads before removing
 * the area itself.
 */
package cms.action.admin;

import cms.entity.Adarea;
import cms.service.AdService;
import cms.service.AdareaService;

import fire.FireImpl;

import grapes.Grapes;

import ixnolia.action.admin.BaseAdmin;

public class AdareaAction extends BaseAdmin {

	private Adarea adarea;
	private AdareaService adareaService = (AdareaService) FireImpl.getServiceImpl("cms", "adareaServiceImpl");
	private AdService adService = (AdService) FireImpl.getServiceImpl("cms", "adServiceImpl");

	/**
	 * Read-only counterpart of edit; it differs only in the view name returned.
	 */
	public String view(){
		if(Grapes.isEmpty(getParameter("id"))){
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		adarea = adareaService.get(id);
		if(adarea==null){
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("adarea", adarea);
		return "view";
	}
	
	public String add(){
		// A blank area is supplied so the shared input form has an object to bind to.
		setAttribute("adarea", new Adarea());
		return "input";
	}
	
	public String edit(){
		if(Grapes.isEmpty(getParameter("id"))){
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		adarea = adareaService.get(id);
		if(adarea==null){
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("adarea", adarea);
		return "input";
	}
	
	public String list(){
		pager = adareaService.findPager(getParameterMap(false), pager);
		setAttribute("pager", pager);
		return "list";
	}

	/**
	 * Each selected id is processed on its own: the ads listed for that area are deleted first,
	 * then the area, so no ad is left pointing at a removed area.
	 */
	public String delete(){
		int len = ids.length;
		for(int i = 0; i < len; i++){
			adService.delete(adService.getAdareaList(ids[i]));
			adareaService.delete(ids[i]);
		}
		return "success";
	}
	
	/**
	 * Only the name is required; the other fields are copied straight from the request.
	 */
	public String save(){
		String name = null;
		if(Grapes.isEmpty(getParameter("name"))){
			return json(false, getMessageValue("global.name_not_empty"));
		}else{
			name = getParameter("name");
		}
		adarea = new Adarea();
		adarea.setName(name);
		adarea.setDescription(getParameter("description"));
		adarea.setWidth(Grapes.isInteger(getParameter("width"), 0));
		adarea.setHeight(Grapes.isInteger(getParameter("height"), 0));
		adarea.setTemplate(getParameter("template"));
		adarea.setStatus(Grapes.isInteger(getParameter("status"), 0));
		adarea = adareaService.save(adarea);
		return json(true, getMessageValue("global.success"), adarea);
	}
	
	public String update(){
		String name = null;
		if(Grapes.isEmpty(getParameter("name"))){
			return json(false, getMessageValue("global.name_not_empty"));
		}else{
			name = getParameter("name");
		}
		// Name is checked before id, so a request missing both reports the name error.
		if(Grapes.isEmpty(getParameter("id"))){
			return json(false, getMessageValue("global.id_not_empty"));
		}
		adarea = adareaService.get(id);
		if(adarea==null){
			return json(false, getMessageValue("global.data_not_exist"));
		}
		// All fields are replaced from the request, including ones absent from it.
		adarea.setName(name);
		adarea.setDescription(getParameter("description"));
		adarea.setWidth(Grapes.isInteger(getParameter("width"), 0));
		adarea.setHeight(Grapes.isInteger(getParameter("height"), 0));
		adarea.setTemplate(getParameter("template"));
		adarea.setStatus(Grapes.isInteger(getParameter("status"), 0));
		adareaService.update(adarea);
		return json(true, getMessageValue("global.success"), adarea);
	}
	
}
