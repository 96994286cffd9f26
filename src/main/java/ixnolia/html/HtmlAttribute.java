/*
 * Parameters for rendering one static page: its title, a template path relative to the result
 * directory, where the output is saved, its address, and a page number that starts at 1.
 */
package ixnolia.html;

/**
 * 生成一个静态页面的参数
 */
public class HtmlAttribute {
	private String title;// 页面标题
	private String template;// 模板(相对结果目录)
	private String path;// 保存路径
	private String url;// 访问地址
	private int page = 1;// 页码，从1开始

	public String getTitle() {
		return title;
	}
	public String getTemplate() {
		return template;
	}
	public void setTemplate(String template) {
		this.template = template;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getPage() {
		return page;
	}
}
