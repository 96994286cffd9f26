/*
 * Runs a paginated select query against the default or a named data source and loops the tag body
 * once per returned row. doStartTag reads paging settings from the request, picks the FireAccess,
 * and builds the SQL from table, where and order when no sql is given. load then binds request
 * parameters, asks QueryPage for one page of results, publishes the Pager and sets size to the row
 * count. Before each body pass, updateStatus exposes the current row and a Status until index
 * reaches size. doEndTag clears these variables or, when nothing loaded, writes prompt.
 */
package ixnolia.taglib.jstl;

import fire.FireAccess;

import grapes.Grapes;
import grapes.page.Pager;
import grapes.page.QueryPage;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.IterationTag;

import ixnolia.action.ActionContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 可分页的SQL查询标签 可查询多种数据源，支持占位符
 * 
 */
@SuppressWarnings("serial")
public class queryTag extends BodyTagSupport {
	private static Logger logger = LoggerFactory.getLogger(queryTag.class);

	private String prompt; // 无记录提示语
	private String var; // 记录变量名（String）
	private String varStatus; // 循环变量名（Status）
	private String db; // 指定数据源
	private String sql; // 直接给出SQL
	private String table; // 表名
	private String where; // where条件
	private String order; // 排序
	private String varPager; // pager变量名（Pager）
	private String filename;
	private int scope = 0; // 记录变量scope
	private int attrScope = 0; // 循环变量scope
	private int pagerScope = 0; // Pager变量scope
	private int size = 0;
	private int page = 0;

	private FireAccess access = null;
	private HttpServletRequest request = null;

	private int index = 0;
	private int count = 0;
	private List<?> items;
	private boolean loaded = false;
	private Status status;

	public queryTag() {
		super();
		reset();
	}

	/**
	 * Called at end and release, so every attribute, the built sql included, must be set again for
	 * each use. A new Status keeps an object left in a wider scope from being changed later.
	 */
	private void reset() {
		prompt = "";
		var = null;
		varStatus = null;
		scope = 0;
		attrScope = PageContext.PAGE_SCOPE;
		pagerScope = PageContext.REQUEST_SCOPE;
		db = null;
		sql = null;
		table = null;
		where = null;
		order = null;
		varPager = null;
		filename = null;
		size = Pager.PAGESIZE;
		page = 0;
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
		// A positive scope moves the row and Status variables there and keeps them after the tag;
		// only a scope still 0 lets doEndTag remove them.
		scope = i;
		if (scope > 0) {
			// 只有PageContext.PAGE_SCOPE情况attrScope为page，否则attrScope使用统一范围
			attrScope = scope;
		}
	}

	public void setDb(String db) {
		this.db = db;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public void setWhere(String where) {
		this.where = where;
	}

	public void setOrder(String order) {
		this.order = order;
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
		// An empty db selects the default data source from ActionContext.
		if (Grapes.isEmpty(db)) {
			access = ActionContext.getFireAccess();
		} else {
			access = ActionContext.getFireAccess(db);
		}
		if (Grapes.isEmpty(sql)) {
			// With table news, where id>3 and order id desc, this gives the prefix-qualified news
			// table followed by " where id>3 order by id desc". The result is stored in sql for
			// load.
			StringBuffer sb = new StringBuffer("select * from "
					+ FireAccess.CONFIG_PREFIX);
			if (Grapes.isEmpty(table)) {
				logger.error("sql and table is both empty");
				// This is thrown before load runs, so the error reaches the page rather than the
				// prompt.
				throw new JspException("sql and table is both empty");
			} else {
				sb.append(table);
				if (Grapes.isNotEmpty(where))
					sb.append(" where " + where);
				if (Grapes.isNotEmpty(order))
					sb.append(" order by " + order);
				sql = sb.toString();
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

	@SuppressWarnings("unchecked")
	private boolean load() {
		try {
			Object result = null;
			Map<String, String> params = new HashMap<String, String>();
			if (Grapes.isNotEmpty(sql)) {
				// The check is a case-insensitive prefix test. The JspException thrown here is
				// caught below in load, so a non-select statement ends with prompt, not an error.
				if (!Grapes.startsWithIgnoreCase(sql, "select")) {
					logger.error("sql is not query");
					throw new JspException("sql is not query");
				}
				// 占位符绑定为参数，引号中的占位符(':name')同样绑定
				Enumeration<String> names = request.getParameterNames();
				// Only the first value of each parameter is bound, and the parameter named by
				// FireAccess.CONFIG_PREFIX is skipped; sql itself is rewritten in place.
				while (names.hasMoreElements()) {
					String name = names.nextElement();
					if (!FireAccess.CONFIG_PREFIX.equals(name)) {
						sql = sql.replace("':" + name + "'", ":" + name);
						params.put(name, request.getParameter(name));
					}
				}
			}
			QueryPage queryPage = new QueryPage();
			queryPage.setAccess(access);
			queryPage.setPager(filename, size, page);
			Pager pager = queryPage.getResults(sql, params);
			if (Grapes.isNotEmpty(varPager)) {
				pageContext.setAttribute(varPager, pager, pagerScope);
			}
			items = pager.getResults();
			if (!Grapes.isNotEmpty(items)) {
				return false;
			}
			// size becomes the row count of this page and so the loop bound.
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
		// With 3 rows, count 3 and index 2 meet on the last pass, marking it last; index then
		// equals size and doAfterBody stops.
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
