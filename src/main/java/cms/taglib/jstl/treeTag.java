/*
 * Runs a JSP body once per visible row of a tree-shaped table chosen by the type attribute,
 * exposing each row as a column map under var and a Status under varStatus. doStartTag resolves
 * the table name, loadTree runs one query, bindStatus binds one row per pass and doAfterBody
 * repeats until the rows run out. doEndTag removes the variables unless a scope was given, or
 * writes the prompt when nothing was found, and reset returns the instance to defaults. Query
 * choice and level filters follow nodeTag, without the alias branch and without any URL handling.
 */
package cms.taglib.jstl;

import fire.Compose;
import fire.FireAccess;

import grapes.Grapes;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import ixnolia.action.ActionContext;
import ixnolia.taglib.jstl.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 树型标记
 */
public class treeTag extends BodyTagSupport {
	
	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(treeTag.class);
	/**
	 * Recomputed from type in every doStartTag, so a value left from an earlier use is replaced
	 * before loadTree runs.
	 */
	private String tableName = "";
	/**
	 * Maps the short types area, depa and dict to their table names; reset rebuilds it each time.
	 * Any other type is used as the table name unchanged.
	 */
	private Map<String,String> typeAliases;
	private String prompt;
	private String varName;// 循环变量名
	private String varStatus;// 循环状态变量名
	private String dbName;// 数据源名
	private String sql;
	private String id;
	private String path;
	private String parentId;
	private String type;
	/**
	 * Zero means no scope attribute: the variables live in page scope and are removed by doEndTag;
	 * any other value keeps them after the tag.
	 */
	private Integer scope = 0;// 存储变量作用域
	private Integer scopeValue = 0;
	/**
	 * Row cap before loadTree, with zero or less meaning none; afterwards the number of rows
	 * returned, which bounds the loop.
	 */
	private Integer size = 0; // 结果集尺寸
	private Integer level;// 栏目层级
	private Integer minLevel;
	private Integer maxLevel;
	
	private Map<String, String> params = null;
	private FireAccess fireAccess = null;
	
	private int index = 0;// 当前索引
	/**
	 * One-based number of the row bound next; reset starts it at 1, one ahead of index.
	 */
	private int count = 0;// 当前编号
	private List<Map<String, Object>> nodes;// 数据结果集
	private boolean hasResults = false;// 是否有结果
	private Status status;// 状态
	
	public treeTag() {
		reset();
	}
	
	/**
	 * Called from the constructor, at the end of doEndTag and on release, so no attribute, row or
	 * counter outlives one use of the tag.
	 */
	private void reset() {
		this.prompt = "";
		this.varName = null;// 循环变量名
		this.varStatus = null;// 循环状态变量名
		this.scope = 0;// 存储变量作用域
		this.scopeValue = PageContext.PAGE_SCOPE;
		this.dbName = null;// 数据源名
		this.sql = null;
		this.id = null;
		this.path = null;
		this.size = 0; // 结果集尺寸
		this.level = null;
		this.minLevel = null;
		this.maxLevel = null;
		this.parentId = null;
		this.type = null;
		
		this.index = 0;// 当前索引
		this.count = 1;// 当前编号
		this.nodes = null;// 数据结果集
		this.hasResults = false;// 是否有结果
		this. status = new Status();// 状态
		this.params = null;
	
		this.typeAliases = new HashMap<String, String>();
		this.typeAliases.put("area", "area");
		this.typeAliases.put("depa", "department");
		this.typeAliases.put("dict", "dictionary");
	}
	
	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}
	
	public void setVar(String varName) {
		this.varName = varName;
	}
	
	public void setVarStatus(String varStatus) {
		this.varStatus = varStatus;
	}
	
	/**
	 * Only a positive value changes the scope; a negative one keeps page scope but, being
	 * non-zero, still stops doEndTag from removing the variables.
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
	
	public void setType(String value) {
		this.type = value;
	}
	
	public void setId(String value) {
		this.id = value;
	}
	
	public void setPath(String path) {
		this.path = path;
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
	 * Both var and type are required and either one missing fails the page. The table name gets
	 * the config prefix: type depa reads the prefixed department table, while type news reads the
	 * prefixed news table.
	 */
	public int doStartTag() throws JspException {
		params = new HashMap<String, String>();
		if(Grapes.isEmpty(dbName)) {
			fireAccess = ActionContext.getFireAccess();
		}else{
			fireAccess = ActionContext.getFireAccess(dbName);
		}
		if (Grapes.isEmpty(varName)) {
			logger.error("var is null");
			throw new JspException("var is null");
		}
		if (Grapes.isEmpty(type)) {
			logger.error("type is empty");
			throw new JspException("type is empty");
		}
		if(this.typeAliases.containsKey(type)) {
			tableName = FireAccess.CONFIG_PREFIX + this.typeAliases.get(type);
		}else{
			tableName = FireAccess.CONFIG_PREFIX + type;
		}
		hasResults = loadTree();
		if (hasResults) {
			bindStatus();
			return EVAL_BODY_INCLUDE;
		} else {
			return EVAL_BODY_BUFFERED;
		}
	}
	
	/**
	 * With three rows the body runs at index 0, 1 and 2; after the third binding index is 3 and 3
	 * < 3 ends the loop.
	 */
	public int doAfterBody() throws JspException {
		if(hasResults == false) return SKIP_BODY;
		if (index < size) {
			bindStatus();
			return EVAL_BODY_AGAIN;
		} else {
			return SKIP_BODY;
		}
	}
	
	/**
	 * An empty result writes only prompt, empty unless set; reset runs last so the next use starts
	 * from defaults.
	 */
	public int doEndTag() throws JspException {
		if (hasResults) {
			if(this.scope==0) {
				if(Grapes.isNotEmpty(this.varStatus)) {
					this.pageContext.removeAttribute(this.varStatus, this.scopeValue);
				}
				if(Grapes.isNotEmpty(this.varName)) {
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
	 * Branch order is id, path, parentId, level, otherwise the rows whose parent_id is null or
	 * '0', always limited to is_hide '0'. Rows come back as plain column maps. Any exception is
	 * logged and reported as no results, so the page shows the prompt.
	 */
	private boolean loadTree() {
		try {
			if(Grapes.isNotEmpty(id)) {
				sql = "select * from " + tableName + " where is_hide='0' and id=:id";
				fireAccess.createSQL(sql).setParameter("id", id);
			}else if(Grapes.isNotEmpty(path)) {
				// Drops one trailing comma, so "3,7," becomes "3,7" before it fills the :path
				// list.
				path = Grapes.removeEnd(path, ",");
				sql = "select * from " + tableName + " where is_hide='0' and id in(:path)";
				if(Grapes.isNotEmpty(level)) {
					sql += " and level=" + level;
				}
				if(Grapes.isNotEmpty(minLevel)) {
					// minLevel is exclusive and maxLevel inclusive: minLevel 0 with maxLevel 2
					// keeps levels 1 and 2.
					sql += " and level>" + minLevel;
				}
				if(Grapes.isNotEmpty(maxLevel)) {
					sql += " and level<=" + maxLevel;
				}
				sql += " order by level asc,sort asc";
				params.put("path", path);
				// params must hold path first, since inExpress receives the SQL, the placeholder
				// name and params, and its result is the statement that runs.
				sql = Compose.inExpress(sql, "path", params);
				fireAccess.createSQL(sql).setParameter(params);
			}else if(Grapes.isNotEmpty(parentId)) {
				sql = "select * from " + tableName + " where is_hide='0' and parent_id=:parentId";
				if(Grapes.isNotEmpty(level)) {
					sql += " and level=" + level;
				}
				if(Grapes.isNotEmpty(minLevel)) {
					sql += " and level>" + minLevel;
				}
				if(Grapes.isNotEmpty(maxLevel)) {
					sql += " and level<=" + maxLevel;
				}
				sql += " order by level asc,sort asc";
				fireAccess.createSQL(sql).setParameter("parentId", parentId);
			}else if(Grapes.isNotEmpty(level)) {
				sql = "select * from " + tableName + " where is_hide='0' and level=:level order by level asc,sort asc";
				fireAccess.createSQL(sql).setParameter("level", level);
			}else{
				sql = "select * from " + tableName + " where is_hide='0' and ((parent_id is null) or parent_id='0') order by sort asc";
				fireAccess.createSQL(sql);
			}
			// Zero, the default, leaves the row count unlimited.
			if(this.size > 0) {
				fireAccess.setMaxRows(this.size);
			}
			this.nodes = fireAccess.list();
			if(Grapes.isNotEmpty(this.nodes)) {
				// size becomes the real row count, so the loop and the last flag match the list
				// even when it is shorter than the cap.
				this.size = this.nodes.size();
				return true;
			}else{
				return false;
			}
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
			return false;
		}
	}
	
	/**
	 * last is true when count equals size, so for two rows it is set on the second call with index
	 * 1 and count 2. var is set without a check because doStartTag rejects an empty one.
	 */
	private void bindStatus() {
		this.status.setIndex(this.index);
		this.status.setCount(this.count);
		this.status.setFirst(this.index == 0);
		this.status.setLast(this.count == this.size);
		if(Grapes.isNotEmpty(this.varStatus)) {
			this.pageContext.setAttribute(this.varStatus, this.status, this.scopeValue);
		}
		Map<String, Object> record = this.nodes.get(this.index); 
		this.pageContext.setAttribute(this.varName, record, this.scopeValue);
		this.index++;
		this.count++;
	}
	
}
