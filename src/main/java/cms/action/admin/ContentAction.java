/*
 * Drives the admin side of CMS content: it loads records for the view and input forms, builds new
 * or edited Content from request parameters, pages lists and searches with per-admin node and
 * data-scope filters, and moves batches of ids between workflow states. Each state change (audit,
 * pass, reject, publish, remove, restore, lock, unlock, move) updates the entity through
 * contentService and then writes a ContentLog through saveContentLog. A save or update that ends
 * in the published state then fans out to reference copies in other nodes, to commend data and to
 * related records. The fields currentNode, nodeAllow, model and content are shared by the methods
 * and reassigned by most of them, so their values only mean something within the current call.
 * buildContentMenu turns a row's status, lock flag and the admin's rights into the comma-separated
 * list of operations the page may offer.
 */
package cms.action.admin;

import cms.entity.Commend;
import cms.entity.CommendData;
import cms.entity.Content;
import cms.entity.ContentLog;
import cms.entity.Filterword;
import cms.entity.Keyword;
import cms.entity.Model;
import cms.entity.Node;
import cms.entity.NodeAllow;
import cms.entity.Related;
import cms.service.CommendDataService;
import cms.service.CommendService;
import cms.service.ContentLogService;
import cms.service.ContentService;
import cms.service.FilterwordService;
import cms.service.KeywordService;
import cms.service.ModelService;
import cms.service.NodeAllowService;
import cms.service.NodeService;
import cms.service.RelatedService;
import cms.service.SourceService;
import cms.service.TagService;

import fire.FireImpl;
import fire.entity.Entity;

import grapes.Dates;
import grapes.bean.Beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ixnolia.action.Action;
import ixnolia.action.admin.BaseAdmin;
import ixnolia.entity.Department;

/**
 * 内容Action类
 * 
 */
public class ContentAction extends BaseAdmin {
	public static final String WORKFLOW_LOG_DATA_TYPE = "content";
	// field
	private Node currentNode;
	/**
	 * Per-admin permission record, looked up by the logged-in admin's id and possibly null. The
	 * code reads getShowReview() == 1 as the right to review, getShowData() 1 or 2 as department
	 * or own-data scope, and getNodeIds() as the allowed node list.
	 */
	private NodeAllow nodeAllow;
	/**
	 * Last model loaded; list() reassigns it once per key of the node's model map, so afterwards
	 * it holds the last model found.
	 */
	private Model model;
	/**
	 * Working record for the current request, replaced by every batch method on each loop pass.
	 */
	private Content content;
	/**
	 * Each service is fetched once per action instance from the FireImpl registry under the "cms"
	 * module, by its implementation bean name.
	 */
	private NodeService nodeService = (NodeService) FireImpl.getServiceImpl("cms", "nodeServiceImpl");
	private NodeAllowService nodeAllowService = (NodeAllowService) FireImpl.getServiceImpl("cms", "nodeAllowServiceImpl");
	private ContentService contentService = (ContentService) FireImpl.getServiceImpl("cms", "contentServiceImpl");
	private ContentLogService contentLogService = (ContentLogService) FireImpl.getServiceImpl("cms", "contentLogServiceImpl");
	private CommendService commendService = (CommendService) FireImpl.getServiceImpl("cms", "commendServiceImpl");
	private ModelService modelService = (ModelService) FireImpl.getServiceImpl("cms", "modelServiceImpl");
	private TagService tagService = (TagService) FireImpl.getServiceImpl("cms", "tagServiceImpl");
	private SourceService sourceService = (SourceService) FireImpl.getServiceImpl("cms", "sourceServiceImpl");
	private FilterwordService filterwordService = (FilterwordService) FireImpl.getServiceImpl("cms", "filterwordServiceImpl");
	private KeywordService keywordService = (KeywordService) FireImpl.getServiceImpl("cms", "keywordServiceImpl");
	private CommendDataService commendDataService = (CommendDataService) FireImpl.getServiceImpl("cms", "commendDataServiceImpl");
	private RelatedService relatedService = (RelatedService) FireImpl.getServiceImpl("cms", "relatedServiceImpl");

	// method
	@Override
	protected String view() {
		// Needs an id parameter, but the record itself is loaded through the inherited id field. A
		// reference copy is shown as its original, and the menu is built from the same map keys
		// the list rows use.
		if (grapes.Grapes.isEmpty(this.getParameter("id")))
			this.addActionError(this.getMessageValue("global.id_not_empty"));
		else {
			boolean isAdmin = this.getPlatAdmin();
			// Loaded before the content so that the menu at the end of the method can check review
			// rights.
			this.nodeAllow = this.nodeAllowService.get(this.getLoginAdmin().getId());
			this.setAttribute("nodeAllow", this.nodeAllow);
			this.content = this.contentService.get(this.id);
			if (this.content == null)
				this.addActionError(this.getMessageValue("global.data_not_exist"));
			else {
				Content tempContent = null;
				// A non-empty reference marks this record as a copy placed in another node; the
				// original it points to is fetched.
				if (grapes.Grapes.isNotEmpty(this.content.getReference()))
					tempContent = this.contentService.get(this.content.getReference());
				// The original replaces the copy only when it was found, so a dangling reference
				// still shows the copy itself.
				if (grapes.Grapes.isNotEmpty(tempContent))
					this.content = tempContent;
				this.currentNode = this.nodeService.get(this.content.getNodeId());
				this.setAttribute("node", this.currentNode);
				this.model = this.modelService.get(this.content.getModelId());
				this.setAttribute("model", this.model);
				if (grapes.Grapes.isNotEmpty(this.content.getAreaId()))
					this.setAttribute("area", this.areaService.get(this.content.getAreaId()));
				if (grapes.Grapes.isNotEmpty(this.content.getDepartmentId()))
					this.setAttribute("department", this.departmentService.get(this.content.getDepartmentId()));
				// Falls back to the view link only on the in-memory object for display; nothing is
				// saved here.
				if (grapes.Grapes.isEmpty(this.content.getUrl()))
					this.content.setUrl(this.content.getView());
				// Beans.beanMap exposes the entity under the same keys ("status", "isLock") that
				// list() rows carry, so both pages get the same menu rules.
				this.setAttribute("contentmenu", this.buildContentMenu(Beans.beanMap(this.content), this.nodeAllow, isAdmin));
				this.setAttribute("content", this.content);
				// Fills commendLi and relatedLi with markup built from the stored commend and
				// related data.
				setCommendRelatedAttributes(this.content);
				return "view";
			}
		}
		return "error";
	}

	/**
	 * Validates in a fixed chain (nodeId present, node exists, node not hidden, modelId present,
	 * model exists, model not disabled) and stops at the first failure with "error". Only a fully
	 * valid request reaches the input form.
	 */
	@Override
	protected String add() {
		if (grapes.Grapes.isEmpty(this.getParameter("nodeId")))
			this.addActionError(this.getMessageValue("cms.node_not_empty"));
		else {
			this.currentNode = this.nodeService.get(this.getParameter("nodeId"));
			if (this.currentNode == null)
				this.addActionError(this.getMessageValue("cms.node_not_exist"));
			else {
				if (grapes.Grapes.getBoolean(this.currentNode.getIsHide())) {
					this.addActionError(this.getMessageValue("cms.node_is_disabled"));
				} else {
					this.setAttribute("node", this.currentNode);
					if (grapes.Grapes.isEmpty(this.getParameter("modelId")))
						this.addActionError(this.getMessageValue("cms.model_not_empty"));
					else {
						this.model = this.modelService.get(this.getParameter("modelId"));
						if (this.model == null)
							this.addActionError(this.getMessageValue("cms.model_not_exist"));
						else {
							if (grapes.Grapes.getBoolean(this.model.getIsDisabled())) {
								this.addActionError(this.getMessageValue("cms.model_is_disabled"));
							} else {
								this.setAttribute("model", this.model);
								// True when a model with the id "special" exists; the same flag is
								// set by edit() and list().
								this.setAttribute("isSpecial", grapes.Grapes.isNotEmpty(this.modelService.get("special")));
								this.setAttribute("editorUpload", this.editorUpload());
								boolean isAdmin = this.getPlatAdmin();
								this.nodeAllow = this.nodeAllowService.get(this.getLoginAdmin().getId());
								// Review options appear for platform admins or for admins whose
								// nodeAllow has showReview equal to 1; a missing nodeAllow counts
								// as no right.
								this.setAttribute("statusReview", (isAdmin || (this.nodeAllow != null && this.nodeAllow.getShowReview() == 1)));
								return "input";
							}
						}
					}
				}
			}
		}
		return "error";
	}

	/**
	 * Refuses reference copies, which must be edited through their original, and locked records
	 * (isLock 1) before it fills the input form the same way add() does.
	 */
	@Override
	protected String edit() {
		if (grapes.Grapes.isEmpty(this.getParameter("id")))
			this.addActionError(this.getMessageValue("global.id_not_empty"));
		else {
			this.content = this.contentService.get(this.id);
			if (this.content == null)
				this.addActionError(this.getMessageValue("global.data_not_exist"));
			else {
				if (grapes.Grapes.isNotEmpty(this.content.getReference()))
					this.addActionError(this.getMessageValue("cms.content_is_reference"));
				else {
					if (this.content.getIsLock() == 1)
						this.addActionError(this.getMessageValue("cms.content_is_lock"));
					else {
						this.currentNode = this.nodeService.get(this.content.getNodeId());
						this.setAttribute("node", this.currentNode);
						this.model = this.modelService.get(this.content.getModelId());
						this.setAttribute("model", this.model);
						if (grapes.Grapes.isNotEmpty(this.content.getAreaId()))
							this.setAttribute("area", this.areaService.get(this.content.getAreaId()));
						if (grapes.Grapes.isNotEmpty(this.content.getDepartmentId()))
							this.setAttribute("department", this.departmentService.get(this.content.getDepartmentId()));
						this.setAttribute("isSpecial", grapes.Grapes.isNotEmpty(this.modelService.get("special")));
						this.setAttribute("content", this.content);
						setCommendRelatedAttributes(this.content);
						this.setAttribute("editorUpload", this.editorUpload());
						boolean isAdmin = this.getPlatAdmin();
						this.nodeAllow = this.nodeAllowService.get(this.getLoginAdmin().getId());
						this.setAttribute("statusReview", (isAdmin || (this.nodeAllow != null && this.nodeAllow.getShowReview() == 1)));
						return "input";
					}
				}
			}
		}
		return "error";
	}

	@Override
	protected String delete() {
		// For each id the record is read first, because its static-file path can only be derived
		// from the entity before it is deleted; then the record and its log entries are removed.
		for (String id : this.ids) {
			Content content = this.contentService.get(id);
			String path = cms.util.CMSCommon.getContentPath(content);
			cms.util.CMSCommon.deletes(path);
			this.contentService.delete(id);
			// Logs are removed by the id list that getContentIdList returns for this content.
			this.contentLogService.delete(this.contentLogService.getContentIdList(id));
		}
		return "success";
	}

	/**
	 * Creates a new record from the form. It validates nodeId, modelId and title, then builds the
	 * entity, saves it, logs "add" or "publish", and for published content creates references,
	 * commends and related entries.
	 */
	protected String save() {
		Long currentTime = Dates.getTimeMillis();
		String userId = this.getLoginUser().getId();
		String[] commendIds = this.getParameterValues("commend");
		String[] related = this.getParameterValues("related");
		if (grapes.Grapes.isEmpty(this.getParameter("nodeId")))
			this.addActionError(this.getMessageValue("cms.node_not_empty"));
		else {
			if (grapes.Grapes.isEmpty(this.getParameter("modelId")))
				this.addActionError(this.getMessageValue("cms.model_not_empty"));
			else {
				if (grapes.Grapes.isEmpty(this.getParameter("title")))
					this.addActionError(this.getMessageValue("cms.title_not_empty"));
				else {
					// A "time" parameter overrides the clock, so a backdated entry also gets that
					// value as its publish time when it is published now.
					if (grapes.Grapes.isNotEmpty(this.getParameter("time")))
						currentTime = Dates.parseLong(this.getParameter("time"));
					this.content = new Content();
					this.currentNode = this.nodeService.get(this.getParameter("nodeId"));
					if (grapes.Grapes.isEmpty(this.currentNode)) {
						this.addActionError(this.getMessageValue("cms.node_not_exist"));
					} else {
						// Without an explicit departmentId the record belongs to the logged-in
						// admin's department.
						String depaId = this.getParameter("departmentId");
						if (grapes.Grapes.isEmpty(depaId))
							depaId = this.getLoginAdmin().getDepartmentId();
						this.content.setDepartmentId(depaId);
						this.content.setLink(this.getParameter("link"));
						// The template is set whenever the parameter exists, even when empty; an
						// absent parameter leaves the entity default.
						if (this.getParameter("template") != null)
							this.content.setTemplate(this.getParameter("template"));
						String tags = this.getParameter("tags");
						if (grapes.Grapes.isNotEmpty(tags)) {
							// The tag and source strings are registered with their services before
							// they are attached to the record.
							this.tagService.updates(tags);
							this.content.setTags(tags);
						}
						String source = this.getParameter("source");
						if (grapes.Grapes.isNotEmpty(source)) {
							this.sourceService.updates(source);
							this.content.setSource(source);
						}
						this.content.setEditor(this.getParameter("editor"));
						this.content.setDescription(this.getParameter("description"));
						// 工作流日志记录
						String resKey = "cms.content_log_add";
						String logAction = "add";
						// A missing or non-numeric status falls back to Content.STATUS.
						Integer status = grapes.Grapes.isInteger(this.getParameter("status"), Content.STATUS);
						// Publishing on create clears any workflow step or role and stamps
						// publishTime; the log key and action switch to publish.
						if (status == Content.STATUS_PUBLISH) {
							this.content.setWorkflowStep(null);
							this.content.setWorkflowRoleId(null);
							this.content.setPublishTime(currentTime);
							resKey = "cms.content_log_publish";
							logAction = "publish";
						}
						this.content.setModelId(this.getParameter("modelId"));
						this.content.setNodeId(this.getParameter("nodeId"));
						this.content.setAreaId(this.getParameter("areaId"));
						this.content.setTitle(this.getParameter("title"));
						this.content.setColor(this.getParameter("color"));
						this.content.setThumb(this.getParameter("thumb"));
						this.content.setStatus(status);
						this.content.setTime(currentTime);
						this.content.setUserId(userId);
						this.content.setSort(grapes.Grapes.isInteger(this.getParameter("sort"), Entity.SORT));
						this.content.setPv(grapes.Grapes.isInteger(this.getParameter("pv"), 0));
						// The same "time" value is applied again here; it matches currentTime
						// because both come from the same parameter.
						if (grapes.Grapes.isNotEmpty(this.getParameter("time")))
							this.content.setTime(Dates.parseLong(this.getParameter("time")));
						// An explicit publishTime parameter wins over the stamp set in the publish
						// branch above.
						if (grapes.Grapes.isNotEmpty(this.getParameter("publishTime")))
							this.content.setPublishTime(Dates.parseLong(this.getParameter("publishTime")));
						if (grapes.Grapes.isNotEmpty(this.getParameter("unpublishTime")))
							this.content.setUnpublishTime(Dates.parseLong(this.getParameter("unpublishTime")));
						// Starts the commend counter at 0; saveCommends later adds the number of
						// commend records it newly creates.
						this.content.setCommend(0);
						// Stores how many related values were posted; three "related" values give
						// 3.
						if (grapes.Grapes.isNotEmpty(related))
							this.content.setRelated(related.length);
						else
							this.content.setRelated(0);
						this.content.setIsContribute(grapes.Grapes.isInteger(this.getParameter("isContribute"), 0));
						this.content.setIsComment(grapes.Grapes.isInteger(this.getParameter("isComment"), 0));
						// Extended key[]/value[] fields must be bound before the save so they are
						// persisted with the record.
						this.bindVarMap(this.content);
						// The returned entity is kept because the log and the fan-out steps below
						// need its assigned id.
						this.content = this.contentService.save(this.content);
						// 工作流日志记录
						this.saveContentLog(logAction, this.getMessageValue(resKey, this.getLoginUser().getUsername()), this.content);
						// References, commends and related entries are written only when the
						// record ends up published; drafts and review items skip them.
						if (this.content.getStatus() == Content.STATUS_PUBLISH) {
							// 保存引用
							this.saveReferences(this.getParameter("nodeIds"), this.content);
							// 保存推荐
							this.saveCommends(grapes.Grapes.unsplit(commendIds), this.content);
							// 保存相关信息
							this.saveRelatedList(grapes.Grapes.unsplit(related), this.content);
						}
						return "success";
					}
				}
			}
		}
		return "error";
	}

	/**
	 * Edits an existing record loaded through the inherited id field. Unlike save(), it keeps the
	 * model id and the isContribute flag, changes the department only when one is given, and does
	 * not call the tag or source services.
	 */
	protected String update() {
		Long currentTime = Dates.getTimeMillis();
		String[] commendIds = this.getParameterValues("commend");
		String[] related = this.getParameterValues("related");
		if (grapes.Grapes.isEmpty(this.getParameter("nodeId")))
			this.addActionError(this.getMessageValue("cms.node_not_empty"));
		else {
			if (grapes.Grapes.isEmpty(this.getParameter("modelId")))
				this.addActionError(this.getMessageValue("cms.model_not_empty"));
			else {
				if (grapes.Grapes.isEmpty(this.getParameter("title")))
					this.addActionError(this.getMessageValue("cms.title_not_empty"));
				else {
					if (grapes.Grapes.isNotEmpty(this.getParameter("time")))
						currentTime = Dates.parseLong(this.getParameter("time"));
					this.content = this.contentService.get(this.id);
					if (grapes.Grapes.isEmpty(this.content)) {
						this.addActionError(this.getMessageValue("global.data_not_exist"));
					} else {
						this.currentNode = this.nodeService.get(this.getParameter("nodeId"));
						if (grapes.Grapes.isEmpty(this.currentNode)) {
							this.addActionError(this.getMessageValue("cms.node_not_exist"));
						} else {
							String depaId = this.getParameter("departmentId");
							if (grapes.Grapes.isNotEmpty(depaId))
								this.content.setDepartmentId(depaId);
							this.content.setLink(this.getParameter("link"));
							if (this.getParameter("template") != null)
								this.content.setTemplate(this.getParameter("template"));
							String tags = this.getParameter("tags");
							// Tags and source are replaced only when non-empty and different
							// ignoring case; an empty parameter keeps the stored value.
							if (grapes.Grapes.isNotEmpty(tags) && !tags.equalsIgnoreCase(this.content.getTags()))
								this.content.setTags(tags);
							String source = this.getParameter("source");
							if (grapes.Grapes.isNotEmpty(source) && !source.equalsIgnoreCase(this.content.getSource()))
								this.content.setSource(source);
							this.content.setEditor(this.getParameter("editor"));
							this.content.setDescription(this.getParameter("description"));
							// 工作流日志记录
							String resKey = "cms.content_log_edit";
							String logAction = "edit";
							Integer status = grapes.Grapes.isInteger(this.getParameter("status"), Content.STATUS);
							// Only a real transition into the published state clears the workflow,
							// stamps publishTime and clears unpublishTime. Re-saving published
							// content logs "edit" and keeps its publish time unless a publishTime
							// parameter is given.
							if (status == Content.STATUS_PUBLISH && this.content.getStatus() != Content.STATUS_PUBLISH) {
								this.content.setWorkflowStep(null);
								this.content.setWorkflowRoleId(null);
								this.content.setPublishTime(currentTime);
								this.content.setUnpublishTime(null);
								resKey = "cms.content_log_publish";
								logAction = "publish";
							}
							// This runs before setStatus below, so getStatus() still holds the old
							// status. Trace: old PUBLISH to new UNPUBLISH takes the posted
							// unpublishTime; old UNPUBLISH to new PUBLISH falls to the else branch
							// and clears it; other cases take the parameter only when it is given.
							if (status == Content.STATUS_UNPUBLISH || this.content.getStatus() != Content.STATUS_UNPUBLISH) {
								if (grapes.Grapes.isNotEmpty(this.getParameter("unpublishTime")))
									this.content.setUnpublishTime(Dates.parseLong(this.getParameter("unpublishTime")));
							} else
								this.content.setUnpublishTime(null);
							this.content.setNodeId(this.getParameter("nodeId"));
							this.content.setAreaId(this.getParameter("areaId"));
							this.content.setTitle(this.getParameter("title"));
							this.content.setColor(this.getParameter("color"));
							this.content.setThumb(this.getParameter("thumb"));
							this.content.setStatus(status);
							// modifyTime always uses the real clock, not the "time" parameter.
							this.content.setModifyTime(Dates.getTimeMillis());
							this.content.setSort(grapes.Grapes.isInteger(this.getParameter("sort"), Entity.SORT));
							this.content.setPv(grapes.Grapes.isInteger(this.getParameter("pv"), 0));
							if (grapes.Grapes.isNotEmpty(this.getParameter("time")))
								this.content.setTime(Dates.parseLong(this.getParameter("time")));
							if (grapes.Grapes.isNotEmpty(this.getParameter("publishTime")))
								this.content.setPublishTime(Dates.parseLong(this.getParameter("publishTime")));
							// The related counter is recounted from the posted values, so
							// submitting none sets it to 0.
							if (grapes.Grapes.isNotEmpty(related))
								this.content.setRelated(related.length);
							else
								this.content.setRelated(0);
							this.content.setIsComment(grapes.Grapes.isInteger(this.getParameter("isComment"), 0));
							this.bindVarMap(this.content);
							// As in save(), references, commends and related entries follow only
							// when the updated record is published.
							this.contentService.update(this.content);
							// 工作流日志记录
							this.saveContentLog(logAction, this.getMessageValue(resKey, this.getLoginUser().getUsername()), this.content);
							if (this.content.getStatus() == Content.STATUS_PUBLISH) {
								// 保存引用
								this.saveReferences(this.getParameter("nodeIds"), this.content);
								// 保存推荐
								this.saveCommends(grapes.Grapes.unsplit(commendIds), this.content);
								// 保存相关信息
								this.saveRelatedList(grapes.Grapes.unsplit(related), this.content);
							}
							return "success";
						}
					}
				}
			}
		}
		return "error";
	}

	/**
	 * Creates the record lazily so callers of this getter always get a non-null object.
	 */
	protected Content getContent() {
		if (this.content == null) {
			this.content = new Content();
		}
		return this.content;
	}

	/**
	 * Returns an empty string when the node is empty. Otherwise it fills the node's show-URL rule,
	 * using the node's psn, the rule variables registered from node and content, and the node's
	 * parent chain.
	 */
	protected String getContentUrl(Node node, Content content) {
		String psn = "";
		Map<String, String> rulesMap = null;
		String showUrl = "";
		String urlRule = "";
		if (grapes.Grapes.isNotEmpty(node)) {
			// 添加父节点属性
			List<Node> parentList = this.nodeService.getParentList(node);
			rulesMap = cms.util.CMSCommon.ruleRegister(node, content);
			psn = node.getPsn();
			urlRule = node.getUrlRuleShow();
			showUrl = cms.util.CMSCommon.getFormatUrl(psn, urlRule, rulesMap, parentList);
		}
		return showUrl;
	}

	/**
	 * Does nothing unless the request's clearWord flag is true; it cleans pasted word-processor
	 * HTML with a series of regex filters.
	 */
	protected String clearWord(String content) {
		boolean isClearWord = grapes.Grapes.getBoolean(this.getParameter("clearWord"));
		if (!isClearWord) {
			return content;
		}
		// After the script, style, tag and attribute filters, a plain replaceAll chain turns divs
		// into paragraphs, drops comments, st1 tags, empty anchors and image-only paragraphs, and
		// collapses doubled p tags. "</p></p>" runs twice because replaceAll does not overlap
		// matches: "</p></p></p>" becomes "</p></p>" after the first pass and "</p>" after the
		// second.
		if (grapes.Grapes.isNotEmpty(content)) {
			// The lazy [\s\S]*? match ends each script block at its own closing tag instead of
			// swallowing text up to the last one.
			content = grapes.Grapes.filter(content, "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>");
			content = grapes.Grapes.filter(content, "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>");
			// 如果标签没有特殊属性，去掉标签
			content = grapes.Grapes.filter(content, "<[/]?(font|xml|del|ins|meta|[ovwxp]:\\w+)[^>]*?>");
			// 去掉包含 lang = value \'value \(value 的属性
			content = grapes.Grapes.filter(content,
					"<([^>]*)(?:lang|size|face|[ovwxp]:\\w+)=(?:'[^']*'|\"\"[^\"\"]*\"\"|[^>]+)([^>]*)>", "<$1>");
			// 去掉连续的空格和换行
			content = grapes.Grapes.filter(content, "\\s\\n");
			// 去掉多余的<p>标签
			content = content.replaceAll("&#160; ", "&#160;").replaceAll(" >", ">")
					.replaceAll("<!--.[^-]*(?=-->)-->", "")
					.replaceAll("<a></a>", "").replaceAll("<div ?[^><]*>", "<p>").replaceAll("</div ?>", "</p>")
					.replaceAll("<st1:?[^><]*>", "").replaceAll("</st1:?[^><]*>", "")
					.replaceAll("<p><img></p>", "").replaceAll("<p><img alt=\"\"></p>", "")
					.replaceAll("<p><img alt=\"\" align=\"left\"></p>", "")
					.replaceAll("<p><img alt=\"\" align=\"right\"></p>", "")
					.replaceAll("<p><img alt=\"\" align=\"middle\" ></p>", "")
					.replaceAll("<p><br />", "<p>").replaceAll("<p><p>", "<p>")
					.replaceAll("</p></p>", "</p>")
					.replaceAll("<p style=\"text-indent:2em;\"><img></p>", "")
					.replaceAll("<p style=\"text-indent:2em;\"><img alt=\"\"></p>", "")
					.replaceAll("<p style=\"text-indent:2em;\"><img alt=\"\" align=\"left\"></p>", "")
					.replaceAll("<p style=\"text-indent:2em;\"><img alt=\"\" align=\"right\"></p>", "")
					.replaceAll("<p style=\"text-indent:2em;\"><img alt=\"\" align=\"middle\" ></p>", "")
					.replaceAll("<p style=\"text-indent:2em;\"><p style=\"text-indent:2em;\">",
							"<p style=\"text-indent:2em;\">")
					.replaceAll("</p></p>", "</p>")
			;
		}
		return content;
	}

	/**
	 * Returns null for empty input; otherwise counts words on the plain text extracted from the
	 * HTML.
	 */
	protected Map<String, Integer> getWordCount(String content) {
		Map<String, Integer> map = null;
		if (grapes.Grapes.isEmpty(content))
			return map;
		map = grapes.Grapes.getWordCount(grapes.Grapes.text(content, true));
		return map;
	}

	/**
	 * Sums only the "cn" and "en" buckets, matched ignoring case; for counts {cn:120, en:30,
	 * num:5} the total is 150, and empty content gives 0.
	 */
	protected Integer getWordTotal(String content) {
		Integer total = 0;
		if (grapes.Grapes.isEmpty(content))
			return total;
		Map<String, Integer> map = this.getWordCount(content);
		if (grapes.Grapes.isEmpty(map))
			return total;
		for (String key : map.keySet()) {
			if (key.equalsIgnoreCase("cn") || key.equalsIgnoreCase("en")) {
				total += map.get(key);
			}
		}
		return total;
	}

	/**
	 * Applies each stored filter word as a regex with replaceAll semantics, so replacements may
	 * use group references; content must be non-null whenever filter words exist.
	 */
	protected String filterWord(String content) {
		List<Filterword> list = this.filterwordService.getList();
		if (grapes.Grapes.isNotEmpty(list)) {
			for (Filterword word : list) {
				// Patterns run in list order, so each one sees the output of the ones before it.
				content = content.replaceAll(word.getPattern(), word.getReplacement());
			}
		}
		return content;
	}

	protected String keyWord(String content) {
		List<Keyword> list = this.keywordService.getList();
		if (grapes.Grapes.isNotEmpty(list)) {
			// Wraps every literal occurrence of each keyword in a link that opens in a new window;
			// unkeyWord undoes this by matching exactly the same markup.
			for (Keyword keyword : list) {
				// 关键字按字面替换，不作为正则表达式
				content = content.replace(keyword.getName(),
						"<a href=\"" + keyword.getUrl() + "\" target=\"_blank\">" + keyword.getName() + "</a>");
			}
		}
		return content;
	}

	protected String unkeyWord(String content) {
		List<Keyword> list = this.keywordService.getList();
		if (grapes.Grapes.isNotEmpty(list)) {
			for (Keyword keyword : list) {
				// Removal works only if the keyword's name and url still equal those used when the
				// link was inserted; otherwise the anchor stays.
				content = content.replace("<a href=\"" + keyword.getUrl() + "\" target=\"_blank\">" + keyword.getName()
						+ "</a>", keyword.getName());
			}
		}
		return content;
	}

	public String index() {
		return "index";
	}

	/**
	 * Builds the query map for the content list from the request, narrows it by node, permissions
	 * and status, pages it through contentService.findPager, and decorates each row with its
	 * author and operation menu.
	 */
	public String list() {
		boolean isAdmin = this.getPlatAdmin();
		this.nodeAllow = this.nodeAllowService.get(this.getLoginAdmin().getId());
		this.setAttribute("nodeAllow", this.nodeAllow);
		List<Model> modelList = new ArrayList<Model>();
		Map<String, String> params = this.getParameterMap(false);
		if (grapes.Grapes.isNotEmpty(this.getParameter("nodeId"))) {
			this.currentNode = this.nodeService.get(this.getParameter("nodeId"));
			if (this.currentNode != null) {
				params.put("nodeId", this.currentNode.getId());
				// With childids set, the node's child id list replaces the single nodeId so the
				// query spans the subtree.
				if (grapes.Grapes.getBoolean(this.getParameter("childids"))) {
					if (grapes.Grapes.isNotEmpty(this.currentNode.getChildids())) {
						params.put("nodeIds", this.currentNode.getChildids());
						params.remove("nodeId");
					}
				}
				// Only models listed in the node's model map are offered, and ids that no longer
				// resolve to a model are skipped.
				Map<String, String> modelMap = this.currentNode.getModelMap();
				if (grapes.Grapes.isNotEmpty(modelMap)) {
					for (String key : modelMap.keySet()) {
						this.model = this.modelService.get(key);
						if (grapes.Grapes.isNotEmpty(this.model))
							modelList.add(this.model);
					}
				}
			}
			this.setAttribute("node", this.currentNode);
		} else {
			// Without a node, the list is limited to the nodes this admin may access, and all
			// models from getList(0) are offered.
			if (grapes.Grapes.isNotEmpty(this.nodeAllow)) {
				params.put("nodeIds", this.nodeAllow.getNodeIds());
			}
			modelList = this.modelService.getList(0);
		}
		this.setAttribute("modelList", modelList);
		// showData 1 limits rows to the admin's department and its children via dataDepa; 2 limits
		// them to the user's own records via dataSelf.
		if (grapes.Grapes.isNotEmpty(this.nodeAllow)) {
			if (1 == this.nodeAllow.getShowData()) {
				Department department = this.getLoginAdmin().getDepartment();
				if (grapes.Grapes.isNotEmpty(department))
					params.put("dataDepa", department.getIdChildids());
			} else if (2 == this.nodeAllow.getShowData()) {
				params.put("dataSelf", this.getLoginUser().getId());
			}
		}
		// Status defaults to published. A non-admin without review rights who asks for review
		// status, or any non-admin who asks for removed status, gets published rows instead.
		Integer status = grapes.Grapes.isInteger(params.get("status"), Content.STATUS_PUBLISH);
		if (status == Content.STATUS_REVIEW && !isAdmin
				&& !(this.nodeAllow != null && this.nodeAllow.getShowReview() == 1)) {
			status = Content.STATUS_PUBLISH;
		}
		if (status == Content.STATUS_REMOVE && !isAdmin) {
			status = Content.STATUS_PUBLISH;
		}
		params.put("status", status + "");
		// The login user id and role id always go to the query, overriding any values posted with
		// those names.
		params.put("userId", this.getLoginUser().getId());
		params.put("roleId", this.getLoginAdmin().getRoleId());
		// Flags default to 0; isHtml is put only when the request has it, so an absent isHtml
		// leaves that filter unset.
		params.put("isNote", grapes.Grapes.isInteger(params.get("isNote"), 0) + "");
		params.put("isContribute", grapes.Grapes.isInteger(params.get("isContribute"), 0) + "");
		if (grapes.Grapes.isNotEmpty(this.getParameter("isHtml"))) {
			params.put("isHtml", grapes.Grapes.isInteger(params.get("isHtml"), 0) + "");
		}
		// Sorting falls back to time, newest first.
		params.put("orderBy", grapes.Grapes.isEmpty(params.get("orderBy"), "time") + "");
		params.put("order", grapes.Grapes.isEmpty(params.get("order"), "desc") + "");
		// 分页
		this.pager = this.contentService.findPager(params, this.pager);
		// 其他额外参数
		if (this.pager.getResults() != null) {
			Map<String, Object> userMap = null;
			Set<String> userIds = null;
			// 提取所有的userId参数
			userMap = new HashMap<String, Object>();
			// Rows come back as maps; each user is fetched once per page and reused for that
			// user's other rows, and each row also gets its menu string.
			for (Map<String, Object> map : (List<Map<String, Object>>) (List) this.pager.getResults()) {
				// 用户信息
				String userId = (String) map.get("userId");
				if (!userMap.containsKey(userId))
					userMap.put(userId, this.userService.get(userId));
				map.put("user", userMap.get(userId));
				map.put("contentmenu", this.buildContentMenu(map, this.nodeAllow, isAdmin));
			}
			userIds = null;
			userMap = null;
		}
		this.setAttribute("pager", this.pager);
		this.setAttribute("isSpecial", grapes.Grapes.isNotEmpty(this.modelService.get("special")));
		return "list";
	}

	/**
	 * Searches content over a date range with the same status and data-scope rules as list(), but
	 * checks requested node ids against the admin's allowed nodes and adds node and user objects
	 * to each row.
	 */
	public String search() {
		boolean isAdmin = this.getPlatAdmin();
		this.nodeAllow = this.nodeAllowService.get(this.getLoginAdmin().getId());
		this.setAttribute("nodeAllow", this.nodeAllow);
		Map<String, String> params = this.getParameterMap(false);
		String startDate = this.getParameter("startDate");
		String endDate = this.getParameter("endDate");
		// If either date is missing both are reset, to 1 January of the current year and the last
		// day of the current month.
		if (grapes.Grapes.isEmpty(startDate) || grapes.Grapes.isEmpty(endDate)) {
			startDate = cms.util.CMSCommon.getYear() + "-01-01";
			endDate = cms.util.CMSCommon.getMonthLastDay();
		}
		this.setAttribute("startDate", startDate);
		this.setAttribute("endDate", endDate);
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		String startTime = this.getParameter("startTime");
		String endTime = this.getParameter("endTime");
		// The time range is added only when at least one bound is given; the other bound may then
		// be empty.
		if (grapes.Grapes.isNotEmpty(startTime) || grapes.Grapes.isNotEmpty(endTime)) {
			this.setAttribute("startTime", startTime);
			this.setAttribute("endTime", endTime);
			params.put("startTime", startTime);
			params.put("endTime", endTime);
		}
		// For non-platform admins, requested nodes are cut down to the allowed ones. With allowed
		// "a,b", a request for "b,c" becomes "b"; a request for "c" becomes empty and then falls
		// back to "a,b".
		if (grapes.Grapes.isNotEmpty(this.nodeAllow)) {
			if (!this.getPlatAdmin()) {
				List<String> nodIdList = grapes.Grapes.splitList(this.nodeAllow.getNodeIds());
				if (grapes.Grapes.isNotEmpty(params.get("nodeId"))) {
					if (!nodIdList.contains(params.get("nodeId")))
						params.put("nodeId", "");
				} else if (grapes.Grapes.isNotEmpty(params.get("nodeIds"))) {
					String[] nodeIds = grapes.Grapes.split(params.get("nodeIds"));
					List<String> idList = new ArrayList<String>();
					for (String nid : nodeIds) {
						if (nodIdList.contains(nid))
							idList.add(nid);
					}
					if (grapes.Grapes.isNotEmpty(idList))
						params.put("nodeIds", grapes.Grapes.unsplit(idList));
					else {
						params.put("nodeIds", "");
					}
				}
				// When no node filter survives, the admin's whole allowed list is used, so a
				// non-admin never ends up with no node filter.
				if (grapes.Grapes.isEmpty(params.get("nodeId")) && grapes.Grapes.isEmpty(params.get("nodeIds"))) {
					params.put("nodeIds", this.nodeAllow.getNodeIds());
				}
			}
			if (1 == this.nodeAllow.getShowData()) {
				Department department = this.getLoginAdmin().getDepartment();
				if (grapes.Grapes.isNotEmpty(department))
					params.put("dataDepa", department.getIdChildids());
			} else if (2 == this.nodeAllow.getShowData()) {
				params.put("dataSelf", this.getLoginUser().getId());
			}
		}
		// The same status downgrade as list(): review needs admin or showReview rights, and
		// removed rows need admin.
		Integer status = grapes.Grapes.isInteger(params.get("status"), Content.STATUS_PUBLISH);
		if (status == Content.STATUS_REVIEW && !isAdmin
				&& !(this.nodeAllow != null && this.nodeAllow.getShowReview() == 1)) {
			status = Content.STATUS_PUBLISH;
		}
		if (status == Content.STATUS_REMOVE && !isAdmin) {
			status = Content.STATUS_PUBLISH;
		}
		params.put("status", status + "");
		params.put("orderBy", grapes.Grapes.isEmpty(params.get("orderBy"), "time") + "");
		params.put("order", grapes.Grapes.isEmpty(params.get("order"), "desc") + "");
		// 分页
		this.pager = this.contentService.findPager(params, this.pager);
		// 其他额外参数
		if (this.pager.getResults() != null) {
			Map<String, Node> nodeMap = null;
			Set<String> nodeIds = null;
			Map<String, Object> userMap = null;
			Set<String> userIds = null;
			// 提取所有的nodeId,userId参数
			nodeMap = new HashMap<String, Node>();
			userMap = new HashMap<String, Object>();
			// Nodes and users are cached per page, so rows sharing a nodeId or userId reuse one
			// lookup.
			for (Map<String, Object> map : (List<Map<String, Object>>) (List) this.pager.getResults()) {
				// 节点信息
				String nodeId = (String) map.get("nodeId");
				if (!nodeMap.containsKey(nodeId))
					nodeMap.put(nodeId, this.nodeService.get(nodeId));
				map.put("node", nodeMap.get(nodeId));
				// 用户信息
				String userId = (String) map.get("userId");
				if (!userMap.containsKey(userId))
					userMap.put(userId, this.userService.get(userId));
				map.put("user", userMap.get(userId));
			}
			nodeIds = null;
			nodeMap = null;
			userIds = null;
			userMap = null;
		}
		this.setAttribute("pager", this.pager);
		return "search";
	}

	/**
	 * Submits each id for review by setting the review status; ids with no record are skipped
	 * silently and the JSON reply is success either way.
	 */
	public String audit() {
		String resKey = "cms.content_log_audit";
		String logAction = "audit";
		Integer status = Content.STATUS_REVIEW;
		for (String id : this.ids) {
			this.content = this.contentService.get(id);
			if (this.content != null) {
				this.content.setStatus(status);
				this.contentService.update(this.content);
				this.saveContentLog(logAction, this.getMessageValue(resKey, this.getLoginUser().getUsername()), this.content);
			}
		}
		return this.json(Action.Status.TRUE, this.getMessageValue("global.success"));
	}

	/**
	 * Approves to published and clears workflow step and role; pass and reject both log the action
	 * "checked" and differ only in message key.
	 */
	public String pass() {
		String resKey = "cms.content_log_pass";
		String logAction = "checked";
		Integer status = Content.STATUS_PUBLISH;
		for (String id : this.ids) {
			this.content = this.contentService.get(id);
			if (this.content != null) {
				this.content.setWorkflowStep(null);
				this.content.setWorkflowRoleId(null);
				this.content.setStatus(status);
				this.contentService.update(this.content);
				this.saveContentLog(logAction, this.getMessageValue(resKey, this.getLoginUser().getUsername()), this.content);
			}
		}
		return this.json(Action.Status.TRUE, this.getMessageValue("global.success"));
	}

	public String reject() {
		String resKey = "cms.content_log_reject";
		String logAction = "checked";
		Integer status = Content.STATUS_REJECT;
		// A non-empty reason switches to the message key that includes it; the reason is passed as
		// a message argument in both cases.
		if (grapes.Grapes.isNotEmpty(this.getParameter("reason")))
			resKey = "cms.content_log_reject_reason";
		for (String id : this.ids) {
			this.content = this.contentService.get(id);
			if (this.content != null) {
				this.content.setStatus(status);
				this.contentService.update(this.content);
				this.saveContentLog(logAction,
						this.getMessageValue(resKey, this.getLoginUser().getUsername(), this.getParameter("reason")),
						this.content);
			}
		}
		return this.json(Action.Status.TRUE, this.getMessageValue("global.success"));
	}

	/**
	 * Publishes each id and clears its workflow, but leaves publishTime as it is, unlike save()
	 * and update(). The JSON reply carries the last record loaded, which is null if the last id
	 * did not exist.
	 */
	public String publish() {
		String resKey = "cms.content_log_publish";
		String logAction = "publish";
		Integer status = Content.STATUS_PUBLISH;
		for (String id : this.ids) {
			this.content = this.contentService.get(id);
			if (this.content != null) {
				this.content.setWorkflowStep(null);
				this.content.setWorkflowRoleId(null);
				this.content.setStatus(status);
				this.contentService.update(this.content);
				this.saveContentLog(logAction, this.getMessageValue(resKey, this.getLoginUser().getUsername()), this.content);
			}
		}
		return this.json(Action.Status.TRUE, this.getMessageValue("global.success"), this.content);
	}

	public String remove() {
		Long currentTime = Dates.getTimeMillis();
		String resKey = "cms.content_log_remove";
		String logAction = "remove";
		Integer status = Content.STATUS_REMOVE;
		if (grapes.Grapes.isNotEmpty(this.getParameter("reason")))
			resKey = "cms.content_log_remove_reason";
		for (String id : this.ids) {
			this.content = this.contentService.get(id);
			if (this.content != null) {
				// References to this record in other nodes are deleted first, then it is marked
				// removed, stamped with unpublishTime and flagged as no longer rendered to HTML.
				this.contentService.deleteReference(this.content.getId());
				this.content.setUnpublishTime(currentTime);
				this.content.setStatus(status);
				this.content.setIsHtml(0);
				this.contentService.update(this.content);
				this.saveContentLog(logAction,
						this.getMessageValue(resKey, this.getLoginUser().getUsername(), this.getParameter("reason")),
						this.content);
				// 删除文件
				String path = cms.util.CMSCommon.getContentPath(this.content);
				// Static output is deleted after the database update, using the path derived from
				// the updated entity.
				cms.util.CMSCommon.deletes(path);
			}
		}
		return this.json(Action.Status.TRUE, this.getMessageValue("global.success"));
	}

	public String restore() {
		String resKey = "cms.content_log_restore";
		Integer status = Content.STATUS_PUBLISH;
		for (String id : this.ids) {
			this.content = this.contentService.get(id);
			if (this.content != null) {
				// Only records in the removed state are restored, to published with unpublishTime
				// cleared; any other record is skipped without an error.
				if (this.content.getStatus().intValue() == Content.STATUS_REMOVE) {
					this.content.setStatus(status);
					this.content.setUnpublishTime(null);
					this.contentService.update(this.content);
					this.saveContentLog("restore", this.getMessageValue(resKey, this.getLoginUser().getUsername()), this.content);
				}
			}
		}
		return this.json(Action.Status.TRUE, this.getMessageValue("global.success"));
	}

	/**
	 * Sets isLock to 1, which makes edit() refuse the record and leaves only unlock for admins in
	 * its menu.
	 */
	public String lock() {
		String resKey = "cms.content_log_lock";
		for (String id : this.ids) {
			this.content = this.contentService.get(id);
			if (this.content != null) {
				this.content.setIsLock(1);
				this.contentService.update(this.content);
				this.saveContentLog("lock", this.getMessageValue(resKey, this.getLoginUser().getUsername()), this.content);
			}
		}
		return this.json(Action.Status.TRUE, this.getMessageValue("global.success"));
	}

	/**
	 * Clears the lock flag so the record can be edited again.
	 */
	public String unlock() {
		String resKey = "cms.content_log_unlock";
		for (String id : this.ids) {
			this.content = this.contentService.get(id);
			if (this.content != null) {
				this.content.setIsLock(0);
				this.contentService.update(this.content);
				this.saveContentLog("unlock", this.getMessageValue(resKey, this.getLoginUser().getUsername()), this.content);
			}
		}
		return this.json(Action.Status.TRUE, this.getMessageValue("global.success"));
	}

	/**
	 * Moves the given ids into one target node after checking that it exists; records already in
	 * that node are skipped and get no log entry.
	 */
	public String move() {
		if (grapes.Grapes.isEmpty(this.getParameter("nodeId")))
			return this.json(Action.Status.FALSE, this.getMessageValue("cms.node_not_empty"));
		this.currentNode = this.nodeService.get(this.getParameter("nodeId"));
		if (this.currentNode == null)
			return this.json(Action.Status.FALSE, this.getMessageValue("cms.node_not_exist"));
		String resKey = "cms.content_log_move";
		for (String id : this.ids) {
			// A fresh buffer per id holds the log text "oldId:oldName->newId:newName", for example
			// "n1:News->n2:Sports".
			StringBuffer stringBuffer = new StringBuffer();
			this.content = this.contentService.get(id);
			if (this.content != null
					&& !this.currentNode.getId().equals(this.content.getNodeId())) {
				Node node = this.nodeService.get(this.content.getNodeId());
				// If the old node no longer exists, the raw old node id is logged instead of id
				// and name.
				if (node != null)
					stringBuffer.append(node.getId()).append(":").append(node.getName());
				else
					stringBuffer.append(this.content.getNodeId());
				stringBuffer.append("->").append(this.currentNode.getId()).append(":").append(this.currentNode.getName());
				this.content.setNodeId(this.currentNode.getId());
				this.contentService.update(this.content);
				this.saveContentLog("move",
						this.getMessageValue(resKey, this.getLoginUser().getUsername(), stringBuffer.toString()),
						this.content);
			}
		}
		return this.json(Action.Status.TRUE, this.getMessageValue("global.success"));
	}

	public String movenode() {
		return "movenode";
	}

	/**
	 * Moves all content of the listed source nodes into the target node with one service call and
	 * writes no content log.
	 */
	public String updateNode() {
		if (grapes.Grapes.isEmpty(this.getParameter("nodeIds")))
			return this.json(Action.Status.FALSE, this.getMessageValue("cms.node_not_empty"));
		// nodeIdList and nodeIds are separate splits of the same parameter, so adding child ids to
		// the first while looping over the second does not disturb the loop; splitList's list must
		// allow add.
		List<String> nodeIdList = grapes.Grapes.splitList(this.getParameter("nodeIds"));
		if (grapes.Grapes.isEmpty(this.getParameter("nodeId")))
			return this.json(Action.Status.FALSE, this.getMessageValue("cms.node_not_empty"));
		this.currentNode = this.nodeService.get(this.getParameter("nodeId"));
		if (this.currentNode == null)
			return this.json(Action.Status.FALSE, this.getMessageValue("cms.node_not_exist"));
		List<String> nodeIds = grapes.Grapes.splitList(this.getParameter("nodeIds"));
		if (grapes.Grapes.isNotEmpty(this.getParameter("ischild"))) {
			for (String nodeId : nodeIds) {
				Node node = this.nodeService.get(nodeId);
				if (node != null && grapes.Grapes.isNotEmpty(node.getChildids())) {
					// Each node's whole child id string is added as one element; joining then
					// gives, for "a" with children "a1,a2", the string "a,a1,a2".
					nodeIdList.add(node.getChildids());
				}
			}
		}
		this.contentService.updateNode(grapes.Grapes.unsplit(nodeIdList), this.currentNode.getId());
		return this.json(Action.Status.TRUE, this.getMessageValue("global.success"));
	}

	public String reference() {
		if (grapes.Grapes.isEmpty(this.getParameter("nodeIds")))
			return this.json(Action.Status.FALSE, this.getMessageValue("cms.node_not_empty"));
		this.content = this.contentService.get(this.id);
		// References are created only for published content; otherwise the call still answers
		// success and does nothing.
		if (this.content != null && this.content.getStatus() == Content.STATUS_PUBLISH) {
			this.saveReferences(this.getParameter("nodeIds"), this.content);
		}
		return this.json(Action.Status.TRUE, this.getMessageValue("global.success"));
	}

	public String commend() {
		if (grapes.Grapes.isEmpty(this.getParameter("commendIds")))
			return this.json(Action.Status.FALSE, this.getMessageValue("cms.commend_not_empty"));
		for (String id : this.ids) {
			this.content = this.contentService.get(id);
			// Only published records get commend data; the others are skipped and the reply is
			// success.
			if (this.content != null && this.content.getStatus() == Content.STATUS_PUBLISH) {
				this.saveCommends(this.getParameter("commendIds"), this.content);
			}
		}
		return this.json(Action.Status.TRUE, this.getMessageValue("global.success"));
	}

	/**
	 * Pages published content, newest first, for a picker dialog, adding each row's model and a
	 * dynamic view link.
	 */
	public String choose() {
		Map<String, String> params = this.getParameterMap(false);
		params.put("status", Content.STATUS_PUBLISH + "");
		params.put("orderBy", "time");
		params.put("order", "desc");
		// 分页
		this.pager = this.contentService.findPager(params, this.pager);
		// 其他额外参数
		if (this.pager.getResults() != null) {
			// 提取所有的modelId参数
			Map<String, Model> modelMap = new HashMap<String, Model>();
			// The ${id} placeholder is replaced literally, so id 42 gives the dynamic base
			// followed by "cms/show.gen?id=42".
			String view = "cms/show.gen?id=${id}";
			for (Map<String, Object> map : (List<Map<String, Object>>) (List) this.pager.getResults()) {
				// 模型信息
				String modelId = (String) map.get("modelId");
				if (!modelMap.containsKey(modelId))
					modelMap.put(modelId, this.modelService.get(modelId));
				map.put("model", modelMap.get(modelId));
				map.put("view", getDynamieUrl() + view.replace("${id}", map.get("id") + "")) ;
				// Rows without their own url use the generated view link.
				if(grapes.Grapes.isEmpty(map.get("url"))){
					map.put("url",map.get("view"));
				}
			}
		}
		this.setAttribute("pager", this.pager);
		return "choose";
	}

	public String relatedDataDelete() {
		// relatedContentId names the record that owns the link and contentId the linked record,
		// the same order saveRelatedList writes; both parameters are required.
		if (grapes.Grapes.isNotEmpty(this.getParameter("relatedContentId")) && grapes.Grapes.isNotEmpty(this.getParameter("contentId"))) {
			Related relatedData = this.relatedService.getRelatedData(this.getParameter("relatedContentId"), this.getParameter("contentId"));
			if (grapes.Grapes.isNotEmpty(relatedData))
				this.relatedService.delete(relatedData);
		}
		return "success";
	}

	public String commendDataDelete() {
		String resKey = "cms.content_log_uncommend";
		if (grapes.Grapes.isNotEmpty(this.getParameter("commendId")) && grapes.Grapes.isNotEmpty(this.getParameter("contentId"))) {
			// The log is written only when a matching commend record was found and deleted, using
			// the action "commend" with the uncommend message.
			CommendData commendData = this.commendDataService.getCommendData(this.getParameter("commendId"), this.getParameter("contentId"));
			if (grapes.Grapes.isNotEmpty(commendData)) {
				this.commendDataService.delete(commendData);
				StringBuffer stringBuffer = new StringBuffer();
				Commend commend = this.commendService.get(this.getParameter("commendId"));
				Content content = this.contentService.get(this.getParameter("contentId"));
				stringBuffer.append(commend.getId()).append(":").append(commend.getName());
				this.saveContentLog("commend", this.getMessageValue(resKey, this.getLoginUser().getUsername(), stringBuffer.toString()), content);
			}
		}
		return "success";
	}

	// private
	/**
	 * 保存内容引用
	 * 
	 * @param nodeIds
	 * @param content
	 */
	private void saveReferences(String nodeIds, Content content) {
		// Creates or refreshes copies of a record in other nodes. A reference is first resolved to
		// its original, so every copy points at the original id.
		if (grapes.Grapes.isEmpty(nodeIds) || grapes.Grapes.isEmpty(content))
			return;
		Long currentTime = Dates.getTimeMillis();
		// Resolving here stops a copy of a copy; if the original is gone, nothing is done.
		if (grapes.Grapes.isNotEmpty(content.getReference()))
			content = this.contentService.get(content.getReference());
		if (grapes.Grapes.isEmpty(content))
			return;
		int count = 0;
		String resKey = "cms.content_log_reference";
		StringBuffer stringBuffer = new StringBuffer();
		for (String nodeId : grapes.Grapes.split(nodeIds)) {
			// This overwrites the shared currentNode field, so after the call it holds the last
			// node looked up, not the node the caller set.
			this.currentNode = this.nodeService.get(nodeId);
			if (this.currentNode != null) {
				// An existing copy in the node is refreshed from the original, with its sort
				// reset, status published and publish time set to now; its creation time and owner
				// stay as they were.
				Content sameContent = this.contentService.getReference(this.currentNode.getId(), content.getId());
				if (grapes.Grapes.isNotEmpty(sameContent)) {
					// 需要更新内容引用
					sameContent.setModelId(content.getModelId());
					sameContent.setNodeId(nodeId);
					sameContent.setReference(content.getId());
					sameContent.setAreaId(content.getAreaId());
					sameContent.setDepartmentId(content.getDepartmentId());
					sameContent.setTitle(content.getTitle());
					sameContent.setColor(content.getColor());
					sameContent.setThumb(content.getThumb());
					sameContent.setLink(content.getLink());
					sameContent.setDescription(content.getDescription());
					sameContent.setSort(Entity.SORT);
					sameContent.setStatus(Content.STATUS_PUBLISH);
					sameContent.setPublishTime(currentTime);
					this.contentService.update(sameContent);
				} else {
					// 需要新增内容引用
					Content refContent = new Content();
					refContent.setModelId(content.getModelId());
					refContent.setNodeId(nodeId);
					// 设置引用
					refContent.setReference(content.getId());
					refContent.setAreaId(content.getAreaId());
					refContent.setDepartmentId(content.getDepartmentId());
					refContent.setTitle(content.getTitle());
					refContent.setColor(content.getColor());
					refContent.setThumb(content.getThumb());
					refContent.setLink(content.getLink());
					refContent.setDescription(content.getDescription());
					refContent.setSort(Entity.SORT);
					refContent.setStatus(Content.STATUS_PUBLISH);
					refContent.setPublishTime(currentTime);
					refContent.setTime(currentTime);
					refContent.setUserId(this.getLoginUser().getId());
					this.contentService.save(refContent);
					// Only newly created copies enter the log text, as "id:name" joined by commas.
					if (count > 0)
						stringBuffer.append(",");
					stringBuffer.append(this.currentNode.getId()).append(":").append(this.currentNode.getName());
					count++;
				}
			}
		}
		// No log is written when every node already had a copy or no node id resolved.
		if (grapes.Grapes.isNotEmpty(stringBuffer.toString()))
			this.saveContentLog("reference",
					this.getMessageValue(resKey, this.getLoginUser().getUsername(), stringBuffer.toString()),
					content);
	}

	/**
	 * 保存内容推荐
	 * 
	 * @param commendIds
	 * @param content
	 */
	private void saveCommends(String commendIds, Content content) {
		// Links the content to each listed commend block, refreshing existing entries with the
		// current title, thumb, url and sort, and creating the rest.
		if (grapes.Grapes.isEmpty(commendIds) || grapes.Grapes.isEmpty(content))
			return;
		int count = 0;
		String resKey = "cms.content_log_commend";
		StringBuffer stringBuffer = new StringBuffer();
		for (String commendId : grapes.Grapes.split(commendIds)) {
			Commend commend = this.commendService.get(commendId);
			if (commend != null) {
				CommendData commendData = this.commendDataService.getCommendData(commend.getId(), content.getId());
				// The entry is keyed by commend id plus content id, so repeating a commend
				// refreshes it instead of duplicating it.
				if (grapes.Grapes.isNotEmpty(commendData)) {
					// 需要更新推荐数据
					commendData.setTitle(content.getTitle());
					commendData.setThumb(content.getThumb());
					commendData.setUrl(content.getUrl());
					commendData.setSort(content.getSort());
					this.commendDataService.update(commendData);
				} else {
					// 需要新增推荐数据
					CommendData cmdData = new CommendData();
					cmdData.setCommendId(commend.getId());
					cmdData.setContentId(content.getId());
					cmdData.setTitle(content.getTitle());
					cmdData.setThumb(content.getThumb());
					cmdData.setUrl(content.getUrl());
					cmdData.setTime(Dates.getTimeMillis());
					cmdData.setSort(content.getSort());
					this.commendDataService.save(cmdData);
					if (count > 0)
						stringBuffer.append(",");
					stringBuffer.append(commend.getId()).append(":").append(commend.getName());
					count++;
				}
			}
		}
		// The counter grows only by new entries: commend 1 plus two new blocks gives 3, and the
		// content is updated again to store it.
		if (grapes.Grapes.isNotEmpty(stringBuffer.toString())) {
			content.setCommend(content.getCommend() + count);
			this.contentService.update(content);
			this.saveContentLog("commend",
					this.getMessageValue(resKey, this.getLoginUser().getUsername(), stringBuffer.toString()),
					content);
		}
	}

	/**
	 * 保存相关信息
	 * 
	 * @param relatedList
	 * @param content
	 */
	private void saveRelatedList(String relatedList, Content content) {
		// Each posted item must be "contentId|title|thumb|url|time|sort", the same form
		// setCommendRelatedAttributes writes into the hidden related inputs; items without exactly
		// six parts are skipped.
		if (grapes.Grapes.isEmpty(relatedList) || grapes.Grapes.isEmpty(content))
			return;
		int count = 0;
		for (String relatedContent : grapes.Grapes.split(relatedList)) {
			// The pipe is escaped because the separator is used as a regex.
			String[] relatedArray = grapes.Grapes.split(relatedContent, "\\|");
			if (relatedArray.length == 6) {
				Related relatedData = this.relatedService.getRelatedData(content.getId(), relatedArray[0]);
				if (grapes.Grapes.isNotEmpty(relatedData)) {
					// 需要更新相关信息
					relatedData.setTitle(relatedArray[1]);
					relatedData.setThumb(relatedArray[2]);
					relatedData.setUrl(relatedArray[3]);
					// A non-numeric sort falls back to Content.SORT; refreshing an existing entry
					// keeps its stored time.
					relatedData.setSort(grapes.Grapes.isInteger(relatedArray[5], Content.SORT));
					this.relatedService.update(relatedData);
				} else {
					// 需要新增相关信息
					Related related = new Related();
					related.setRelatedContentId(content.getId());
					related.setContentId(relatedArray[0]);
					related.setTitle(relatedArray[1]);
					related.setThumb(relatedArray[2]);
					related.setUrl(relatedArray[3]);
					// A new entry whose time does not parse as a long gets the current clock time.
					related.setTime(grapes.Grapes.isLong(relatedArray[4], Dates.getTimeMillis()));
					related.setSort(grapes.Grapes.isInteger(relatedArray[5], Content.SORT));
					this.relatedService.save(related);
				}
				count++;
			}
		}
	}

	/**
	 * 保存内容日志
	 * 
	 * @param action
	 * @param info
	 * @param content
	 */
	private void saveContentLog(String action, String info, Content content) {
		// Every log entry gets the request's client IP, the current time and the logged-in user's
		// id, along with the given action and message.
		ContentLog contentLog = new ContentLog();
		contentLog.setContentId(content.getId());
		contentLog.setAction(action);
		contentLog.setInfo(info);
		contentLog.setIp(grapes.tools.Browser.getIP(this.getRequest()));
		contentLog.setTime(Dates.getTimeMillis());
		contentLog.setUserId(this.getLoginUser().getId());
		this.contentLogService.save(contentLog);
	}

	/**
	 * 设置推荐、相关信息属性
	 * 
	 * @param content
	 */
	private void setCommendRelatedAttributes(Content content) {
		// Builds the list markup for the edit and view pages; its hidden inputs named "commend"
		// and "related" are exactly what save() and update() read back.
		StringBuffer stringBuffer = new StringBuffer();
		String cdId = "";
		List<Map<String, Object>> commendList = this.commendDataService.getContentCommendList(content.getId());
		if (commendList != null) {
			for (Map<String, Object> map : commendList) {
				cdId = (String) map.get("commendId");
				Commend commend = this.commendService.get(cdId);
				// The commend name is escaped with unhtml before it goes into the markup.
				stringBuffer.append("<li>").append("<input type=\"hidden\" name=\"commend\" id=\"commend_")
						.append(commend.getId()).append("\" value=\"").append(commend.getId()).append("\"/>");
				stringBuffer.append("<i class=\"delete\"></i>").append(grapes.Grapes.unhtml(commend.getName())).append("</li>");
			}
		}
		this.setAttribute("commendLi", stringBuffer.toString());
		stringBuffer = new StringBuffer();
		List<Related> relatedList = this.relatedService.getRelatedList(content.getId());
		if (relatedList != null) {
			for (Related related : relatedList) {
				// Joins the six stored fields with pipes so a resubmitted form parses back in
				// saveRelatedList.
				String relatedData = new StringBuilder().append(related.getContentId()).append("|")
						.append(related.getTitle())
						.append("|").append(related.getThumb())
						.append("|").append(related.getUrl())
						.append("|").append(related.getTime())
						.append("|").append(related.getSort()).toString();
				// 写入页面的值转义
				stringBuffer.append("<li>").append("<input type=\"hidden\" name=\"related\" id=\"related_")
						.append(grapes.Grapes.unhtml(related.getContentId())).append("\" contentId=\"")
						.append(grapes.Grapes.unhtml(related.getContentId()))
						.append("\" value=\"").append(grapes.Grapes.unhtml(relatedData)).append("\"/>");
				// Every value written into attributes or text is escaped, so titles and urls
				// cannot break the markup.
				stringBuffer.append("<i class=\"delete\"></i>").append("<a href=\"").append(grapes.Grapes.unhtml(related.getUrl()))
						.append("\" target=\"_blank\">").append(grapes.Grapes.unhtml(related.getTitle()))
						.append("</a></li>");
			}
		}
		// Both attributes are always set, as an empty string when no entries exist.
		this.setAttribute("relatedLi", stringBuffer.toString());
	}

	/**
	 * Returns null for a null row; otherwise the menu always starts with "view" and ends with
	 * ",logger" for platform admins.
	 */
	private String buildContentMenu(Map<String, Object> content, NodeAllow allow, boolean isPlatAdmin) {
		if (content == null)
			return null;
		// A missing status becomes the string "null", which fails parsing and falls back to
		// STATUS_REMOVE, so such a row gets the removed-state menu.
		Integer status = grapes.Grapes.isInteger(content.get("status") + "", Content.STATUS_REMOVE);
		StringBuffer stringBuffer = new StringBuffer("view");
		if (status > Content.STATUS_REMOVE) {
			if (status > Content.STATUS_DRAFT) {
				// A missing or non-zero isLock counts as locked, so only the unlock entry (for
				// admins) is added.
				if (content.get("isLock") != null && (Integer) content.get("isLock") == 0) {
					stringBuffer.append(",edit,move,copy,note,comment");
					if (isPlatAdmin) {
						stringBuffer.append(",lock");
					}
					if (status == Content.STATUS_DRAFT || status == Content.STATUS_REJECT) {
						stringBuffer.append(",audit,delete");
					}
					// For an unlocked published row above the draft level, a non-admin with
					// showReview 1 gets "view,edit,move,copy,note,comment,reference,html,remove".
					if (status == Content.STATUS_REVIEW && (isPlatAdmin || (allow != null && allow.getShowReview() == 1))) {
						stringBuffer.append(",pass,reject");
					}
					if (status == Content.STATUS_PUBLISH) {
						stringBuffer.append(",reference,html");
						if (isPlatAdmin || (allow != null && allow.getShowReview() == 1)) {
							stringBuffer.append(",remove");
						}
					}
				} else {
					if (isPlatAdmin) {
						stringBuffer.append(",unlock");
					}
				}
				// Keyword and version tools go to platform admins whether or not the row is
				// locked.
				if (isPlatAdmin) {
					stringBuffer.append(",keyword,version");
				}
			} else {
				// Rows between removed and draft status get only edit, copy and delete.
				stringBuffer.append(",edit,copy,delete");
			}
		} else {
			// Removed rows show only "view" to non-admins; admins may edit, restore, delete or
			// annotate them.
			if (isPlatAdmin) {
				stringBuffer.append(",edit,restore,delete,note,comment");
			}
		}
		if (isPlatAdmin) {
			stringBuffer.append(",logger");
		}
		return stringBuffer.toString();
	}

	/**
	 * 绑定扩展字段
	 * 
	 * @param content
	 */
	private void bindVarMap(Content content) {
		// Pairs key[] with value[] by index and skips empty keys. LinkedHashMap keeps the posted
		// order, and a repeated key takes the later value but keeps its first position.
		if (grapes.Grapes.isEmpty(content))
			return;
		String[] keys = this.getParameterValues("key[]");
		String[] values = this.getParameterValues("value[]");
		Map<String, String> varMap = new LinkedHashMap<String, String>();
		if (grapes.Grapes.isNotEmpty(keys)) {
			for (int i = 0; i < keys.length; i++) {
				// values must be at least as long as keys, because each kept key reads values at
				// the same index.
				if (!grapes.Grapes.isEmpty(keys[i]))
					varMap.put(keys[i], values[i]);
			}
		}
		// The map is always replaced, so submitting no keys clears any stored extended fields on
		// update.
		content.setVarMap(varMap);
	}
}
