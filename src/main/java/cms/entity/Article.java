/*
 * Holds article text data: a subtitle, an author, the content, page titles and a word count, with
 * plain accessors and no save hooks.
 */
package cms.entity;

import fire.entity.Entity;

/**
 * 图文类
 * 
 */
public class Article extends Entity {
	private static final long serialVersionUID = 1L;
	
	/**
	 * This constant is public, so callers share the same "#" when joining or splitting page
	 * titles; splitting "A#B" on it gives "A" and "B".
	 */
	public static final String PAGETITLE_SEPARATOR = "#"; // 分页标题分隔符
	
	protected String subtitle; // 副标题
	protected String author; // 作者
	protected String content; // 内容
	protected String pageTitle; // 分页标题
	protected Integer wordsCount; // 字数
	
	public String getSubtitle() {
		return subtitle;
	}
	
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public String getAuthor() {
		return author;
	}
	
	public void setAuthor(String author) {
		this.author = author;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getPageTitle() {
		return pageTitle;
	}
	
	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}
	
	public Integer getWordsCount() {
		return wordsCount;
	}
	
	public void setWordsCount(Integer wordsCount) {
		this.wordsCount = wordsCount;
	}

}
