/*
 * Holds one related-content entry for a content record: the owning record's id, the related
 * record's id, and a title, thumbnail, link, time and sort value for display. The class has only
 * accessors and no save hook, so fields stay null unless set.
 */
package cms.entity;

import fire.entity.Entity;

/**
 * 相关信息类
 * 
 */
public class Related extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String relatedContentId; // 所属内容ID
	protected String contentId; // 相关内容ID
	protected String title; // 标题
	protected String thumb; // 缩略图
	protected String url; // 跳转链接
	/**
	 * The time is a Long with no default, so it may be null when the entry is written.
	 */
	protected Long time; // 时间
	/**
	 * No hook fills sort, so an entry saved without one keeps null here.
	 */
	protected Integer sort; // 排序
	
	public String getRelatedContentId() {
		return relatedContentId;
	}
	
	public void setRelatedContentId(String relatedContentId) {
		this.relatedContentId = relatedContentId;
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

}
