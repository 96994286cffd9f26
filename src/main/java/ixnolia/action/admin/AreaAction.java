/*
 * Maintains the area tree through JSON calls from a tree view. listJSON() returns the children of
 * the area named by id, or the root areas; dropJSON() moves one area under a new parent;
 * updateJSON() creates one or many areas or edits one. dropJSON() and updateJSON() refuse a new
 * parent for which isSubtree returns true. The area rows in listJSON() and the updateJSON() reply
 * share the same keys.
 */
package ixnolia.action.admin;

import fire.FireImpl;
import fire.entity.Entity;

import grapes.Grapes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.action.Action;
import ixnolia.entity.Area;
import ixnolia.service.AreaService;

public class AreaAction extends BaseAdmin {
	/**
	 * Holds the area being listed, moved or edited; updateJSON() builds its reply from it.
	 */
	private Area currentArea;
	private AreaService areaService = (AreaService) FireImpl.getServiceImpl("areaServiceImpl");

	public String input() {
		return "input";
	}

	public String listJSON() { //地址管理左列列表
		List<Map<String, Object>> jsonList =  new ArrayList<Map<String, Object>>();
		List<Area> areaList = null;

		if (Grapes.isNotEmpty(id)) {
			currentArea = areaService.get(id);
		}

		// An empty or unknown id leaves currentArea null, so the root list is returned instead.
		if (currentArea != null) {
			areaList = areaService.getChildrenList(currentArea, false);
		} else {
			areaList = areaService.getRootList();
		}
		if (areaList != null) {
			Map<String, Object> jsonMap = null;
			for (Area area : areaList) {
				jsonMap = new HashMap<String, Object>();
				jsonMap.put("id", area.getId());
				jsonMap.put("pid", area.getParentId());
				jsonMap.put("name", area.getName());
				jsonMap.put("path", area.getPath());
				// Integer flags are turned into booleans for the tree view.
				jsonMap.put("isParent", Grapes.getBoolean(area.getIsParent()));
				jsonMap.put("isHide", Grapes.getBoolean(area.getIsHide()));
				jsonMap.put("sort", area.getSort());
				jsonMap.put("display", area.getDisplay());
				jsonMap.put("zipcode", area.getZipcode());
				jsonMap.put("telcode", area.getTelcode());
				jsonList.add(jsonMap);
			}
		}
		return json(jsonList);
	}

	public String choose() { //选择地区
		if (Grapes.isNotEmpty(this.getParameter("pid"))) {
			setAttribute("tree", areaService.get(this.getParameter("pid")));
		}
		return "choose";
	}

	public String delete() { //删除地区
		// Deletes by the inherited id with no existence check; it always returns "success".
		areaService.delete(id);
		return "success";
	}

	public String dropJSON() { //拖动地区
		if (Grapes.isEmpty(this.getParameter("id")) || Grapes.isEmpty(this.getParameter("pid"))) {
			return json(Action.Status.FALSE, this.getMessageValue("global.parameter_error"));
		}

		currentArea = areaService.get(id);
		if (currentArea == null) {
			return json(Action.Status.FALSE, this.getMessageValue("global.data_not_exist"));
		}
		// The new parent is looked up by "pid"; a true isSubtree result rejects the move before
		// anything changes.
		if (isSubtree(areaService.get(this.getParameter("pid")))) {
			return json(Action.Status.FALSE, this.getMessageValue("global.parameter_error"));
		}
				
		// The raw "pid" value is stored as the parent id.
		currentArea.setParentId(this.getParameter("pid"));
		areaService.update(currentArea);

		return json(Action.Status.TRUE, this.getMessageValue("global.success"));
	}

	public String updateJSON() { //修改地区
		String name = null;
		String parentId = null;
		int isHide = 0;
		int sort = Entity.SORT;
		String display = null;
		String zipcode = null;
		String telcode = null;
		String result = null;
		boolean status = false;
		Map<String, Object> jsonMap = null;

		if (Grapes.isEmpty(this.getParameter("name"))) {
			result = this.getMessageValue("global.name_not_empty");
		} else {
			sort = Grapes.isInteger(this.getParameter("sort"), Entity.SORT);
			if (Grapes.isEmpty(this.getParameter("id"))) {
				String[] names = null;
				name = this.getParameter("name");

				// A comma after the first character selects comma splitting, otherwise whitespace,
				// e.g. "North,South" and "North South" both give two areas while "North" gives
				// one.
				if (name.indexOf(",") > 0) { //判断是否为多个以逗号分隔的数据
					names = name.split(",");
				} else {			
					names = name.split("\\s+");
				}
				if (Grapes.isNotEmpty(names)) {
					for (int i = 0; i < names.length; i++) {
						// Each name becomes its own area with the same parent and fields;
						// currentArea ends as the last one saved, so the reply describes only that
						// area.
						currentArea = new Area();
						parentId = this.getParameter("parentId");
						
						currentArea.setParentId(parentId);
						currentArea.setName(names[i]);				
						isHide = Grapes.isInteger(this.getParameter("isHide"), 0);
						currentArea.setIsHide(isHide);
						currentArea.setSort(sort);
						display = this.getParameter("display");
						currentArea.setDisplay(display);
						zipcode = this.getParameter("zipcode");
						currentArea.setZipcode(zipcode);
						telcode = this.getParameter("telcode");
						currentArea.setTelcode(telcode);
						currentArea = areaService.save(currentArea);
					}
					result = this.getMessageValue("global.success");
					status = true;
				} else {
					result = this.getMessageValue("global.name_not_empty");
				}
			} else {
				currentArea = areaService.get(id);
				// Editing rejects a new parent for which isSubtree returns true and leaves the
				// area unchanged.
				if (currentArea != null && isSubtree(areaService.get(this.getParameter("parentId")))) {
					result = this.getMessageValue("global.parameter_error");
				} else if (currentArea != null) {
					parentId = this.getParameter("parentId");
					currentArea.setParentId(parentId);
					name = this.getParameter("name");
					currentArea.setName(name);
					isHide = Grapes.isInteger(this.getParameter("isHide"), 0);
					currentArea.setIsHide(isHide);
					currentArea.setSort(sort);
					display = this.getParameter("display");
					currentArea.setDisplay(display);
					zipcode = this.getParameter("zipcode");
					currentArea.setZipcode(zipcode);
					telcode = this.getParameter("telcode");
					currentArea.setTelcode(telcode);

					areaService.update(currentArea);
					result = this.getMessageValue("global.success");
					status = true;
				} else {
					result = this.getMessageValue("global.data_not_exist");
				}
			}

			// The reply carries area data only on success; on failure it holds just the status and
			// message.
			if (currentArea != null && status) {
				jsonMap = new HashMap<String, Object>();
				jsonMap.put("id", currentArea.getId());
				jsonMap.put("pid", currentArea.getParentId());
				jsonMap.put("name", currentArea.getName());
				jsonMap.put("path", currentArea.getPath());
				jsonMap.put("isParent", Grapes.getBoolean(currentArea.getIsParent()));
				jsonMap.put("isHide", Grapes.getBoolean(currentArea.getIsHide()));
				jsonMap.put("sort", currentArea.getSort());
				jsonMap.put("display", currentArea.getDisplay());
				jsonMap.put("zipcode", currentArea.getZipcode());
				jsonMap.put("telcode", currentArea.getTelcode());
			}
		}
		return json(status, result, jsonMap);
	}

}
