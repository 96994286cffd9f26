/*
 * Holds one content item: its node, model and department links, its title and display fields, a
 * workflow position, counters and time stamps. It also has @Transient fields that are filled at
 * run time. Extension data is kept twice, as JSON text in var and as a parsed map in varMap.
 * setVar drops the map so that getVarMap parses it again, and setVarMap writes the JSON back,
 * which keeps the two in step. getView builds the front-end link the first time it is asked for.
 * The save hook gives the flags and counters a default of 0, and an update runs the same hook.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.Grapes;
import grapes.annotation.Transient;
import grapes.pack.JSON;

import java.util.Map;

import ixnolia.action.ActionContext;

/**
 * 内容类
 * 
 */
public class Content extends Entity {
	private static final long serialVersionUID = 1L;
	
	// 状态
	public static final int STATUS_REMOVE = 0; // 删除
	/**
	 * The status codes are not consecutive: no constant here has the value 5, publish is 6, and
	 * draft (1) is the default.
	 */
	public static final int STATUS_DRAFT = 1; // 草稿
	public static final int STATUS_REJECT = 2; // 退回
	public static final int STATUS_REVIEW = 3; // 待审
	public static final int STATUS_UNPUBLISH = 4; // 取消发布
	public static final int STATUS_PUBLISH = 6; // 发布
	/**
	 * STATUS aliases STATUS_DRAFT, so changing the draft code also changes the default.
	 */
	public static final int STATUS = STATUS_DRAFT; // 默认状态
	
	protected String nodeId; // 栏目ID
	protected String modelId; // 模型ID
	protected String reference; // 引用内容ID
	protected String areaId; // 地区ID
	protected String departmentId; // 部门ID
	protected String title; // 标题
	protected String color; // 标题颜色
	protected String thumb; // 缩略图
	protected String link; // 来源链接
	protected String url; // 跳转链接
	protected String template; // 模板
	protected String tags; // 标签
	protected String source; // 来源
	protected String editor; // 编辑
	protected String description; // 摘要
	/**
	 * var holds raw JSON text and varMap its parsed form; both setters keep the pair in step.
	 */
	protected String var; // 扩展字段(JSON)
	protected Integer status; // 状态
	/**
	 * isLock and the other is* flags are Integers that onSave sets to 0 when they are missing.
	 */
	protected Integer isLock; // 是否锁定
	protected Integer isHtml; // 是否静态化
	protected Integer isComment; // 是否允许评论
	protected Integer isContribute; // 是否投稿
	protected Integer isMore; // 是否有更多内容
	protected Integer isNote; // 是否有批注
	/**
	 * commend and related hold counts, not ids, and start at 0 through onSave.
	 */
	protected Integer commend; // 推荐数
	protected Integer related; // 相关数
	protected Integer pv; // 浏览数
	protected Integer agree; // 支持数
	protected Integer disagree; // 反对数
	protected Integer sort; // 排序
	protected Integer workflowStep; // 工作流步骤
	protected String workflowRoleId; // 工作流角色ID
	protected String userId; // 用户ID
	/**
	 * time, modifyTime, publishTime and unpublishTime are Long values with no default in this
	 * class.
	 */
	protected Long time; // 创建时间
	protected Long modifyTime; // 修改时间
	protected Long publishTime; // 发布时间
	protected Long unpublishTime; // 取消发布时间
	/**
	 * view is filled lazily by getView, while front and after are set only by callers through
	 * their setters.
	 */
	protected String view; // 前台链接 临时
	protected Content front; // 前一篇 临时
	protected Content after; // 后一篇 临时
	protected Map<String, String> varMap; // 扩展字段 临时
	
	public String getNodeId() {
		return nodeId;
	}
	
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
	
	public String getModelId() {
		return modelId;
	}
	
	public void setModelId(String modelId) {
		this.modelId = modelId;
	}
	
	public String getReference() {
		return reference;
	}
	
	public void setReference(String reference) {
		this.reference = reference;
	}
	
	public String getAreaId() {
		return areaId;
	}
	
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	
	public String getDepartmentId() {
		return departmentId;
	}
	
	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getColor() {
		return color;
	}
	
	public void setColor(String color) {
		this.color = color;
	}
	
	public String getThumb() {
		return thumb;
	}
	
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	
	public String getLink() {
		return link;
	}
	
	public void setLink(String link) {
		this.link = link;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getTemplate() {
		return template;
	}
	
	public void setTemplate(String template) {
		this.template = template;
	}
	
	public String getTags() {
		return tags;
	}
	
	public void setTags(String tags) {
		this.tags = tags;
	}
	
	public String getSource() {
		return source;
	}
	
	public void setSource(String source) {
		this.source = source;
	}
	
	public String getEditor() {
		return editor;
	}
	
	public void setEditor(String editor) {
		this.editor = editor;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getVar() {
		return var;
	}
	
	public void setVar(String var) {
		// var is replaced first and the map is cleared after it, so the two do not disagree once
		// this call returns.
		this.var = var;
		// The map is parsed again from the new value on next use.
		this.varMap = null;
	}
	
	public Integer getStatus() {
		return status;
	}
	
	public void setStatus(Integer status) {
		this.status = status;
	}
	
	public Integer getIsLock() {
		return isLock;
	}
	
	public void setIsLock(Integer isLock) {
		this.isLock = isLock;
	}
	
	public Integer getIsHtml() {
		return isHtml;
	}
	
	public void setIsHtml(Integer isHtml) {
		this.isHtml = isHtml;
	}
	
	public Integer getIsComment() {
		return isComment;
	}
	
	public void setIsComment(Integer isComment) {
		this.isComment = isComment;
	}
	
	public Integer getIsContribute() {
		return isContribute;
	}
	
	public void setIsContribute(Integer isContribute) {
		this.isContribute = isContribute;
	}
	
	public Integer getIsMore() {
		return isMore;
	}
	
	public void setIsMore(Integer isMore) {
		this.isMore = isMore;
	}
	
	public Integer getIsNote() {
		return isNote;
	}
	
	public void setIsNote(Integer isNote) {
		this.isNote = isNote;
	}
	
	public Integer getCommend() {
		return commend;
	}
	
	public void setCommend(Integer commend) {
		this.commend = commend;
	}
	
	public Integer getRelated() {
		return related;
	}
	
	public void setRelated(Integer related) {
		this.related = related;
	}
	
	public Integer getPv() {
		return pv;
	}
	
	public void setPv(Integer pv) {
		this.pv = pv;
	}
	
	public Integer getAgree() {
		return agree;
	}
	
	public void setAgree(Integer agree) {
		this.agree = agree;
	}
	
	public Integer getDisagree() {
		return disagree;
	}
	
	public void setDisagree(Integer disagree) {
		this.disagree = disagree;
	}
	
	public Integer getSort() {
		return sort;
	}
	
	public void setSort(Integer sort) {
		this.sort = sort;
	}
	
	public Integer getWorkflowStep() {
		return workflowStep;
	}
	
	public void setWorkflowStep(Integer workflowStep) {
		this.workflowStep = workflowStep;
	}
	
	public String getWorkflowRoleId() {
		return workflowRoleId;
	}
	
	public void setWorkflowRoleId(String workflowRoleId) {
		this.workflowRoleId = workflowRoleId;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public Long getTime() {
		return time;
	}
	
	public void setTime(Long time) {
		this.time = time;
	}
	
	public Long getModifyTime() {
		return modifyTime;
	}
	
	public void setModifyTime(Long modifyTime) {
		this.modifyTime = modifyTime;
	}
	
	public Long getPublishTime() {
		return publishTime;
	}
	
	public void setPublishTime(Long publishTime) {
		this.publishTime = publishTime;
	}
	
	public Long getUnpublishTime() {
		return unpublishTime;
	}
	
	public void setUnpublishTime(Long unpublishTime) {
		this.unpublishTime = unpublishTime;
	}
	
	@Transient
	public String getView() {
		// The link is built once from the prefix that ActionContext.getContext() gives and then
		// kept in view. With a null id, the method returns whatever view holds, which is null
		// unless it was set.
		if (this.view == null && this.id != null) {
			// The ${id} placeholder is replaced by the id, so id 42 gives "cms/show.gen?id=42".
			this.setView(ActionContext.getContext().getDynamieUrl() + "cms/show.gen?id=${id}".replace("${id}", this.id));
		}
		return view;
	}
	
	/**
	 * Setting view directly overrides the built link, because getView builds a link only when view
	 * is null.
	 */
	@Transient
	public void setView(String view) {
		this.view = view;
	}
	
	@Transient
	public Content getFront() {
		return front;
	}
	
	@Transient
	public void setFront(Content front) {
		this.front = front;
	}
	
	@Transient
	public Content getAfter() {
		return after;
	}
	
	@Transient
	public void setAfter(Content after) {
		this.after = after;
	}
	
	@Transient
	@SuppressWarnings("unchecked")
	public Map<String, String> getVarMap() {
		// Read from the var column (JSON) on first use; unparsable JSON gives null, as in the tags.
		if (this.varMap == null && Grapes.isNotEmpty(this.var)) {
			// The try covers only the parse, and the map is kept only when the parse succeeds.
			try {
				// The cast is unchecked, hence the suppression above; the value types are whatever
				// the parser produces.
				this.varMap = (Map<String, String>) JSON.toObject(this.var, Map.class);
			} catch (Exception e) {
				// varMap stays null while var stays non-empty, so a failed parse is tried again on
				// every call.
				this.varMap = null;
			}
		}
		// When var is null or empty no parse happens, so the result is null unless a map was set.
		return varMap;
	}
	
	@Transient
	public void setVarMap(Map<String, String> varMap) {
		// The map is stored as JSON in the var column.
		this.varMap = varMap;
		// The same map object is kept, so later changes to it reach var only when setVarMap is
		// called again.
		this.var = (varMap == null) ? null : JSON.toJson(varMap);
	}
	
	/**
	 * Only nulls are replaced; status, sort, the workflow fields and the time stamps are left to
	 * the caller.
	 */
	@Override
	@Transient
	public void onSave() {
		// Counters and flags that a new record may leave unset start at 0.
		if (this.isLock == null) {
			this.setIsLock(0);
		}
		if (this.isHtml == null) {
			this.setIsHtml(0);
		}
		if (this.isComment == null) {
			this.setIsComment(0);
		}
		if (this.isContribute == null) {
			this.setIsContribute(0);
		}
		if (this.isMore == null) {
			this.setIsMore(0);
		}
		if (this.isNote == null) {
			this.setIsNote(0);
		}
		if (this.commend == null) {
			this.setCommend(0);
		}
		if (this.related == null) {
			this.setRelated(0);
		}
		if (this.pv == null) {
			this.setPv(0);
		}
		if (this.agree == null) {
			this.setAgree(0);
		}
		if (this.disagree == null) {
			this.setDisagree(0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate() {
		// Running the save hook on update means a row read with null flags gets 0s when it is
		// written back.
		this.onSave();
	}

}
