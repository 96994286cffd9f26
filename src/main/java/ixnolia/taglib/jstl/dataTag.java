/*
 * Paginates one piece of data, given as content with an optional page-break marker and file name,
 * by passing these to DataPage and, when varPager is set, publishing the resulting Pager.
 * doStartTag first fills paging settings from the request, then load builds the Pager. On success
 * the body is included once; on failure doEndTag writes the body field instead. Each end or
 * release resets every attribute, so a reused handler starts from the defaults.
 */
package ixnolia.taglib.jstl;

import grapes.Grapes;
import grapes.page.DataPage;
import grapes.page.Pager;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 可分页标签 可以是文件、SQL和XML
 * 
 */
@SuppressWarnings("serial")
public class dataTag extends BodyTagSupport {
	private static Logger logger = LoggerFactory.getLogger(dataTag.class);

	private String body; // 占位
	private String content;
	private String pagebreak; // 分页标识
	private String varPager; // Pager对象变量名
	private String filename;
	private int scope = 0; // Pager对象的scope

	private int size = 0;
	private int page = 0;
	private Pager.PageWay pageWay;
	private HttpServletRequest request = null;

	private boolean loaded = false;

	public dataTag() {
		super();
		reset();
	}

	/**
	 * scope has no setter, so the Pager always goes into request scope; size starts at
	 * Pager.PAGESIZE.
	 */
	private void reset() {
		body = "";
		varPager = null;
		scope = PageContext.REQUEST_SCOPE;
		content = null;
		pageWay = Pager.PageWay.off;
		pagebreak = null;
		filename = null;
		size = Pager.PAGESIZE;
		page = 0;
		request = null;
	}

	public void setContent(String text) {
		content = text;
	}

	/**
	 * Only a true value switches to manual paging; a false value leaves the current mode, which
	 * reset sets to off.
	 */
	public void setPageshow(String pageshow) {
		if (Grapes.getBoolean(pageshow)) {
			pageWay = Pager.PageWay.manu;
		}
	}

	public void setPagebreak(String pagebreak) {
		this.pagebreak = pagebreak;
	}

	public void setVarPager(String varPager) {
		this.varPager = varPager;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public int doStartTag() throws JspException {
		request = (HttpServletRequest) pageContext.getRequest();
		// Paging input is read from the request only when a Pager variable is wanted. The
		// pageName, pageSize and page parameters override the attributes only if html is true, and
		// pageSize falls back to Pager.PAGESIZE when it is not an integer.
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
			// A page still 0 here is taken from the page parameter, so page=3 in the query string
			// selects page 3 even without html.
			if (page == 0) {
				page = Grapes.isInteger(request.getParameter("page"), 0);
			}
		}

		loaded = load();
		// On failure the body goes into a buffer that this tag never writes out.
		if (loaded)
			return EVAL_BODY_INCLUDE;
		return EVAL_BODY_BUFFERED;
	}

	@Override
	public int doEndTag() throws JspException {
		if (loaded) {
			// do nothing
		} else {
			try {
				pageContext.getOut().write(body);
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

	private boolean load() {
		try {
			if (Grapes.isEmpty(varPager))
				page = 0; // 单条数据情况
			Object items = null;
			DataPage dataPage = new DataPage();
			dataPage.setPager(pagebreak, content, filename, pageWay, size, page);
			Pager pager = dataPage.getPager();
			if (Grapes.isNotEmpty(varPager)) {
				pageContext.setAttribute(varPager, pager, scope);
			}
			return true;
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
		}
		return false;
	}

}
