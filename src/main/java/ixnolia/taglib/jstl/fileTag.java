/*
 * Lists files and directories under a sub-path of the web root through FilePage, filtered by
 * extension, time, genre and flag and sorted by order, then loops the tag body once per returned
 * item. doStartTag reads paging settings from the request and calls load, which fetches one page
 * of results, publishes the Pager and replaces size with the item count. Before each body pass,
 * updateStatus exposes the current item and a Status; doAfterBody repeats until index reaches
 * size. doEndTag then either clears these variables or, when nothing loaded, writes prompt.
 */
package ixnolia.taglib.jstl;

import grapes.Dates;
import grapes.Grapes;
import grapes.page.FilePage;
import grapes.page.Pager;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.IterationTag;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 根据规则获取文件列表(包含目录)
 * 
 */
@SuppressWarnings("serial")
public class fileTag extends BodyTagSupport {
	private static Logger logger = LoggerFactory.getLogger(fileTag.class);

	private String basePath = Grapes.getResourcePath(this) + "../../"; // basePath代表WEB工程的webRoot
	private String prompt; // 无记录提示语
	private String var; // 记录变量名（String）
	private String varStatus; // 循环变量名（Status）
	private String varPager; // pager变量名（Pager）
	private String filename; // 分页页面名
	private int scope = 0; // 记录变量scope
	private int attrScope = 0; // 循环变量scope
	private int pagerScope = 0; // Pager变量scope
	private int size = 0;
	private int page = 0;

	// 检索约束
	private String path; // 子目录名
	private String extes; // 扩展名过滤
	private Long time; // 创建时间大于
	private String genre; // 保留字(用于自定义查找子类)
	private String order; // 排序规则
	private Boolean isflag; // 标识为文件、目录或全部

	private HttpServletRequest request = null;

	/**
	 * index is the zero-based position of the next item to expose, and count is the one-based
	 * number shown with it; both advance together in updateStatus.
	 */
	private int index = 0;
	private int count = 0;
	private List<?> items;
	private boolean loaded = false;
	private Status status;

	public fileTag() {
		super();
		reset();
	}

	/**
	 * Runs at end and release, so setters must be called again for each use. Creating a new Status
	 * on each reset means an object left in a wider scope is not changed by the next use. size
	 * starts at 1 here.
	 */
	private void reset() {
		prompt = "";
		var = null;
		varStatus = null;
		scope = 0;
		attrScope = PageContext.PAGE_SCOPE;
		pagerScope = PageContext.REQUEST_SCOPE;
		filename = null;
		size = 1;
		page = 0;
		path = "";
		extes = "*";
		time = null;
		isflag = null;
		genre = "all";
		order = "time desc";
		index = 0;
		count = 1;
		items = null;
		loaded = false;
		status = new Status();
		request = null;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public void setVar(String varName) {
		var = varName;
	}

	public void setVarStatus(String varStatus) {
		this.varStatus = varStatus;
	}

	/**
	 * 设置record变量范围
	 */
	public void setScope(int i) {
		this.scope = i;
		// A positive scope moves the item and Status variables into that scope and keeps them
		// after the tag; only a scope still 0 lets doEndTag remove them.
		if (this.scope > 0) {
			// 只有PageContext.PAGE_SCOPE情况attrScope为page，否则attrScope使用统一范围
			attrScope = scope;
		}
	}

	public void setVarPager(String varPager) {
		this.varPager = varPager;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setSize(int i) {
		this.size = i;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setExtes(String extes) {
		this.extes = extes;
	}

	public void setTime(String timestamp) {
		this.time = Dates.parseLong(timestamp);
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setIsflag(Boolean isflag) {
		this.isflag = isflag;
	}

	@Override
	public int doStartTag() throws JspException {
		request = (HttpServletRequest) pageContext.getRequest();
		if (Grapes.isNotEmpty(varPager)) {
			if (Grapes.isBoolean(request.getParameter("html"), false)) {
				if (Grapes.isNotEmpty(request.getParameter("pageName"))) {
					filename = request.getParameter("pageName");
				}
				if (Grapes.isNotEmpty(request.getParameter("pageSize"))) {
					size = Grapes.isInteger(request.getParameter("pageSize"),
							Pager.PAGESIZE);
				}
				if (Grapes.isNotEmpty(request.getParameter("page"))) {
					page = Grapes.isInteger(request.getParameter("page"), 0);
				}
			}
			if (Grapes.isEmpty(filename)) {
				filename = request.getRequestURI();
			}
			if (page == 0) {
				page = Grapes.isInteger(request.getParameter("page"), 0);
			}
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
		// With 3 items, the start pass exposes index 0 and the following passes index 1 and 2.
		// After the third pass index is 3, equal to size, so the body stops after three passes.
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
			if (Grapes.isEmpty(varPager))
				page = 0; // 单条数据情况
			Pager pager = null;
			FilePage filePage = new FilePage();
			filePage.setPager(filename, size, page);
			pager = filePage.getResults(basePath + path, extes, time, genre,
					order, isflag);
			if (Grapes.isNotEmpty(varPager)) {
				pageContext.setAttribute(varPager, pager, pagerScope);
			}
			items = pager.getResults();
			// Empty or missing results count as not loaded, so doEndTag writes prompt instead.
			if (!Grapes.isNotEmpty(items)) {
				return false;
			}
			// From here on, size is the number of items on this page and serves as the loop bound,
			// not the requested page size.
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
		// count runs one ahead of index, so with size 3 the call with index 2 and count 3 marks
		// the last item.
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
