/*
 * Serves one published content item as an HTML page or as a print page, and also acts as a JSON
 * endpoint that reads or bumps its view, agree and disagree counters. execute and print both run
 * render, which validates the item, loads its node, area and department, picks a template and
 * links the previous and next items. update uses the same checkContent validation before touching
 * a counter. The area, department, node and content fields hold the objects loaded for the current
 * request.
 */
package cms.action;

import cms.entity.Content;
import cms.entity.Node;
import cms.service.ContentService;
import cms.service.NodeService;

import fire.FireImpl;

import grapes.Dates;
import grapes.Files;
import grapes.Grapes;

import ixnolia.action.Action;
import ixnolia.entity.Area;
import ixnolia.entity.Department;
import ixnolia.service.AreaService;
import ixnolia.service.DepartmentService;

/**
 * 内容展示
 * 
 */

public class ShowAction extends BaseView {
	/** 所属省区 */
	private Area area;
	/** 所属片区 */
	private Department department;
	/** 当前节点 */
	private Node node;
	/** 当前内容 */
	private Content content;

	private AreaService areaService;
	private DepartmentService departmentService;
	private NodeService nodeService;
	private ContentService contentService;

	/**
	 * Services are fetched by name from FireImpl; the two cms services pass an extra "cms"
	 * argument that the area and department lookups do not.
	 */
	public ShowAction() {
		areaService = (AreaService) FireImpl.getServiceImpl("areaServiceImpl");
		departmentService = (DepartmentService) FireImpl.getServiceImpl("departmentServiceImpl");
		nodeService = (NodeService) FireImpl.getServiceImpl("cms", "nodeServiceImpl");
		contentService = (ContentService) FireImpl.getServiceImpl("cms", "contentServiceImpl");
	}

	/**
	 * Normal page view: render with the template chosen from node and content.
	 */
	public String execute() {
		return render(false);
	}

	/**
	 * Same pipeline as execute, but the final template is swapped for its print sibling.
	 */
	public String print() {
		return render(true);
	}

	/**
	 * The read flag chooses between reporting and incrementing: with pv at 10, read=false stores
	 * and returns 11, while read=true returns 10 and writes nothing.
	 */
	public String update() {
		// 参数检查
		if (Grapes.isEmpty(getParameter("id"))) {
			return this.json(Action.Status.FALSE, this.getMessageValue("global.id_not_empty"));
		}
		if (Grapes.isEmpty(getParameter("genre"))) {
			return this.json(Action.Status.FALSE, this.getMessageValue("global.parameter_not_empty"));
		}
		// 读取内容
		boolean read = Grapes.getBoolean(getParameter("read"));

		// On failure checkContent has already queued an action error, which becomes the JSON
		// message, or an empty string if none was queued.
		this.content = contentService.get(id);
		if ("error".equals(checkContent(content))) {
			return this.json(Action.Status.FALSE, Grapes.isEmpty(this.getActionErrors()) ? "" : "" + this.getActionErrors());
		}
		// 数量处理
		Integer count = 0;
		if ("pv".equals(this.getParameter("genre"))) {
			count = content.getPv();
			if (!read) {
				count += 1;
				content.setPv(count);
				contentService.update(content);
			}
		}
		else if ("agree".equals(this.getParameter("genre"))) {
			count = content.getAgree();
			if (!read) {
				count += 1;
				content.setAgree(count);
				contentService.update(content);
			}
		}
		else if ("disagree".equals(this.getParameter("genre"))) {
			count = content.getDisagree();
			if (!read) {
				count += 1;
				content.setDisagree(count);
				contentService.update(content);
			}
		}
		else {
			// An unknown genre fails before any counter is read or written.
			return this.json(Action.Status.FALSE, this.getMessageValue("global.parameter_error"));
		}

		return this.json(Action.Status.TRUE, this.getMessageValue("global.success"), count);
	}

	/**
	 * Each failing check queues a message and returns "error" before any request attribute is set,
	 * so the template never sees a half-loaded page.
	 */
	private String render(boolean print) {
		boolean showMore = Grapes.isBoolean(getParameter("more"), false);

		String template = "";
		String morePageStr = "";
		Object pageLink = null;
		Object morePageLink = null;

		if (Grapes.isEmpty(this.getParameter("id"))) {
			this.addActionError(this.getMessageValue("global.id_not_empty"));
			return "error";
		}

		this.content = contentService.get(id);
		if ("error".equals(checkContent(content))) {
			return "error";
		}

		this.node = nodeService.get(this.content.getNodeId());
		if (node == null) {
			this.addActionError(this.getMessageValue("cms.node_not_exist"));
			return "error";
		}
		if (Grapes.getBoolean(node.getIsHide())) {
			this.addActionError(this.getMessageValue("cms.node_is_disabled"));
			return "error";
		}
		// 保存节点信息
		this.setAttribute("node", node);

		if (Grapes.isNotEmpty(this.content.getAreaId())) {
			area = areaService.get(this.content.getAreaId());
			this.setAttribute("area", area);
		}
		if (Grapes.isNotEmpty(this.content.getDepartmentId())) {
			department = departmentService.get(this.content.getDepartmentId());
			this.setAttribute("department", department);
		}

		// 读取页面模板信息
		template = this.node.getModelMap().get(this.content.getModelId());
		// A template set on the content itself overrides the one mapped from the node by model id.
		if (Grapes.isNotEmpty(this.content.getTemplate())) {
			template = this.content.getTemplate();
		}

		String url = this.getRequest().getRequestURI() + "?" + this.getRequest().getQueryString();

		// 读取前后台信息
		Content front = contentService.getFront(this.content);
		Content after = contentService.getAfter(this.content);
		// Neighbours with no explicit url fall back to their view value.
		if (Grapes.isNotEmpty(front) && Grapes.isEmpty(front.getUrl())) {
			front.setUrl(front.getView());
		}
		if (Grapes.isNotEmpty(after) && Grapes.isEmpty(after.getUrl())) {
			after.setUrl(after.getView());
		}

		// Neighbours are looked up from the original item before this swap, so a referencing item
		// keeps its own position in the sequence while showing the referenced body, which must
		// pass checkContent too.
		if (Grapes.isNotEmpty(this.content.getReference())) {
			this.content = contentService.get(this.content.getReference());
			if ("error".equals(checkContent(content))) {
				return "error";
			}
		}

		this.content.setFront(front);
		this.content.setAfter(after);

		this.setAttribute("content", this.content);
		this.setAttribute("more", false);
		// The link repeats the current query and adds more=true, joined with the separator
		// Grapes.addParam picks from "?" and "&".
		this.setAttribute("moreUrl", Grapes.addParam(url, "?", "&") + "more=true");
		// more is true only when the request asks for it and the content's isMore is positive.
		if (showMore == true && this.content.getIsMore() > 0) {
			this.setAttribute("more", true);
		}

		// The print variant is applied last, so it is derived from the content's override template
		// when one exists.
		if (print) {
			template = this.getPrintTemplate(template);
		}

		this.setTemplate(template);
		return "html";
	}

	/**
	 * Checks run in order: existence, publish status, then the publish window; an empty
	 * publishTime or unpublishTime leaves that side of the window open.
	 */
	private String checkContent(Content content) {
		if (Grapes.isEmpty(content)) {
			this.addActionError(this.getMessageValue("cms.content_not_exist"));
			return "error";
		}
		if (content.getStatus() != Content.STATUS_PUBLISH) {
			this.addActionError(this.getMessageValue("cms.content_not_publish"));
			return "error";
		}

		Long now = Dates.getTimeMillis();
		if (Grapes.isNotEmpty(content.getPublishTime()) && now < content.getPublishTime()) {
			this.addActionError(this.getMessageValue("cms.content_not_publishtime"));
			return "error";
		}
		if (Grapes.isNotEmpty(content.getUnpublishTime()) && now > content.getUnpublishTime()) {
			this.addActionError(this.getMessageValue("cms.content_unpublishtime"));
			return "error";
		}

		return "success";
	}

	/**
	 * 获取打印页面
	 * 
	 * @param template
	 *            ： 页面模板
	 * @return String
	 */
	private String getPrintTemplate(String template) {
		// The result is the template path with its trailing file name, as Files.getFileName
		// reports it, removed, followed by "print" and the original extension.
		String filename = Files.getFileName(template, true);
		String ext = "." + Files.getExte(template);

		return Grapes.removeEndIgnoreCase(template, filename) + "print" + ext;
	}
}
