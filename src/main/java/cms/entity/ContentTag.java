/*
 * Holds one link between a content record and a tag as two string ids, with plain getters and
 * setters and no checks or defaults on either value.
 */
package cms.entity;

import fire.entity.Entity;

/**
 * 内容标签类
 * 
 */
public class ContentTag extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String contentId; // 内容ID
	protected String tagId; // 标签ID
	
	public String getContentId() {
		return contentId;
	}
	
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	
	public String getTagId() {
		return tagId;
	}
	
	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

}
