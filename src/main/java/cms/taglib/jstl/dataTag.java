/*
 * JSP body tag that lists rows from a table picked by type: commend, special and related map to
 * their own tables, and any other type is used as the table name after FireAccess.CONFIG_PREFIX.
 * doStartTag builds a filtered select, and runQuery pages it through QueryPage and adds formatted
 * times and, for the mapped types, view and url links. advance publishes one row and a Status for
 * each body pass, and doAfterBody repeats until the returned rows are used up. doEndTag removes
 * the attributes or writes the prompt, then calls reset so a reused handler starts from defaults.
 */
package cms.taglib.jstl;

import cms.entity.Content;
import cms.entity.Node;
import cms.util.CMSCommon;

import fire.Compose;
import fire.FireAccess;

import grapes.Dates;
import grapes.Grapes;
import grapes.page.Pager;
import grapes.page.QueryPage;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import ixnolia.action.ActionContext;
import ixnolia.taglib.jstl.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 内容
 * 
 */
public class dataTag extends BodyTagSupport {
	private static final long serialVersionUID = 1L;
	private static Logger log = LoggerFactory.getLogger(dataTag.class);
	private String prompt;// is query empty display prompt
	/**
	 * Filled in reset; its keys decide both the table name in doStartTag and whether runQuery adds
	 * view and url links to each row.
	 */
	private java.util.Map<String, String> typeTableNames;

	private String varName;// run {name} Request
	private String varStatus;// Status variables name
	private String db;
	private String sql;
	private String varPager;
	private String pageName;

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public void setVar(String var) {
		this.varName = var;
	}

	public void setVarStatus(String varStatus) {
		this.varStatus = varStatus;
	}

	/**
	 * scopeValue stays 0 unless setScope got a positive value, which also replaces reset's page
	 * scope; doEndTag removes the published attributes only while it is 0.
	 */
	private int scopeValue = 0;
	private int scope = 0;// {page,request,session,application}
	private int resultScope = 0;// save QueryResult

	public void setScope(int value) {
		scopeValue = value;
		if (scopeValue > 0)
			scope = scopeValue;
	}

	public void setDb(String db) {
		this.db = db;
	}

	private String type;
	private String thumb;

	public void setType(String s) {
		type = s;
	}

	public void setThumb(String s) {
		thumb = s;
	}

	private String id;
	private String columnId;

	public void setId(String s) {
		id = s;
	}

	public void setColumnId(String s) {
		columnId = s;
	}

	private String where;

	public void setWhere(String where) {
		this.where = where;
	}

	private String order;

	public void setOrder(String order) {
		this.order = order;
	}

	private String pattern;
	private String timezoneId;
	private Boolean flag;
	private Boolean html = false;

	public void setPattern(String s) {
		pattern = s;
	}

	public void setTimezoneid(String s) {
		timezoneId = s;
	}

	public void setIsflag(String s) {
		flag = Grapes.getBoolean(s);
	}

	public void setVarPager(String value) {
		varPager = value;
	}

	public void setFilename(String value) {
		this.pageName = value;
	}

	/**
	 * reset makes pageSize 1 and page 0, where page 0 means no page was set; once a query returns
	 * rows, runQuery replaces pageSize with the row count.
	 */
	private int pageSize = 0;
	private int page = 0;

	public void setSize(int value) {
		pageSize = value;
	}

	public void setPage(int page) {
		this.page = page;
	}

	private Map<String, String> sqlParams = null;

	private FireAccess access = null;
	private HttpServletRequest request = null;
	private ActionContext context = null;
	/**
	 * index is the 0-based position of the next row to publish and count is its 1-based number;
	 * reset and advance keep them exactly one apart.
	 */
	private int index = 0;
	private int count = 0;
	private java.util.List<Map<String, Object>> rows;
	private boolean hasRows = false;
	private Status status;

	public dataTag() {
		super();
		reset();
	}

	private void reset() {
		prompt = "";
		this.varName = null;
		this.varStatus = null;
		scopeValue = 0;
		this.scope = PageContext.PAGE_SCOPE;
		this.resultScope = PageContext.REQUEST_SCOPE;
		this.db = null;
		this.sql = null;
		this.varPager = null;
		this.pageName = null;
		this.pageSize = 1;
		this.page = 0;
		this.type = null;
		this.thumb = null;
		this.id = null;
		this.columnId = null;
		this.where = null;
		this.order = null;
		this.pattern = "MM-dd";
		this.timezoneId = null;
		this.flag = true;
		this.html = false;
		this.index = 0;
		this.count = 1;
		this.rows = null;
		this.hasRows = false;
		this.status = new Status();
		context = ActionContext.getContext();
		typeTableNames = new HashMap<String, String>();
		typeTableNames.put("commend", "commend_data");
		typeTableNames.put("special", "special_data");
		typeTableNames.put("related", "related");
		request = null;
		sqlParams = null;
	}

	public int doStartTag() throws JspException {
		request = (HttpServletRequest) pageContext.getRequest();
		html = Grapes.isBoolean(request.getParameter("html"), false);
		// Paging input is read from the request only when varPager is set; with html=true the
		// request's pageName, pageSize and page override the attributes.
		if (Grapes.isNotEmpty(varPager)) {
			if (html) {
				if (Grapes.isNotEmpty(request.getParameter("pageName")))
					pageName = request.getParameter("pageName");
				if (Grapes.isNotEmpty(request.getParameter("pageSize")))
					pageSize = Grapes.isInteger(
							request.getParameter("pageSize"), Pager.PAGESIZE);
				if (Grapes.isNotEmpty(request.getParameter("page")))
					page = Grapes.isInteger(request.getParameter("page"), 0);
			}
			// Without a page name the request URI is used, and a page still at 0 is taken from the
			// request's page parameter even when html is false.
			if (Grapes.isEmpty(pageName))
				pageName = request.getRequestURI();
			if (page == 0)
				page = Grapes.isInteger(request.getParameter("page"), 0);
		}
		sqlParams = new HashMap<String, String>();
		if (Grapes.isEmpty(db))
			this.access = ActionContext.getFireAccess();
		else
			this.access = ActionContext.getFireAccess(db);
		if (Grapes.isEmpty(type)) {
			log.error("type is empty");
			throw new JspException("type is empty");
		}
		StringBuffer sb = null;
		// For example, type special reads the prefix plus special_data, while type article reads
		// the prefix plus article.
		if (this.typeTableNames.containsKey(type))
			sb = new StringBuffer("select * from "
					+ FireAccess.CONFIG_PREFIX
							+ this.typeTableNames.get(type));
		else
			sb = new StringBuffer("select * from " + FireAccess.CONFIG_PREFIX
					+ type);
		sb.append(" where 0=0");
		if (Grapes.isNotEmpty(thumb)) {
			// A thumb that reads as false keeps rows whose thumb is null or empty; one that reads
			// as true keeps rows that have a thumbnail.
			if (!Grapes.getBoolean(thumb))
				sb.append(" and ((thumb is null) or thumb='')");
			else
				sb.append(" and ((thumb is not null) and thumb!='')");
		}
		// The three mapped types need an id, bound as :id against their own key column; only
		// special also narrows by columnId when one is given.
		if ("commend".equalsIgnoreCase(type)) {
			if (!Grapes.isNotEmpty(id)) {
				log.error("id is empty");
				throw new JspException("id is empty");
			}
			sb.append(" and commend_id=:id");
			sqlParams.put("id", id);
		} else if ("special".equalsIgnoreCase(type)) {
			if (!Grapes.isNotEmpty(id)) {
				log.error("id is empty");
				throw new JspException("id is empty");
			}
			sb.append(" and special_id=:id");
			sqlParams.put("id", id);
			if (Grapes.isNotEmpty(columnId)) {
				sb.append(" and column_id=:columnId");
				sqlParams.put("columnId", columnId);
			}
		} else if ("related".equalsIgnoreCase(type)) {
			if (!Grapes.isNotEmpty(id)) {
				log.error("id is empty");
				throw new JspException("id is empty");
			}
			sb.append(" and related_content_id=:id");
			sqlParams.put("id", id);
		}
		// The where text is wrapped in parentheses so that an or inside it cannot loosen the
		// filters added before it.
		if (Grapes.isNotEmpty(where))
			sb.append(" and (" + where + ")");
		if (Grapes.isNotEmpty(order))
			sb.append(" order by " + order);
		else
			sb.append(" order by sort asc,time desc");
		sql = sb.toString();
		// With rows, advance publishes the first row before the body writes straight out; without
		// rows the body goes into a buffer this tag never writes, so only the prompt appears.
		this.hasRows = this.runQuery();
		if (this.hasRows) {
			advance();
			return EVAL_BODY_INCLUDE;
		} else {
			return EVAL_BODY_BUFFERED;
		}
	}

	public int doAfterBody() throws JspException {
		// index is already past the row just shown, so with 3 rows the body runs for rows 0, 1 and
		// 2 and stops once index reaches 3.
		if ((this.hasRows) && (this.index < this.pageSize)) {
			advance();
			return EVAL_BODY_AGAIN;
		}
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		// With rows and no explicit scope the published attributes are removed; with no rows the
		// prompt, which reset leaves empty, is written instead.
		if (this.hasRows) {
			if (this.scopeValue == 0) {
				if (Grapes.isNotEmpty(this.varStatus))
					pageContext.removeAttribute(this.varStatus, this.scope);
				if (Grapes.isNotEmpty(this.varName))
					pageContext.removeAttribute(this.varName, this.scope);
			}
		} else {
			try {
				pageContext.getOut().write(prompt);
			} catch (IOException e) {
				throw new JspException("IOError while writing the body: "
						+ e.getMessage(), e);
			}
		}
		this.reset();
		return EVAL_PAGE;
	}

	public void release() {
		super.release();
		this.reset();
	}

	private boolean runQuery() {
		boolean hasRows = false;
		try {
			Content content = null;
			if (Grapes.isNotEmpty(this.sql)) {
				// The built sql always starts with select; this JspException, like any other
				// failure below, is caught, logged and turned into no rows.
				if (!Grapes.startsWithIgnoreCase(sql, "select")) {
					log.error("sql is not query");
					throw new JspException("sql is not query");
				}
			}
			QueryPage query = new QueryPage();
			query.setAccess(this.access);
			query.setPager(this.pageName, this.pageSize, this.page);
			Pager results = query.getResults(this.sql, this.sqlParams);
			if (results.getResults() != null) {
				Node node = null;
				// Per-call caches keyed by content id and node id, so rows that share one load it
				// once; a null result is cached too, since containsKey then finds the key.
				java.util.Map<String, Object> nodes = new java.util.HashMap<String, Object>();
				java.util.Map<String, Object> columns = new java.util.HashMap<String, Object>();
				java.util.Map<String, Object> entitys = new java.util.HashMap<String, Object>();
				java.util.List<Node> parents = null;
				this.rows = results.getResults();
				if (Grapes.isNotEmpty(this.rows)) {
					String dateTime = null;
					String friendTime = null;
					java.util.Map<String, Object> ruleParams = null;
					String contentId = null;
					for (java.util.Map<String, Object> map : this.rows) {
						// time is cast to Long and formatted twice: as dateTime with pattern and
						// timezoneId, and as friendTime, which also takes the isflag value.
						if (Grapes.isNotEmpty(map.get("time"))) {
							Long timeMillis = (Long) map.get("time");
							dateTime = Dates.getDateTime(timeMillis,
									this.pattern, this.timezoneId);
							friendTime = Dates.getFriendTime(timeMillis,
									this.pattern, this.timezoneId, this.flag);
							map.put("dateTime", dateTime);
							map.put("friendTime", friendTime);
						}
						if (this.typeTableNames.containsKey(type)) {
							// The view link is the dynamic URL prefix plus cms/show.gen?id= and
							// the row's contentId; for example, contentId 42 gives the prefix
							// followed by cms/show.gen?id=42.
							map.put(
									"view",
									context
											.getDynamieUrl()
											+ "cms/show.gen?id=${id}".replaceAll(
													"\\$\\{id\\}",
													map.get("contentId") + ""));
							// An empty url falls back to the view link; on html requests it is
							// then replaced by the node's show URL rule, filled from ruleRegister,
							// dateline and the node's parent list.
							if (Grapes.isEmpty(map.get("url"))) {
								map.put("url", map.get("view"));
								if (this.html) {
									contentId = (String) map.get("contentId");
									if(!entitys.containsKey(contentId))
										entitys.put(contentId, loadContent(contentId));
									content=(Content)entitys.get(contentId);
									// A missing content or hidden node keeps the view link as url.
									if(content==null)
										continue;
									if(!nodes.containsKey(content.getNodeId()))
										nodes.put(content.getNodeId(), loadNode(content.getNodeId()));
									node=(Node)nodes.get(content.getNodeId());
									if(node==null)
										continue;
									if(!columns.containsKey(content.getNodeId()))
										columns.put(content.getNodeId(), loadNodesByPath(node.getPath()));
									parents=(List<Node>)columns.get(content.getNodeId());
									ruleParams = CMSCommon.ruleRegister(node, content);
									if(Grapes.isNotEmpty(content.getPublishTime()))
										ruleParams.put("dateline", content.getPublishTime());
									map.put("url",
											CMSCommon.getFormatUrl(node.getPsn(),
													node.getUrlRuleShow(), ruleParams,
													parents));
								}
							}
						}
					}
				}
			}
			if (Grapes.isNotEmpty(this.varPager))
				pageContext.setAttribute(this.varPager, results,
						this.resultScope);
			if (Grapes.isNotEmpty(this.rows)) {
				// pageSize becomes the row count, so the body loop and the last flag follow the
				// rows actually returned; for example, a size of 10 with 4 rows gives 4.
				this.pageSize = this.rows.size();
				hasRows = true;
			} else {
				hasRows = false;
			}
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
			hasRows = false;
		}
		return hasRows;
	}

	/**
	 * Publishes the row at index together with the one shared Status; with 4 rows, the first call
	 * marks first and the fourth, where count equals pageSize, marks last.
	 */
	private void advance() {
		this.status.setIndex(this.index);
		this.status.setCount(this.count);
		this.status.setFirst(this.index == 0);
		this.status.setLast(this.count == this.pageSize);
		if (Grapes.isNotEmpty(this.varStatus)) {
			pageContext.setAttribute(this.varStatus, this.status, this.scope);
		}
		if (Grapes.isNotEmpty(this.varName))
			pageContext.setAttribute(this.varName, this.rows.get(this.index),
					this.scope);
		this.index++;
		this.count++;
	}

	/**
	 * 加载内容
	 */
	private Content loadContent(String id) {
		String sql = "select * from `" + FireAccess.CONFIG_PREFIX
				+ "content` where id=:id";
		return access.createSQL(sql).setParameter("id", id)
				.unlist(Content.class);
	}

	/**
	 * 加载栏目资料
	 */
	private Node loadNode(String id) {
		// Only nodes whose is_hide is '0' match this lookup.
		String sql = "select * from `" + FireAccess.CONFIG_PREFIX
				+ "node` where is_hide='0' and id=:id";
		return access.createSQL(sql).setParameter("id", id)
				.unlist(Node.class);
	}

	/**
	 * 根据路径加载栏目
	 */
	private List<Node> loadNodesByPath(String path) {
		// Loads the non-hidden nodes whose ids are in the path, ordered by level then sort, as the
		// parent list for getFormatUrl; Compose.inExpress prepares the in(:path) clause from
		// params before binding.
		String sql = "select * from `" + FireAccess.CONFIG_PREFIX
				+ "node` where is_hide='0' and `id` in(:path) order by `level` asc,`sort` asc";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("path", path);
		sql = Compose.inExpress(sql, "path", params);
		return access.createSQL(sql).setParameter(params).list(Node.class);
	}
}
