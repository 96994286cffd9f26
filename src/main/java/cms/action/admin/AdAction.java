/*
 * Admin request handlers for ads, each tied to an ad area. The add and edit handlers load the area
 * (and, for edit, the ad) into request attributes and return a view name. The list handler pages
 * ads through AdService and tags each row with where the current time falls in its start/end
 * window. The save and update handlers check request parameters, write through AdService and
 * answer with JSON. The request id, id array and pager are inherited from BaseAdmin.
 */
package cms.action.admin;

import cms.entity.Ad;
import cms.entity.Adarea;
import cms.service.AdService;
import cms.service.AdareaService;

import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;

import java.util.Map;

import ixnolia.action.admin.BaseAdmin;

@SuppressWarnings("rawtypes")
public class AdAction extends BaseAdmin{

	private Ad ad;
	private Adarea adarea;
	/**
	 * Both services are fetched from FireImpl by module "cms" and bean name when each action
	 * instance is created.
	 */
	private AdService adService = (AdService) FireImpl.getServiceImpl("cms", "adServiceImpl");
	private AdareaService adareaService = (AdareaService) FireImpl.getServiceImpl("cms", "adareaServiceImpl");
	
	/**
	 * Refuses to open the entry form without an existing area, so a new ad always starts from a
	 * known area.
	 */
	public String add(){
		if(Grapes.isEmpty(getParameter("adareaId"))){
			addActionError(getMessageValue("cms.adarea_not_empty"));
			return "error";
		}
		adarea = adareaService.get(getParameter("adareaId"));
		if(adarea==null){
			addActionError(getMessageValue("cms.adarea_not_exist"));
			return "error";
		}
		setAttribute("adarea", adarea);
		return "input";
	}
	
	public String edit(){
		if(Grapes.isEmpty(getParameter("id"))){
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		// The lookup uses the inherited id field, while the check above reads the raw "id" request
		// parameter.
		ad = adService.get(id);
		if(ad==null){
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("ad", ad);
		// The area comes from the ad's stored area id, not from the request.
		adarea = adareaService.get(ad.getAdareaId());
		setAttribute("adarea", adarea);
		return "input";
	}
	
	public String list(){
		// The area attribute is set only when the list is filtered by area.
		if(Grapes.isNotEmpty(getParameter("adareaId"))){
			setAttribute("adarea", adareaService.get(getParameter("adareaId")));
		}
		pager = adService.findPager(getParameterMap(false), pager);
		if(pager.getResults()!=null){
			Integer limit = 0;
			Long startTime,endTime,currTime;
			// The clock is read once, so every row is compared against the same instant.
			currTime = Dates.getTimeMillis();
			for(Object obj : pager.getResults()){
				Map<Object, Object> map = (Map)obj;
				limit = 0;
				startTime = (Long) map.get("startTime");
				endTime = (Long) map.get("endTime");
				// For example, with currTime 1000 and startTime 2000 the ad is not yet running and
				// limit is -1. A null bound is skipped, so a missing start or end leaves that side
				// open.
				if(Grapes.isNotEmpty(startTime) && currTime<startTime){
					limit = -1;
				}
				// This runs after the start check, so when both bounds are passed (start later
				// than end) the value 1 wins.
				if(Grapes.isNotEmpty(endTime) && currTime>endTime){
					limit = 1;
				}
				map.put("limit", limit);
			}
		}
		setAttribute("pager", pager);
		return "list";
	}

	public String delete(){
		// The whole selected id array goes to the service in one call.
		adService.delete(ids);
		return "success";
	}
	
	public String save(){
		String adareaId = null;
		String name = null;
		// Area id is checked before name, so a request missing both reports only the area error.
		if(Grapes.isEmpty(getParameter("adareaId"))){
			return json(false, getMessageValue("cms.adarea_not_empty"));
		}else{
			adareaId = getParameter("adareaId");
		}
		if(Grapes.isEmpty(getParameter("name"))){
			return json(false, getMessageValue("global.name_not_empty"));
		}else{
			name = getParameter("name");
		}
		ad = new Ad();
		ad.setName(name);
		ad.setAdareaId(adareaId);
		ad.setGenre(getParameter("genre"));
		ad.setFile(getParameter("file"));
		ad.setCode(getParameter("code"));
		ad.setUrl(getParameter("url"));
		ad.setStatus(Grapes.isInteger(getParameter("status"), 0));
		ad.setStartTime(Dates.parseLong(getParameter("startTime")));
		ad.setEndTime(Dates.parseLong(getParameter("endTime")));
		ad.setPv(Grapes.isInteger(getParameter("pv"), 0));
		ad.setClicks(Grapes.isInteger(getParameter("clicks"), 0));
		// The object returned by the service, not the one built here, becomes the JSON payload.
		ad = adService.save(ad);
		return json(true, getMessageValue("global.success"), ad);
	}
	
	public String update(){
		String adareaId = null;
		String name = null;
		if(Grapes.isEmpty(getParameter("adareaId"))){
			return json(false, getMessageValue("cms.adarea_not_empty"));
		}else{
			adareaId = getParameter("adareaId");
		}
		if(Grapes.isEmpty(getParameter("name"))){
			return json(false, getMessageValue("global.name_not_empty"));
		}else{
			name = getParameter("name");
		}
		// Id is checked only after area id and name, so those errors are reported first.
		if(Grapes.isEmpty(getParameter("id"))){
			return json(false, getMessageValue("global.id_not_empty"));
		}
		ad = adService.get(id);
		if(ad==null){
			return json(false, getMessageValue("global.data_not_exist"));
		}
		// Every field is overwritten from the request, so a parameter left out of the form
		// replaces the stored value.
		ad.setName(name);
		ad.setAdareaId(adareaId);
		ad.setGenre(getParameter("genre"));
		ad.setFile(getParameter("file"));
		ad.setCode(getParameter("code"));
		ad.setUrl(getParameter("url"));
		ad.setStatus(Grapes.isInteger(getParameter("status"), 0));
		ad.setStartTime(Dates.parseLong(getParameter("startTime")));
		ad.setEndTime(Dates.parseLong(getParameter("endTime")));
		ad.setPv(Grapes.isInteger(getParameter("pv"), 0));
		ad.setClicks(Grapes.isInteger(getParameter("clicks"), 0));
		adService.update(ad);
		return json(true, getMessageValue("global.success"), ad);
	}
	
}
