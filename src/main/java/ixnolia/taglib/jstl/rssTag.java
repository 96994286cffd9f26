/*
 * Reads RSS items from XML, taken either from a file under the web root or from a bundle string
 * that may be a URL, and loops the tag body once per item. doStartTag builds an XMLConvert from
 * the chosen source and calls load, which asks it for the items as string maps and sets size to
 * their number. Before each body pass, updateStatus exposes the current item and a Status until
 * index reaches size. doEndTag clears these variables or, when nothing loaded, writes prompt.
 */
package ixnolia.taglib.jstl;

import grapes.Files;
import grapes.Grapes;
import grapes.pack.HTTP;
import grapes.pack.xml.XMLConvert;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.IterationTag;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 根据XML解析出当前的所有RSS资源
 * 
 */
@SuppressWarnings("serial")
public class rssTag extends BodyTagSupport {
	private static Logger logger = LoggerFactory.getLogger(rssTag.class);

	private String basePath = Grapes.getResourcePath(this) + "../../"; // basePath代表WEB工程的webRoot
	private String prompt; // 无记录提示语
	private String var; // XML项目变量名
	private String varStatus; // 循环变量名（Status）
	private String path;
	private String source;
	private String charset;
	private int scope = 0; // 变量scope
	private int attrScope = 0; // 循环变量scope
	private int size = 0;

	private XMLConvert xml;
	private int index = 0;
	private int count = 0;
	private List<Map<String, String>> items;
	private boolean loaded = false;
	private Status status;

	public rssTag() {
		super();
		reset();
	}

	/**
	 * size is not reset here, but load sets it before any loop. items and xml are cleared, so a
	 * later use without a source shows prompt.
	 */
	private void reset() {
		prompt = "";
		var = null;
		varStatus = null;
		scope = 0;
		attrScope = PageContext.PAGE_SCOPE;
		path = "";
		source = null;
		charset = null;
		xml = null;
		index = 0;
		count = 1;
		items = null;
		loaded = false;
		status = new Status();
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public void setVar(String varName) {
		var = varName;
	}

	/**
	 * 设置record变量范围
	 */
	public void setScope(int i) {
		this.scope = i;
		if (this.scope > 0) {
			// 只有PageContext.PAGE_SCOPE情况attrScope为page，否则attrScope使用统一范围
			attrScope = scope;
		}
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setBundle(String source) {
		this.source = source;
	}

	public void setCharset(String charset) {
		this.charset = charset;

	}

	@Override
	public int doStartTag() throws JspException {
		// path wins over bundle. A missing file throws from doStartTag, so it surfaces as a page
		// error instead of the prompt.
		if (Grapes.isNotEmpty(path)) { // 导入文件资源
			path = Files.format(path);
			File file = Files.getFile(basePath + path);
			if (!file.exists()) {
				logger.error("This file not exist:" + path);
				throw new JspException("This file not exist:" + path);
			}
			xml = new XMLConvert(file);
		} else if (Grapes.isNotEmpty(source)) {
			// 通过HTTP获取远程XML
			if (Grapes.startsWithIgnoreCase(source, "http://")
					|| Grapes.startsWithIgnoreCase(source, "https://")) {
				source = HTTP.get(source, charset);
			}
			xml = new XMLConvert(source);
		}

		loaded = load();
		if (loaded) {
			updateStatus();
			return EVAL_BODY_INCLUDE;
		}
		return EVAL_BODY_BUFFERED;
	}

	@Override
	public int doAfterBody() throws JspException {
		if (loaded && index < size) {
			updateStatus();
			return IterationTag.EVAL_BODY_AGAIN;
		} else {
			return SKIP_BODY;
		}
	}

	@Override
	public int doEndTag() throws JspException {
		if (loaded) {
			if (scope == 0) {
				if (Grapes.isNotEmpty(varStatus)) {
					pageContext.removeAttribute(varStatus, attrScope);
				}
				if (Grapes.isNotEmpty(var)) {
					pageContext.removeAttribute(var, attrScope);
				}
			}
		} else {
			try {
				pageContext.getOut().write(prompt);
			} catch (IOException e) {
				throw new JspException(
						"IOError while writing the body: " + e.getMessage(), e);
			}
		}
		reset();
		return BodyTag.EVAL_PAGE;
	}

	@Override
	public void release() {
		super.release();
		reset();
	}

	/**
	 * 加载信息
	 */
	private boolean load() {
		try {
			// With neither path nor bundle, xml stays null and items stays null from reset, so
			// this returns false.
			if (Grapes.isNotEmpty(xml)) {
				items = xml.getRSS();
			}
			if (!Grapes.isNotEmpty(items)) {
				return false;
			}
			size = items.size();
			return true;
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
		}
		return false;
	}

	private void updateStatus() {
		status.setIndex(index);
		status.setCount(count);
		status.setFirst(index == 0);
		// With 2 items, the second pass has count 2, equal to size, so last is true there.
		status.setLast(count == size);
		if (Grapes.isNotEmpty(varStatus)) {
			pageContext.setAttribute(varStatus, status, attrScope);
		}
		if (Grapes.isNotEmpty(var)) {
			pageContext.setAttribute(var, items.get(index), attrScope);
		}
		index++;
		count++;
	}

}
