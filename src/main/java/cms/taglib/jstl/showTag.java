/*
 * Looks up one record by id in a prefixed table, "article" unless the table attribute says
 * otherwise, and exposes its columns as a map under the var name. doStartTag requires table and
 * var, loadRecord fetches, enriches and stores the map, and the body runs once only when a record
 * was found. doEndTag closes the data access, removes the variable unless a scope was given or
 * writes the prompt when nothing was found, then reset restores defaults.
 */
package cms.taglib.jstl;

import fire.FireAccess;

import grapes.Dates;
import grapes.Grapes;
import grapes.pack.JSON;

import java.io.IOException;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import ixnolia.action.ActionContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 内容标记
 */
public class showTag extends BodyTagSupport {

	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(showTag.class);
	private String prompt;
	private String varName;// 存储内容变量名
	private String dbName;// 数据源名
	private String table;// 数据表名
	private String sql;
	private String id;// ID主键
	private Integer scope = 0;// 存储变量作用域
	private Integer scopeValue = 0;
	private boolean found = false;
	private FireAccess fireAccess = null;
	/**
	 * Captured in reset, so it is fetched again at construction and after each use; loadRecord
	 * takes the URL prefix of view from it.
	 */
	private ActionContext actionContext = null;
	
	public showTag() {
		reset();
	}

	private void reset() {
		this.prompt = "";
		this.varName = null;// 存储变量名
		this.scope = 0;// 存储变量作用域
		this.scopeValue = PageContext.PAGE_SCOPE;
		this.dbName = null;// 数据源名
		this.table = "article";
		this.sql = null;
		this.id = null;
		this.actionContext = ActionContext.getContext();
	}

	public void setPrompt(String value) {
		this.prompt = value;
	}

	public void setVar(String varName) {
		this.varName = varName;
	}

	/**
	 * A positive value becomes the PageContext scope; any non-zero value keeps the variable after
	 * the tag ends.
	 */
	public void setScope(int value) {
		this.scope = value;
		if (this.scope > 0) {
			this.scopeValue = this.scope;
		}
	}

	public void setDb(String value) {
		this.dbName = value;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int doStartTag() throws JspException {
		if (Grapes.isEmpty(dbName)) {
			fireAccess = ActionContext.getFireAccess();
		}else{
			fireAccess = ActionContext.getFireAccess(dbName);
		}
		if (Grapes.isEmpty(table)) {
			logger.error("table is null");
			throw new JspException("table is null");
		}
		if (Grapes.isEmpty(varName)) {
			logger.error("var is null");
			throw new JspException("var is null");
		}
		this.found = this.loadRecord();
		if (this.found) {
			return EVAL_BODY_INCLUDE;
		} else {
			return SKIP_BODY;
		}
	}

	/**
	 * fireAccess is closed whether or not a record was found, so doStartTag must have set it
	 * first.
	 */
	public int doEndTag() throws JspException {
		fireAccess.close();
		if (this.found) {
			if (this.scope == 0 && Grapes.isNotEmpty(this.varName)) {
				this.pageContext.removeAttribute(this.varName, this.scopeValue);
			}
		} else {
			try {
				this.pageContext.getOut().write(this.prompt);
			} catch (IOException e) {
				throw new JspException("IOError while writing the body: " + e.getMessage(), e);
			}
		}
		reset();
		return EVAL_PAGE;
	}

	@Override
	public void release() {
		super.release();
		reset();
	}

	/**
	 * An empty id reports not found without querying. Any exception, including a failed cast of a
	 * date column, is logged and reported as not found, so the page shows the prompt.
	 */
	private boolean loadRecord() {
		if (Grapes.isEmpty(this.id)) {
			return false;
		}
		try {
			sql = "select * from " + FireAccess.CONFIG_PREFIX + table + " where id=:id";
			Map<String, Object> values = fireAccess.createSQL(sql).setParameter("id", this.id).unlist();
			if (!Grapes.isNotEmpty(values)) {
				return false;
			}
			// Only the content table gets varMap, parsed from its var column; it is stored as null
			// when var is empty.
			if("content".equalsIgnoreCase(table)) {
				Map<String, Object> varMap = null;
				if(Grapes.isNotEmpty(values.get("var"))) {
					try{
						varMap = JSON.toObject((String) values.get("var"), Map.class);
					} catch (Exception e) {
						// unparsable JSON leaves varMap null
					}
				}
				values.put("varMap", varMap);
			}
			// state compares the current time with startDate and endDate: -1 before the start, 1
			// after the end, otherwise 0. With startDate 1000, endDate 2000 and now 1500 it is 0,
			// and with no endDate it stays 0 once started. Both columns must come back as Long.
			if(Grapes.isNotEmpty(values.get("startDate"))) {
				int state = -1;
				Long now = Dates.getTimeMillis();
				if(now<(Long)values.get("startDate")) {
					state = -1;
				}else if(Grapes.isNotEmpty(values.get("endDate"))) {
					if(now>(Long)values.get("endDate")) {
						state = 1;
					}else {
						state = 0;
					}
				}else{
					state = 0;
				}
				values.put("state", state);
			}
			// view is set on every record: id 42 gives the dynamic URL prefix followed by
			// cms/show.gen?id=42, and url falls back to it when empty.
			String viewValue = "cms/show.gen?id=${id}";
			viewValue = viewValue.replaceAll("\\$\\{id\\}", values.get("id") + "");
			values.put("view", actionContext.getDynamieUrl()+viewValue);
			if(Grapes.isEmpty(values.get("url"))) {
				values.put("url", values.get("view"));
			}
			// Stored before doStartTag returns, so the body can already read it.
			this.pageContext.setAttribute(this.varName, values, this.scopeValue);
			return true;
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
			return false;
		}
	}
	
}
