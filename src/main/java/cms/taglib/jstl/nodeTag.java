/*
 * Runs a JSP body once per visible row of the prefixed node table, exposing each row as a Node
 * under var and a Status under varStatus. doStartTag picks the data access object, loadNodes runs
 * one query and fills the list, bindStatus publishes one row per pass, and doAfterBody repeats
 * until the rows run out. doEndTag removes the variables unless a scope was given, or writes the
 * prompt when nothing was found, and then reset restores defaults so the instance can be reused.
 * When the request carries html=true, nodes without a stored url get one formatted from their
 * path's nodes.
 */
package cms.taglib.jstl;

import cms.entity.Node;
import cms.util.CMSCommon;

import fire.Compose;
import fire.FireAccess;

import grapes.Grapes;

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
 * 栏目标记
 */
public class nodeTag extends BodyTagSupport {

	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(nodeTag.class);
	/**
	 * Prefixed node table queried by every branch of loadNodes; unlike the attribute fields, reset
	 * never changes it.
	 */
	private String tableName = FireAccess.CONFIG_PREFIX + "node";
	private String prompt;
	private String varName;// 循环变量名
	private String varStatus;// 循环状态变量名
	private String dbName;// 数据源名
	private String sql;
	private String nodeId;
	private String alias;
	private String path;
	private String parentId;
	/**
	 * Zero means no scope attribute was given: the variables then live in page scope and doEndTag
	 * removes them, while any other value leaves them in place after the tag.
	 */
	private Integer scope = 0;// 存储变量作用域
	/**
	 * PageContext scope constant passed to every setAttribute and removeAttribute call; reset puts
	 * it back to PAGE_SCOPE.
	 */
	private Integer scopeValue = 0;
	/**
	 * Before loadNodes it is the row cap from the size attribute, where zero or less means no cap;
	 * after a successful load it holds the number of rows actually returned, which bounds the
	 * loop.
	 */
	private Integer size = 0; // 结果集尺寸
	private Integer level;// 栏目层级
	private Integer minLevel;
	private Integer maxLevel;
	/**
	 * Taken from the request parameter html in doStartTag rather than from a tag attribute; when
	 * true, nodes without a stored url get a formatted one.
	 */
	private Boolean html = false;
	
	private Map<String, String> params = null;
	private FireAccess fireAccess = null;
	private HttpServletRequest request = null;

	private int index = 0;// 当前索引
	/**
	 * One-based number of the row bound next; reset starts it at 1, so it always stays one ahead
	 * of index.
	 */
	private int count = 0;// 当前编号
	private List<Node> nodes;// 数据结果集
	private boolean hasResults = false;// 是否有结果
	private Status status;// 状态

	public nodeTag() {
		reset();
	}

	/**
	 * Runs from the constructor, at the end of each doEndTag and on release, so a reused instance
	 * never carries attributes or rows from an earlier use.
	 */
	private void reset() {
		this.prompt = "";
		this.varName = null;// 循环变量名
		this.varStatus = null;// 循环状态变量名
		this.scope = 0;// 存储变量作用域
		this.scopeValue = PageContext.PAGE_SCOPE;
		this.dbName = null;// 数据源名
		this.sql = null;
		this.size = 0; // 结果集尺寸
		this.nodeId = null;
		this.alias = null;
		this.path = null;
		this.parentId = null;
		this.level = null;
		this.minLevel = null;
		this.maxLevel = null;
		this.html = false;

		this.index = 0;// 当前索引
		this.count = 1;// 当前编号
		this.nodes = null;// 数据结果集
		this.hasResults = false;// 是否有结果
		this. status = new Status();// 状态
		this.request = null;
		this.params = null;
	}

	public void setPrompt(String value) {
		this.prompt = value;
	}

	public void setVar(String value) {
		this.varName = value;
	}

	public void setVarStatus(String value) {
		this.varStatus = value;
	}

	/**
	 * Only a positive value changes the scope used for the variables; zero or a negative number
	 * keeps page scope, but any non-zero value still stops doEndTag from removing them.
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

	public void setId(String value) {
		this.nodeId = value;
	}

	public void setAlias(String value) {
		this.alias = value;
	}

	public void setPath(String value) {
		this.path = value;
	}

	public void setParentId(String value) {
		this.parentId = value;
	}

	public void setSize(int value) {
		this.size = value;
	}

	public void setLevel(int value) {
		this.level = value;
	}

	public void setMinlevel(int value) {
		this.minLevel = value;
	}

	public void setMaxlevel(int value) {
		this.maxLevel = value;
	}

	/**
	 * Every query goes through fireAccess, so it is chosen before loadNodes runs; a missing var
	 * fails the page with a JspException. With rows, the first one is bound before the body runs;
	 * with none, the body is evaluated into a buffer this tag never writes out and doAfterBody
	 * ends it at once, so the prompt from doEndTag is the only output.
	 */
	public int doStartTag() throws JspException {
		request = (HttpServletRequest) this.pageContext.getRequest();
		html = Grapes.isBoolean(request.getParameter("html"), false);
		params = new HashMap<String, String>();
		if(Grapes.isEmpty(dbName)) {
			fireAccess = ActionContext.getFireAccess();
		} else {
			fireAccess = ActionContext.getFireAccess(dbName);
		}
		if (Grapes.isEmpty(varName)) {
			logger.error("var is null");
			throw new JspException("var is null");
		}
		hasResults = loadNodes();
		if (hasResults) {
			bindStatus();
			return EVAL_BODY_INCLUDE;
		} else {
			return EVAL_BODY_BUFFERED;
		}
	}

	/**
	 * Each pass binds the next row until index reaches size; with three rows the body runs at
	 * index 0, 1 and 2, and the check 3 < 3 ends the loop.
	 */
	public int doAfterBody() throws JspException {
		if (hasResults == false)
			return SKIP_BODY;
		if (index < size) {
			bindStatus();
			return EVAL_BODY_AGAIN;
		} else {
			return SKIP_BODY;
		}
	}

	/**
	 * An empty result writes only prompt, which is empty unless the attribute was set; reset runs
	 * last so the next use starts from defaults.
	 */
	public int doEndTag() throws JspException {
		if (hasResults) {
			if (this.scope == 0) {
				if (Grapes.isNotEmpty(this.varStatus)) {
					this.pageContext.removeAttribute(this.varStatus, this.scopeValue);
				}
				if (Grapes.isNotEmpty(this.varName)) {
					this.pageContext.removeAttribute(this.varName, this.scopeValue);
				}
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
	 * Runs exactly one query, picked by the first non-empty of id, alias, path, parentId and
	 * level, otherwise the top-level nodes whose parent_id is null or '0'; every branch keeps only
	 * rows with is_hide '0'. Any exception is logged and reported as no results, so the page shows
	 * the prompt instead of an error.
	 */
	private boolean loadNodes() {
		try {
			if (Grapes.isNotEmpty(nodeId)) {
				sql = "select * from " + tableName + " where is_hide='0' and id=:id";
				fireAccess.createSQL(sql).setParameter("id", nodeId);
			} else if (Grapes.isNotEmpty(alias)) {
				sql = "select * from " + tableName + " where is_hide='0' and alias=:alias";
				fireAccess.createSQL(sql).setParameter("alias", alias);
			} else if (Grapes.isNotEmpty(path)) {
				// Drops one trailing comma, so "1,5,9," becomes "1,5,9" before it fills the :path
				// list.
				path = Grapes.removeEnd(path, ",");
				sql = "select * from " + tableName + " where is_hide='0' and id in(:path)";
				if (Grapes.isNotEmpty(level)) {
					sql += " and level=" + level;
				}
				if (Grapes.isNotEmpty(minLevel)) {
					// minLevel is exclusive and maxLevel inclusive: with minLevel 1 and maxLevel 3
					// only levels 2 and 3 match.
					sql += " and level>" + minLevel;
				}
				if (Grapes.isNotEmpty(maxLevel)) {
					sql += " and level<=" + maxLevel;
				}
				sql += " order by level asc,sort asc";
				params.put("path", path);
				// params must hold path before this call, since inExpress receives the SQL, the
				// placeholder name and params, and its result is the statement that runs.
				sql = Compose.inExpress(sql, "path", params);
				fireAccess.createSQL(sql).setParameter(params);
			} else if (Grapes.isNotEmpty(parentId)) {
				sql = "select * from " + tableName + " where is_hide='0' and parent_id=:parentId";
				if (Grapes.isNotEmpty(level)) {
					sql += " and level=" + level;
				}
				if (Grapes.isNotEmpty(minLevel)) {
					sql += " and level>" + minLevel;
				}
				if (Grapes.isNotEmpty(maxLevel)) {
					sql += " and level<=" + maxLevel;
				}
				sql += " order by level asc,sort asc";
				fireAccess.createSQL(sql).setParameter("parentId", parentId);
			} else if (Grapes.isNotEmpty(level)) {
				sql = "select * from " + tableName + " where is_hide='0' and level=:level order by level asc,sort asc";
				fireAccess.createSQL(sql).setParameter("level", level);
			} else {
				sql = "select * from " + tableName + " where is_hide='0' and ((parent_id is null) or parent_id='0') order by sort asc";
				fireAccess.createSQL(sql);
			}
			// Zero, the default, leaves the row count unlimited.
			if (this.size > 0) {
				fireAccess.setMaxRows(this.size);
			}
			this.nodes = fireAccess.list(Node.class);
			if (Grapes.isNotEmpty(this.nodes)) {
				for (Node node : this.nodes) {
					// Only nodes with no stored url are changed: the url becomes the view value,
					// or with html on, the formatted URL.
					if(Grapes.isEmpty(node.getUrl())) {
						node.setUrl(node.getView());
						if (html) {
							// Each such node costs one more query, loading the nodes listed in its
							// path for the URL formatter.
							List<Node> navs = this.loadNodesByPath(node.getPath());
							Map<String, String> variables = CMSCommon.ruleRegister(node);
							node.setUrl( CMSCommon.getFormatUrl(node.getPsn(), node.getUrlRule(), variables, navs) );
						}
					}
				}
				// size now holds the real row count, so the loop and the last flag match the list
				// even when it is shorter than the requested cap.
				this.size = this.nodes.size();
				return true;
			} else {
				return false;
			}
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Publishes the row at index and its status, then advances both counters. last is true when
	 * count equals size: for three rows it is set on the third call, with index 2 and count 3.
	 */
	private void bindStatus() {
		this.status.setIndex(this.index);
		this.status.setCount(this.count);
		this.status.setFirst(this.index == 0);
		this.status.setLast(this.count == this.size);
		if (Grapes.isNotEmpty(this.varStatus)) {
			this.pageContext.setAttribute(this.varStatus, this.status, this.scopeValue);
		}
		if (Grapes.isNotEmpty(this.varName)) {
			this.pageContext.setAttribute(this.varName, this.nodes.get(this.index), this.scopeValue);
		}
		this.index++;
		this.count++;
	}

	/**
	 * Loads the visible nodes whose ids appear in the comma-separated pathValue, ordered by level
	 * then sort, as the navigation list for formatting a node's URL.
	 */
	private List<Node> loadNodesByPath(String pathValue) {
		String sqlTemplate = new StringBuilder()
				.append("select * from `").append(FireAccess.CONFIG_PREFIX).append("node` where is_hide='0' and `id` in(:path) order by `level` asc,`sort` asc")
				.toString();
		Map<String, String> params = new HashMap<String, String>();
		params.put("path", pathValue);
		String sql = Compose.inExpress(sqlTemplate, "path", params);
		return this.fireAccess.createSQL(sql).setParameter(params).list(Node.class);
	}

}
