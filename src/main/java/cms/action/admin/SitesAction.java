/*
 * Admin actions for site groups, each stored as a node under the parent node ids set in the config
 * key cms.domain.parent. The begin hook runs before every action and stops it with an error unless
 * cms.domain@status is true and that parent key is set, and it also puts the parent nodes in the
 * view. Edit loads a node, its first listed child and the models; update saves the node, passes
 * its hidden flag, model map and the nodeTemp template down to its children, and answers with
 * JSON. Delete first marks the content under each node as removed, then deletes the node.
 */
package cms.action.admin;

import cms.entity.Content;
import cms.entity.Node;
import cms.service.ContentService;
import cms.service.ModelService;
import cms.service.NodeService;

import fire.FireImpl;
import fire.entity.Entity;

import grapes.Grapes;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ixnolia.action.admin.BaseAdmin;

/**
 * 网站分组
 */
public class SitesAction extends BaseAdmin {

	/**
	 * Node loaded by the current action, reused per item in the status loop.
	 */
	private Node currentNode;

	private NodeService nodeService = (NodeService) FireImpl
			.getServiceImpl("cms", "nodeServiceImpl");
	
	private ContentService contentService = (ContentService) FireImpl.getServiceImpl("cms","contentServiceImpl");
	
	private ModelService modelService = (ModelService) FireImpl.getServiceImpl("cms","modelServiceImpl");
	

	@Override
	protected boolean begin() {
		boolean flag = super.begin();
		if (!flag) return flag;
		
		// The fallback passed is false, so a missing setting leaves the whole group feature off.
		if (!Grapes.isBoolean(getConfig("cms.domain@status"),false)) {
			addActionError(getMessageValue("cms.group_is_disabled"));
			return false;
		}
		
		String parentId = getConfig("cms.domain.parent");
		if (Grapes.isEmpty(parentId)) {
			addActionError(getMessageValue("cms.group_parent_not_define"));
			return false;
		}
		// Every action gets this parentList attribute, since begin runs before each of them.
		List<Node> parents = nodeService.getIdsList(parentId);
		setAttribute("parentList", parents);
		
		return true;
	}

	public String edit() {
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		currentNode = nodeService.get(id);
		if (null == currentNode) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("node", currentNode);
		
		// Only the first element of the returned list reaches the view, as the single attribute
		// children.
		List<Node> children = nodeService.getChildrenList(currentNode, true, true, 1);
		if (Grapes.isNotEmpty(children)) {
			setAttribute("children", children.get(0));
		}
		
		setAttribute("modelList", modelService.getList( Integer.valueOf(0) ));
		
		return "input";
	}

	public String list() {
		Map<String, String> conditions = getParameterMap(false);
		// Set after reading the request, so any parentId parameter is replaced and the list stays
		// within the configured parents.
		conditions.put("parentId", getConfig("cms.domain.parent"));
		pager = nodeService.findPager(conditions, pager);
		setAttribute("pager", pager);
		return "list";
	}

	public String delete() {
		Node node;
		
		for ( String id : ids ) {
			node = nodeService.get(id);
			if (null == node) continue;
			//清理当前节点所有内容
			contentService.updateStatus(node.getIdChildids(), Content.STATUS_REMOVE);
			
			nodeService.delete(node);
		}
		return "success";
	}

	public String status() {
		Integer status = Grapes.isInteger(getParameter("status"),
				1);
		for (String id : ids) {
			currentNode = nodeService.get(id);
			if (currentNode == null)
				continue;
			
			// The node is saved first, then each child in the list gets the same hidden flag and
			// is saved on its own.
			currentNode.setIsHide(status);
			nodeService.update(currentNode);//自身更新
			
			List<Node> children = nodeService.getChildrenList(currentNode, true, true);
			if (Grapes.isNotEmpty(children)) {
				for (Node child : children) {
					child.setIsHide(currentNode.getIsHide());
					nodeService.update(child);
				}
			}		
		}
		return "success";
	}

	public String update() {
		boolean success = false;
		String message = null;
		Map<String,Object> map = null;
		
		// Checks collect errors instead of returning early, so one reply can list several problems
		// joined by Grapes.unsplit.
		if (Grapes.isEmpty(getParameter("id"))) { addActionError(getMessageValue("global.id_not_empty")); }
		if (Grapes.isEmpty(getParameter("name"))) { addActionError(getMessageValue("global.name_not_empty")); }
		if (Grapes.isEmpty(getParameter("alias"))) { addActionError(getMessageValue("cms.alias_not_empty")); }
		currentNode = nodeService.get(id);
		if (null == currentNode) {
			addActionError(getMessageValue("global.data_not_exist"));
		} else {
			// The alias check runs only when the node exists, using the submitted parentId and
			// alias with the node id.
			if ( !nodeService.isAlias(id, getParameter("parentId"), getParameter("alias")) ) {
				addActionError(getMessageValue("cms.alias_unavailable"));
			}
		}
		if (getActionErrors().isEmpty()) {
			currentNode.setParentId(getParameter("parentId"));
			currentNode.setName(getParameter("name"));
			currentNode.setThumb(getParameter("thumb"));
			currentNode.setUrl(getParameter("url"));
			currentNode.setAlias(getParameter("alias"));
			currentNode.setTags(getParameter("tags"));
			currentNode.setDescription(getParameter("description"));
			// The hidden flag falls back to 0, the fallback passed to Grapes.isInteger, when
			// absent or not a number.
			currentNode.setIsHide(Grapes.isInteger(getParameter("isHide"), 0));		
			currentNode.setModelMap(buildModelMap());
			currentNode.setTemplate(getParameter("template"));
			currentNode.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));
			nodeService.updates(currentNode);
			
			success = true;
			
			List<Node> children = nodeService.getChildrenList(currentNode, true, true);
			if (Grapes.isNotEmpty(children)) {
				for (Node node : children) {
					node.setIsHide(currentNode.getIsHide());
					node.setModelMap(currentNode.getModelMap());
					// Children take their template from nodeTemp, not from the node's own template
					// parameter.
					node.setTemplate(getParameter("nodeTemp"));
					nodeService.update(node);
				}
			}

			// This map carries the node's id, parent id, isParent, name, path, hidden flag and
			// sort back to the caller.
			map = new HashMap<String, Object>();
			map.put("id", currentNode.getId());
			map.put("pid", currentNode.getParentId());
			map.put("isParent", Grapes.getBoolean(currentNode.getIsParent()));
			map.put("name", currentNode.getName());
			map.put("path", currentNode.getPath());
			map.put("isHide", currentNode.getIsHide());
			map.put("sort", currentNode.getSort());

			message = getMessageValue("global.success");		
		} else {
			message = Grapes.unsplit(getActionErrors());
		}
		
		return json(success, message, map);
	}
	
	/**
	 * Each value of the models parameter is a key, and the parameter with that name is its value;
	 * for models=[a,b] with a=x and b=y this gives {a=x, b=y} in that order. It returns an empty
	 * map when no models are sent.
	 */
	private Map<String, String> buildModelMap() {
		Map<String, String> modelMap = new LinkedHashMap<String, String>();
		
		String[] models = getParameterValues("models");
		if (Grapes.isNotEmpty(models)) {
			for (String id : models) {
				modelMap.put(id, getParameter(id));
			}
			return modelMap;
		}
		return modelMap;
	}
	
}
