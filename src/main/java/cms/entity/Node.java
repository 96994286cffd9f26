package cms.entity;

import fire.entity.Entity;

import grapes.Grapes;
import grapes.annotation.Transient;
import grapes.pack.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

import ixnolia.action.ActionContext;

/**
 * 栏目类
 * 
 */
public class Node extends Entity {
	private static final long serialVersionUID = 1L;
	
	// 栏目类型
	public static final String GENRE_ALL = "all"; // 全部栏目
	public static final String GENRE_ALLOW = "allow"; // 授权栏目
	public static final String GENRE_CONTRIBUTE = "contribute"; // 投稿栏目
	
	protected String parentId; // 父栏目ID
	protected String name; // 名称
	protected String alias; // 别名
	protected String thumb; // 缩略图
	protected String url; // 跳转链接
	protected String tags; // 标签
	protected String description; // 描述
	protected String template; // 模板
	protected String urlRule; // 栏目链接规则
	protected String urlRuleShow; // 内容链接规则
	protected String model; // 模型模板(JSON)
	protected String psn; // 发布点ID
	protected String path; // 路径
	protected String childids; // 子栏目IDS
	protected Integer level; // 层级
	protected Integer isParent; // 是否有子栏目
	protected Integer isHide; // 是否隐藏
	protected Integer isContribute; // 是否允许投稿
	protected Integer pv; // 浏览数
	protected Integer sort; // 排序
	protected Map<String, String> modelMap; // 模型模板 临时
	protected String view; // 前台链接 临时
	
	public String getParentId() {
		return parentId;
	}
	
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getAlias() {
		return alias;
	}
	
	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	public String getThumb() {
		return thumb;
	}
	
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getTags() {
		return tags;
	}
	
	public void setTags(String tags) {
		this.tags = tags;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getTemplate() {
		return template;
	}
	
	public void setTemplate(String template) {
		this.template = template;
	}
	
	public String getUrlRule() {
		return urlRule;
	}
	
	public void setUrlRule(String urlRule) {
		this.urlRule = urlRule;
	}
	
	public String getUrlRuleShow() {
		return urlRuleShow;
	}
	
	public void setUrlRuleShow(String urlRuleShow) {
		this.urlRuleShow = urlRuleShow;
	}
	
	public String getModel() {
		return model;
	}
	
	public void setModel(String model) {
		this.model = model;
		// The map is parsed again from the new value on next use.
		this.modelMap = null;
	}
	
	public String getPsn() {
		return psn;
	}
	
	public void setPsn(String psn) {
		this.psn = psn;
	}
	
	public String getPath() {
		return path;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public String getChildids() {
		return childids;
	}
	
	public void setChildids(String childids) {
		this.childids = childids;
	}
	
	public Integer getLevel() {
		return level;
	}
	
	public void setLevel(Integer level) {
		this.level = level;
	}
	
	public Integer getIsParent() {
		return isParent;
	}
	
	public void setIsParent(Integer isParent) {
		this.isParent = isParent;
	}
	
	public Integer getIsHide() {
		return isHide;
	}
	
	public void setIsHide(Integer isHide) {
		this.isHide = isHide;
	}
	
	public Integer getIsContribute() {
		return isContribute;
	}
	
	public void setIsContribute(Integer isContribute) {
		this.isContribute = isContribute;
	}
	
	public Integer getPv() {
		return pv;
	}
	
	public void setPv(Integer pv) {
		this.pv = pv;
	}
	
	public Integer getSort() {
		return sort;
	}
	
	public void setSort(Integer sort) {
		this.sort = sort;
	}
	
	@Transient
	@SuppressWarnings("unchecked")
	public Map<String, String> getModelMap() {
		// Model id to template, read from the model column (JSON); never null.
		if (this.modelMap == null) {
			if (Grapes.isNotEmpty(this.model)) {
				try {
					this.modelMap = (Map<String, String>) JSON.toObject(this.model, Map.class);
				} catch (Exception e) {
					this.modelMap = null;
				}
			}
			if (this.modelMap == null) {
				this.modelMap = new LinkedHashMap<String, String>();
			}
		}
		return modelMap;
	}
	
	@Transient
	public void setModelMap(Map<String, String> modelMap) {
		// The map is stored as JSON in the model column.
		this.modelMap = modelMap;
		this.model = (modelMap == null) ? null : JSON.toJson(modelMap);
	}
	
	@Transient
	public String getView() {
		if (this.view == null && this.id != null) {
			// The ${id} placeholder is replaced by the id, so id 3 gives "cms/node.gen?id=3".
			this.setView(ActionContext.getContext().getDynamieUrl() + "cms/node.gen?id=${id}".replace("${id}", this.id));
		}
		return view;
	}
	
	@Transient
	public void setView(String view) {
		this.view = view;
	}
	
	/**
	 * The node itself followed by its descendants, e.g. "3,7,12".
	 */
	@Transient
	public String getIdChildids() {
		if (Grapes.isEmpty(this.childids)) {
			return this.id;
		}
		return this.id + "," + this.childids;
	}
	
	/**
	 * The root of this node's tree: the first id on its path ("3,7,12," gives "3").
	 */
	@Transient
	public String getTopId() {
		String[] ids = Grapes.split(this.path);
		if (ids.length == 0 || Grapes.isEmpty(ids[0])) {
			return this.id;
		}
		return ids[0];
	}
	
	@Override
	@Transient
	public void onSave() {
		// A node without a parent is a root (parent 0); flags and counters start at 0.
		if (Grapes.isEmpty(this.parentId)) {
			this.setParentId("0");
		}
		if (this.level == null) {
			this.setLevel(1);
		}
		if (this.isParent == null) {
			this.setIsParent(0);
		}
		if (this.isHide == null) {
			this.setIsHide(0);
		}
		if (this.isContribute == null) {
			this.setIsContribute(0);
		}
		if (this.pv == null) {
			this.setPv(0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate() {
		this.onSave();
	}

}
