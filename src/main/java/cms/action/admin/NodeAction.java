/*
 * Admin actions for the node tree, where each node has a parent, an alias, URL rules, a template
 * and a map of model names to values. listJSON, save and update send nodes to the client in the
 * same map of id, pid, isParent, name, path, isHide and sort, so the three should stay in step.
 * Alias availability is checked through nodeService.isAlias on save, update, move and the
 * standalone alias check. Deleting a node marks its contents removed through contentService, and
 * update can push URL rules, models and template down to child nodes.
 */
package cms.action.admin;

import cms.entity.Content;
import cms.entity.Model;
import cms.entity.Node;
import cms.entity.NodeAllow;
import cms.service.ContentService;
import cms.service.ModelService;
import cms.service.NodeAllowService;
import cms.service.NodeService;

import fire.FireImpl;
import fire.entity.Entity;

import grapes.Grapes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ixnolia.action.Action;
import ixnolia.action.admin.BaseAdmin;

public class NodeAction extends BaseAdmin{
	
	private NodeService nodeService = (NodeService) FireImpl.getServiceImpl("cms", "nodeServiceImpl");
	private ContentService contentService = (ContentService) FireImpl.getServiceImpl("cms", "contentServiceImpl");
	private NodeAllowService nodeAllowService = (NodeAllowService) FireImpl.getServiceImpl("cms", "nodeAllowServiceImpl");
	private ModelService modelService = (ModelService) FireImpl.getServiceImpl("cms", "modelServiceImpl");
	
	private Node currentNode;
	
	public String add(){
		// The add and edit forms both list the models from modelService.getList(0) so the node's
		// model map can be chosen.
		List<Model> modelList = modelService.getList(0);
		setAttribute("modelList", modelList);
		setAttribute("node", new Node());
		return "input";
	}
	public String edit(){
		if(Grapes.isEmpty(getParameter("id"))){
			this.addActionError(this.getMessageValue("global.id_not_empty"));
			return "error";
		}
		currentNode = nodeService.get(this.id);
		if(currentNode == null){
			this.addActionError(this.getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("node", currentNode);
		List<Model> modelList = modelService.getList(0);
		setAttribute("modelList", modelList);
		return "input";
	}

	public String listJSON(){
		List<Node> nodeList = null;
		List<Map<String, Object>> treeList = new ArrayList<Map<String, Object>>();
		Map<String, Object> nodeMap = null;
		if(Grapes.isNotEmpty(this.id)){
			currentNode = nodeService.get(this.id);
		}
		// With an id that matches a node the response holds that node's children from
		// getChildrenList(node, false); with no id, or one that matches nothing, it holds the root
		// nodes.
		nodeList = (currentNode != null) ? nodeService.getChildrenList(currentNode, false) : nodeService.getRootList();
		if(nodeList != null){
			String model = getParameter("model"); //模型
			String genre = Grapes.isEmpty(getParameter("genre")) ? Node.GENRE_ALLOW : getParameter("genre"); //类型
			// The login admin's NodeAllow record supplies the node ids this admin may use; with no
			// record the list stays null and, under the allow genre, only a platform admin sees
			// nodes.
			NodeAllow nallow = nodeAllowService.get(getLoginAdmin().getId());
			List<String> nodeIdsList = null;
			if(nallow != null){
				nodeIdsList = Grapes.splitList(nallow.getNodeIds());
			}
			for(Node tree : nodeList){
				// The model filter applies only to nodes with isParent 0, so parent nodes stay in
				// the list even when none of their models match.
				if(tree.getIsParent().intValue() == 0 && Grapes.isNotEmpty(model)){
					if(Grapes.indexOf(tree.getModel(), model) < 0){
						continue;
					}
				}
				// Genre defaults to allow. All returns every node, contribute returns nodes whose
				// isContribute is not 0, and allow returns permitted nodes, or every node for a
				// platform admin. A genre equal to none of these constants adds nothing, so the
				// list comes back empty.
				if(Node.GENRE_ALL.equals(genre)
					|| (Node.GENRE_CONTRIBUTE.equals(genre) && tree.getIsContribute().intValue() != 0)
					|| (!Node.GENRE_CONTRIBUTE.equals(genre) && Node.GENRE_ALLOW.equals(genre) && (this.getPlatAdmin() || (nodeIdsList != null && nodeIdsList.contains(tree.getId()))))){
					nodeMap = new HashMap<String, Object>();
					nodeMap.put("id", tree.getId());
					nodeMap.put("pid", tree.getParentId());
					nodeMap.put("isParent", Grapes.getBoolean(tree.getIsParent()));
					nodeMap.put("name", tree.getName());
					nodeMap.put("path", tree.getPath());
					nodeMap.put("isHide", tree.getIsHide());
					nodeMap.put("sort", tree.getSort());
					treeList.add(nodeMap);
				}
			}
		}
		return json(treeList);
	}
	
	public String list(){
		return "list";
	}

	public String choose(){
		if(Grapes.isNotEmpty(getParameter("pid"))){
			setAttribute("tree", nodeService.get(this.getParameter("pid")));
		}
		return "choose";
	}
	
	public String delete(){
		for(String id : ids){
			// Unknown ids are skipped. Contents under the ids from getIdChildids are set to
			// STATUS_REMOVE, not deleted, before the node itself is deleted.
			Node node = nodeService.get(id);
			if(node != null){
				contentService.updateStatus(node.getIdChildids(), Content.STATUS_REMOVE);
				nodeService.delete(node);
			}
		}
		return "success";
	}
	public String dropJSON(){
		if(Grapes.isEmpty(getParameter("id")) || Grapes.isEmpty(getParameter("pid"))){
			return this.json(Action.Status.FALSE, this.getMessageValue("global.parameter_error"));
		}
		currentNode = nodeService.get(this.id);
		if(currentNode == null){
			return this.json(Action.Status.FALSE, this.getMessageValue("global.data_not_exist"));
		}else if(!nodeService.isAlias(this.id, getParameter("pid"), currentNode.getAlias())){
			return this.json(Action.Status.FALSE, this.getMessageValue("cms.alias_unavailable"));
		}
		currentNode.setParentId(getParameter("pid"));
		// Only parentId changes here; the node is written with updates, the same call update uses
		// for the edited node.
		nodeService.updates(currentNode);
		return this.json(Action.Status.TRUE, this.getMessageValue("global.success"));
	}

	public String save(){
		boolean isOK = false;
		String info = null;
		Map<String, Object> nodeMap = null;
		// Errors accumulate instead of returning at the first one, so the JSON message lists every
		// problem, joined by Grapes.unsplit.
		if(Grapes.isEmpty(getParameter("name"))){
			this.addActionError(this.getMessageValue("global.name_not_empty"));
		}
		if(Grapes.isEmpty(getParameter("alias"))){
			this.addActionError(this.getMessageValue("cms.alias_not_empty"));
		}
		// No node id is passed because the node does not exist yet; this check runs even when
		// alias is empty.
		if(!nodeService.isAlias(null, getParameter("parentId"), getParameter("alias"))){
			this.addActionError(this.getMessageValue("cms.alias_unavailable"));
		}
		if(this.getActionErrors().isEmpty()){
			currentNode = new Node();
			currentNode.setParentId(getParameter("parentId"));
			currentNode.setName(getParameter("name"));
			currentNode.setThumb(getParameter("thumb"));
			currentNode.setUrl(getParameter("url"));
			currentNode.setAlias(getParameter("alias"));
			currentNode.setTags(getParameter("tags"));
			currentNode.setDescription(getParameter("description"));
			currentNode.setIsHide(Grapes.isInteger(getParameter("isHide"), 0));
			currentNode.setModelMap(this.getModelMap());
			currentNode.setTemplate(getParameter("template"));
			currentNode.setUrlRule(getParameter("urlRule"));
			currentNode.setUrlRuleShow(getParameter("urlRuleShow"));
			currentNode.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));
			// The node returned by save is used for the response, so id, path and isParent reflect
			// what the service stored.
			currentNode = nodeService.save(currentNode);
			isOK = true;
			nodeMap = new HashMap<String, Object>();
			nodeMap.put("id", currentNode.getId());
			nodeMap.put("pid", currentNode.getParentId());
			nodeMap.put("isParent", Grapes.getBoolean(currentNode.getIsParent()));
			nodeMap.put("name", currentNode.getName());
			nodeMap.put("path", currentNode.getPath());
			nodeMap.put("isHide", currentNode.getIsHide());
			nodeMap.put("sort", currentNode.getSort());
			info = this.getMessageValue("global.success");
		}else{
			info = Grapes.unsplit(this.getActionErrors());
		}
		return this.json(isOK, info, nodeMap);
	}
	public String update(){
		boolean isOK = false;
		String info = null;
		Map<String, Object> nodeMap = null;
		if(Grapes.isEmpty(getParameter("id"))){
			this.addActionError(this.getMessageValue("global.id_not_empty"));
		}
		if(Grapes.isEmpty(getParameter("name"))){
			this.addActionError(this.getMessageValue("global.name_not_empty"));
		}
		if(Grapes.isEmpty(getParameter("alias"))){
			this.addActionError(this.getMessageValue("cms.alias_not_empty"));
		}
		// The alias test runs only when the node is found, so an unknown id reports data_not_exist
		// without an alias error as well.
		currentNode = nodeService.get(this.id);
		if(currentNode == null){
			this.addActionError(this.getMessageValue("global.data_not_exist"));
		}else if(!nodeService.isAlias(this.id, getParameter("parentId"), getParameter("alias"))){
			this.addActionError(this.getMessageValue("cms.alias_unavailable"));
		}
		if(this.getActionErrors().isEmpty()){
			currentNode.setParentId(getParameter("parentId"));
			currentNode.setName(getParameter("name"));
			currentNode.setThumb(getParameter("thumb"));
			currentNode.setUrl(getParameter("url"));
			currentNode.setAlias(getParameter("alias"));
			currentNode.setTags(getParameter("tags"));
			currentNode.setDescription(getParameter("description"));
			currentNode.setIsHide(Grapes.isInteger(getParameter("isHide"), 0));
			currentNode.setModelMap(this.getModelMap());
			currentNode.setTemplate(getParameter("template"));
			currentNode.setUrlRule(getParameter("urlRule"));
			currentNode.setUrlRuleShow(getParameter("urlRuleShow"));
			currentNode.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));
			nodeService.updates(currentNode);
			isOK = true;
			// Each inherit value copies one setting from this node to each node that
			// getChildrenList(currentNode, true, true) returns: rule copies urlRule, ruleshow
			// urlRuleShow, model the model map, template the template. For example inherit=rule
			// and inherit=template change those two and leave the children's models and
			// urlRuleShow as they were.
			String[] inherits = this.getParameterValues("inherit");
			if (Grapes.isNotEmpty(inherits)) {
				List<String> inheritList = Arrays.asList(inherits);
				List<Node> childNodeList = nodeService.getChildrenList(currentNode, true, true);
				if (Grapes.isNotEmpty(childNodeList)) {
					for (Node child : childNodeList) {
						if (inheritList.contains("rule")) {
							child.setUrlRule(currentNode.getUrlRule());
						}
						if (inheritList.contains("ruleshow")) {
							child.setUrlRuleShow(currentNode.getUrlRuleShow());
						}
						if (inheritList.contains("model")) {
							child.setModelMap(currentNode.getModelMap());
						}
						if (inheritList.contains("template")) {
							child.setTemplate(currentNode.getTemplate());
						}
						// Children are written one at a time with update, after this node has
						// already been written with updates.
						nodeService.update(child);
					}
				}
			}
			nodeMap = new HashMap<String, Object>();
			nodeMap.put("id", currentNode.getId());
			nodeMap.put("pid", currentNode.getParentId());
			nodeMap.put("isParent", Grapes.getBoolean(currentNode.getIsParent()));
			nodeMap.put("name", currentNode.getName());
			nodeMap.put("path", currentNode.getPath());
			nodeMap.put("isHide", currentNode.getIsHide());
			nodeMap.put("sort", currentNode.getSort());
			info = this.getMessageValue("global.success");
		}else{
			info = Grapes.unsplit(this.getActionErrors());
		}
		return this.json(isOK, info, nodeMap);
	}
	public String isNodeAliasJSON(){
		Node node = null;
		String alias = null;
		if(Grapes.isEmpty(getParameter("alias"))){
			return this.json(Action.Status.FALSE, this.getMessageValue("global.json_value_not_empty"));
		}
		// The alias is URL-decoded before the check, while save and update check the raw
		// parameter.
		alias = Grapes.urlDecode(getParameter("alias"));
		if(!nodeService.isAlias(this.id, getParameter("parentId"), alias)){
			return this.json(Action.Status.FALSE, this.getMessageValue("cms.alias_unavailable"));
		}
		return this.json(Action.Status.TRUE, this.getMessageValue("global.json_success"));
	}
	
	/**
	 * Builds the model map from the multi-valued models parameter, each name mapped to the request
	 * parameter of the same name; for models=article&models=photo with article=a.html and
	 * photo=p.html the map is {article=a.html, photo=p.html}. LinkedHashMap keeps the submitted
	 * order, a repeated name keeps one entry at its first position, and no models yields an empty
	 * map, never null.
	 */
	private Map<String, String> getModelMap(){
		Map<String, String> modelMap = new LinkedHashMap<String, String>();
		String[] model = this.getParameterValues("models");
		if(Grapes.isNotEmpty(model)){
			for(String md : model){
				modelMap.put(md, this.getParameter(md));
			}
			return modelMap;
		}
		return modelMap;
	}
}
