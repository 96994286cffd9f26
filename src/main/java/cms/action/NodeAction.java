/*
 * Shows a public node page and counts its page views. execute loads the node, rejects hidden
 * nodes, may redirect by domain settings and renders the node's own template. update raises the pv
 * counter through JSON. end adds the model map to every response except update's.
 */
package cms.action;

import cms.entity.Node;
import cms.service.NodeService;

import fire.FireImpl;

import grapes.Grapes;

import ixnolia.action.Action;

public class NodeAction extends BaseView {
	private Node node;

	private NodeService nodeService=(NodeService)FireImpl.getServiceImpl("cms","nodeServiceImpl");

	@Override
	protected void end() {
		// update answers only with JSON, so it skips the model map lookup.
		if(!"update".equalsIgnoreCase(this.getActionUri().getMethodName())){
			setAttribute("model", this.getModelMap());
		}
		super.end();
	}

	public String execute() {
		if (Grapes.isEmpty(id)) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		node = nodeService.get(id);
		if (node == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		if (Grapes.getBoolean(node.getIsHide())) {
			addActionError(getMessageValue("cms.node_is_disabled"));
			return "error";
		}
		// When cms.domain@status is on and the request is not forwarded, a node whose parent id is
		// in cms.domain.parent redirects to cms.domain.redirect. Each ${alias} there is replaced
		// by the node alias, for example "/${alias}/" with alias "news" gives "/news/".
		if (Grapes.isBoolean(getConfig("cms.domain@status"), false)&&!isForward()) {
			String p = getConfig("cms.domain.parent");
			String r = getConfig("cms.domain.redirect");
			if (Grapes.isNotEmpty(p) && Grapes.isNotEmpty(r)) {
				if (Grapes.inArray(p,node.getParentId())!=-1) {
					return 	redirect(r.replaceAll("\\$\\{alias\\}",node.getAlias()));
				}
			}
		}
		setAttribute("node", node);
		setTemplate(node.getTemplate());
		return "html";
	}

	public String update(){
		if(Grapes.isEmpty(getParameter("id"))){
			return json(Action.Status.FALSE, getMessageValue("global.id_not_empty"));
		}
		if(Grapes.isEmpty(getParameter("genre"))){
			return json(Action.Status.FALSE, getMessageValue("global.parameter_not_empty"));
		}
		// The check reads the id parameter, but the lookup uses the id field.
		node=nodeService.get(id);
		if(node==null){
			return json(Action.Status.FALSE, getMessageValue("global.data_not_exist"));
		}
		Integer value=0;
		// Only genre "pv" is accepted. The reply carries the new count, for example pv 41 becomes
		// 42.
		if("pv".equals(getParameter("genre"))){
			value=node.getPv()+1;
			node.setPv(value);
			nodeService.update(node);
		}else{
			return json(Action.Status.FALSE, getMessageValue("global.parameter_error"));
		}
		return json(Action.Status.TRUE, getMessageValue("global.success"),value);
	}
}
