/*
 * Entity tying one content item to one recommendation, with the title, thumbnail, target link,
 * time and sort order shown for it. The front-end link in view is left out of toString and is
 * built on first read from the context's dynamic URL. The save and update hooks share one rule
 * that fills a missing sort with Content.SORT.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

import ixnolia.action.ActionContext;

/**
 * 推荐信息类
 * 
 */
public class CommendData extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String commendId; // 推荐ID
	protected String contentId; // 内容ID
	protected String title; // 标题
	protected String thumb; // 缩略图
	protected String url; // 跳转链接
	protected Long time; // 推荐时间
	protected Integer sort; // 排序
	protected String view; // 前台链接 临时
	
    public String getCommendId() {
		return commendId;
	}

	public void setCommendId(String commendId) {
		this.commendId = commendId;
	}
	
    public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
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

	public Long getTime() {
		return time;
	}
	
	public void setTime(Long time) {
		this.time = time;
	}
	
	public Integer getSort() {
		return sort;
	}
	
    public void setSort(Integer sort) {
		this.sort = sort;
	}
    
    @Transient
	public String getView() {
    	// Built only when view is still null and the entity has an id. For example, with contentId
    	// "42" the link is the context's dynamic URL followed by "cms/show.gen?id=42". Once set,
    	// later reads return the stored string even if contentId changes.
    	if (this.view == null && this.id != null) {
    		this.setView(ActionContext.getContext().getDynamieUrl() + "cms/show.gen?id=" + this.contentId);
    	}
		return view;
	}

    @Transient
	public void setView(String view) {
		this.view = view;
	}

    @Override
	@Transient
	public void onSave() {
    	// A sort given by the caller, including zero, is kept; only null falls back to the
    	// default.
    	if (this.sort == null) {
    		this.setSort(Content.SORT);
    	}
	}
	
	@Override
	@Transient
	public void onUpdate() {
		// Updates apply the same null-sort default as saves.
		this.onSave();
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		return b
		.append(this.getClass().getSimpleName())
		.append("[id=").append(id)
		.append(",commendId=").append(commendId)
		.append(",contentId=").append(contentId)
		.append(",title=").append(title)
		.append(",thumb=").append(thumb)
		.append(",url=").append(url)
		.append(",time=").append(time)
		.append(",sort=").append(sort)
		.append("]").toString();
	}

}
