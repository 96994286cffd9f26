/*
 * Admin actions for content models: view, edit and list prepare request attributes, delete removes
 * models whose isSystem is 0, and save and update both go through saveModel, which answers with
 * JSON and creates or updates by the submitted id.
 */
package cms.action.admin;

import cms.entity.Model;
import cms.service.ModelService;

import fire.FireImpl;
import fire.entity.Entity;

import grapes.Dates;
import grapes.Grapes;

import java.util.Map;

import ixnolia.action.admin.BaseAdmin;

public class ModelAction extends BaseAdmin{
	
	private ModelService modelService = (ModelService) FireImpl.getServiceImpl("cms", "modelServiceImpl");
	
	private Model model;
	
	public String view(){
		if(Grapes.isEmpty(getParameter("id"))){
			this.addActionError(this.getMessageValue("global.id_not_empty"));
			return "error";
		}
		model = modelService.get(this.id);
		if(model == null){
			this.addActionError(this.getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("model", model);
		return "view";
	}
	
	public String add(){
		return "input";
	}
	
	public String edit(){
		if(Grapes.isEmpty(getParameter("id"))){
			this.addActionError(this.getMessageValue("global.id_not_empty"));
			return "error";
		}
		model = modelService.get(this.id);
		if(model == null){
			this.addActionError(this.getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("model", model);
		return "input";
	}
	
	@SuppressWarnings("rawtypes")
	public String list(){
		Map queryMap = getParameterMap(false);
		queryMap.put("orderBy", "sort");
		// The order value also names time desc after asc, a second sort key behind sort.
		queryMap.put("order", " asc, time desc");
		pager = modelService.findPager(queryMap, pager);
		setAttribute("pager", pager);
		return "list";
	}
	
	public String delete(){
		for(String id : this.ids){
			model = modelService.get(id);
			// Models with isSystem other than 0, and ids with no stored model, are skipped without
			// an error, and the view still gets success.
			if(model != null && model.getIsSystem() == 0){
				modelService.delete(id);
			}
		}
		return "success";
	}
	
	public String save(){
		return saveModel();
	}
	public String update(){
		return saveModel();
	}
	private String saveModel(){
		boolean isUpdate = false;
		Map jsonMap = null;
		if(Grapes.isEmpty(getParameter("name"))){
			return this.json(false,this.getMessageValue("global.name_not_empty"));
		}
		String name = getParameter("name");
		
		// The id comes from the client rather than being generated: an id with no stored model
		// creates one under that id, and an existing id overwrites that model's fields.
		if(Grapes.isEmpty(getParameter("id"))){
			return this.json(false, this.getMessageValue("global.id_not_empty"));
		}
		model = modelService.get(this.id);
		if(model == null){
			model = new Model();
		}else{
			isUpdate = true;
		}
		model.setId(getParameter("id"));
		model.setName(name);
		model.setDescription(getParameter("description"));
		model.setTemplate(getParameter("template"));
		// Missing or non-integer flags default to 0, release to 0L and sort to Entity.SORT, so an
		// update that omits one of these fields resets it.
		model.setIsTemplate(Grapes.isInteger(getParameter("isTemplate"), 0));
		model.setIsSystem(Grapes.isInteger(getParameter("isSystem"), 0));
		model.setIsDisabled(Grapes.isInteger(getParameter("isDisabled"), 0));
		model.setTemplate(getParameter("template"));
		model.setRelease(Grapes.isLong(getParameter("release"), 0L));
		model.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));
		if(isUpdate){
			modelService.update(model);
		}else{
			// Creation time is set only on a new model; updates keep the stored time.
			model.setTime(Dates.getTimeMillis());
			model = modelService.save(model);
		}
		return this.json(true,this.getMessageValue("global.success"), model);
	}
}
