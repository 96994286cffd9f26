/*
 * A JSP body tag that builds a select over the guestbook table from its filter attributes, runs it
 * as a paged query, and repeats its body once per returned row. doStartTag assembles the SQL and
 * named parameters. executeQuery runs the query and adds derived keys to each row. advance
 * publishes the current row and a loop Status as page attributes, and doAfterBody keeps looping
 * until index reaches size. When there are no rows, doEndTag writes the prompt text instead; reset
 * then restores the attributes and loop state so a reused instance starts clean.
 */
package cms.taglib.jstl;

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
 * 如果没有任何一条记录，将输出prompt内容
 */

public class guestbookTag extends BodyTagSupport {
	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getLogger(guestbookTag.class);

	private String tableName = FireAccess.CONFIG_PREFIX + "guestbook";

	private String prompt; // 提示信息
	private String varName; // 子变量名
	private String varStatus; // 循环信息

	private String db;
	private String sql;

	private String varPager;// 分页结果对象
	private String fileName;// 替换原来的URL
	private String category;
	private String isPublic;
	private String status;
	private String departmentId;
	private String adminId;
	private String userId;
	private String where;
	private Boolean news;
	private String order;
	private String pattern;
	private String timezoneId;
	private Boolean isFlag;

	/**
	 * Zero means no scope was given: setScope copies only positive values into attrScope, and
	 * doEndTag removes the row and status attributes only while scope is still zero.
	 */
	private int scope = 0; // 生成对象的生命周期
	private int attrScope = 0; // 保存对象生命周期
	private int resultScope = 0; // varPager保存对象
	/**
	 * Starts as the page size, but executeQuery overwrites it with the number of rows returned, so
	 * the loop bound and the last flag follow the real row count.
	 */
	private int size = 0; // 每页显示大小
	private int page = 0; // 页码

	private Map<String, String> params = null;
	private FireAccess fireAccess = null;

	private HttpServletRequest request = null;
	private ActionContext actionContext = null;

	// 循环常数
	private int index = 0; // 作为指针指向记录集
	private int count = 0; // 循环次数

	private List<Map<String, Object>> results;
	private boolean hasRows = false; // 如果记录集不为空返回真值
	private Status loopStatus;

	public guestbookTag() {
		reset();
	}

	private void reset() {
		prompt = "";
		varName = null;
		varStatus = null;
		scope = 0;
		attrScope = PageContext.PAGE_SCOPE;
		resultScope = PageContext.REQUEST_SCOPE;

		db = null;
		sql = null;
		// 分页引导
		varPager = null;
		fileName = null;
		size = Pager.PAGESIZE;
		page = 0;
		category = null;
		status = null;
		isPublic = null;
		departmentId = null;
		adminId = null;
		userId = null;
		where = null;
		news = false;
		order = null;
		pattern = "MM-dd";
		timezoneId = null;
		isFlag = true;

		index = 0;
		// count starts at 1 while index starts at 0, so the Status count is one-based and its
		// index zero-based.
		count = 1;
		results = null;
		hasRows = false;
		loopStatus = new Status();
		// Captured here because executeQuery uses it to build each row's view URL.
		actionContext = ActionContext.getContext();
		request = null;
		params = null;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public void setVar(String value) {
		this.varName = value;
	}

	public void setVarStatus(String varStatus) {
		this.varStatus = varStatus;
	}

	public void setScope(int scope) {
		this.scope = scope;
		if (this.scope > 0) {
			this.attrScope = this.scope;
		}
	}

	public void setDb(String value) {
		this.db = value;
	}

	public void setCategory(String value) {
		this.category = value;
	}

	public void setStatus(String value) {
		this.status = value;
	}

	public void setIsPublic(String value) {
		this.isPublic = value;
	}

	public void setDepartmentId(String value) {
		this.departmentId = value;
	}

	public void setAdminId(String value) {
		this.adminId = value;
	}

	public void setUserId(String value) {
		this.userId = value;
	}

	public void setWhere(String value) {
		this.where = value;
	}

	public void setNews(String value) {
		this.news = Grapes.getBoolean(value);
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public void setTimezoneid(String timezoneid) {
		this.timezoneId = timezoneid;
	}

	public void setIsflag(String value) {
		this.isFlag = Grapes.getBoolean(value);
	}

	public void setVarPager(String value) {
		this.varPager = value;
	}

	public void setFilename(String value) {
		this.fileName = value;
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
			// 如果自动生成html分页
			if (Grapes.isBoolean(request.getParameter("html"), false)) {
				// html 三个属性优先
				if (Grapes.isNotEmpty(request.getParameter("pageName"))) {
					this.fileName = request.getParameter("pageName");
				}
				if (Grapes.isNotEmpty(request.getParameter("pageSize"))) {
					this.size = Grapes.isInteger(
							request.getParameter("pageSize"), Pager.PAGESIZE);
				}
				if (Grapes.isNotEmpty(request.getParameter("page"))) {
					this.page = Grapes.isInteger(request.getParameter("page"),
							0);
				}
			}

			// 如果未定义fileName，取得当前页
			if (Grapes.isEmpty(fileName)) {
				this.fileName = request.getRequestURI();
			}

			// 如果未指定page，从请求参数取得
			if (page == 0) {
				page = Grapes.isInteger(request.getParameter("page"), 0);
			}
		}

		this.params = new HashMap<String, String>();

		if (Grapes.isEmpty(db)) {
			fireAccess = ActionContext.getFireAccess();
		} else {
			fireAccess = ActionContext.getFireAccess(db);
		}

		StringBuffer builder = new StringBuffer("select * from " + tableName);
		// The always-true 0=0 lets every filter start with " and", and the snapshot taken next is
		// compared after the filters to tell whether any filter was added.
		builder.append(" where 0=0");
		String builderString = builder.toString();
		if (Grapes.isNotEmpty(category)) {
			builder.append(" and category=:category");
			params.put("category", category);
		}
		if (Grapes.isNotEmpty(status)) {
			// A trailing comma is dropped, so "1,2," becomes "1,2", before the builder is replaced
			// by what Compose.inExpress returns for this parameter.
			status = Grapes.removeEnd(status, ",");
			builder.append(" and (status in(:isStatus))");
			params.put("isStatus", status);
			builder = Compose.inExpress(builder, "isStatus", params);
		}
		if (Grapes.isNotEmpty(isPublic)) {
			builder.append(" and is_public=:isPublic");
			params.put("isPublic", isPublic);
		}
		if (Grapes.isNotEmpty(departmentId)) {
			departmentId = Grapes.removeEnd(departmentId, ",");
			builder.append(" and (department_id in(:departmentId))");
			params.put("departmentId", departmentId);
			builder = Compose.inExpress(builder, "departmentId", params);
		}
		if (Grapes.isNotEmpty(adminId)) {
			adminId = Grapes.removeEnd(adminId, ",");
			builder.append(" and (admin_id in(:adminId))");
			params.put("adminId", adminId);
			builder = Compose.inExpress(builder, "adminId", params);
		}
		if (Grapes.isNotEmpty(userId)) {
			userId = Grapes.removeEnd(userId, ",");
			builder.append(" and (user_id in(:userId))");
			params.put("userId", userId);
			builder = Compose.inExpress(builder, "userId", params);
		}
		if (Grapes.isNotEmpty(where)) {
			// Wrapped in parentheses so an OR inside the caller's condition cannot loosen the
			// filters before it.
			builder.append(" and (" + where + ")");
		}

		// With no filter at all and news false, no query runs and the body is skipped; hasRows
		// stays false, so doEndTag writes the prompt.
		if (builderString.equals(builder.toString())) {
			if (!news) {
				return SKIP_BODY;
			}
		}

		if (Grapes.isNotEmpty(order)) {
			builder.append(" order by " + order);
		} else {
			// Newest first by default, with id breaking ties between equal times.
			builder.append(" order by time desc,id desc");
		}
		sql = builder.toString();

		this.hasRows = executeQuery();
		// The first row is published before the body runs, so the body sees it on its first pass.
		if (this.hasRows) {
			this.advance();
			return EVAL_BODY_INCLUDE;
		}
		// With no rows, the body still runs once, but its output goes to the body content, which
		// this tag never writes out.
		return EVAL_BODY_BUFFERED;
	}

	@Override
	public int doAfterBody() throws JspException {
		// Example: with 3 rows, doStartTag publishes index 0, then this advances to 1 and 2, and
		// stops when index reaches 3, for three passes in all.
		if (hasRows && (index < size)) {
			advance();
			return EVAL_BODY_AGAIN;
		}
		return SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspException {
		if (hasRows) {
			// An explicit scope leaves the last row and status in place after the tag; with the
			// default scope they are removed.
			if (scope == 0) {
				if (Grapes.isNotEmpty(varStatus)) {
					pageContext.removeAttribute(varStatus, attrScope);
				}
				if (Grapes.isNotEmpty(varName)) {
					pageContext.removeAttribute(varName, attrScope);
				}
			}
		} else {
			try {
				pageContext.getOut().write(prompt);
			} catch (IOException e) {
				throw new JspException("IOError while writing the body: "
						+ e.getMessage(), e);
			}
		}
		// Reset at the end of each use, so attributes from this use do not carry into the next.
		reset();
		return EVAL_PAGE;
	}

	@Override
	public void release() {
		super.release();
		reset();
	}

	// 查询实体
	@SuppressWarnings("unchecked")
	private boolean executeQuery() {
		try {
			QueryPage queryPage = null;
			Pager pager = null;
			if (Grapes.isNotEmpty(sql) && !Grapes.startsWithIgnoreCase(sql, "select")) {
				logger.error("sql is not query");
				throw new JspException("sql is not query");
			}
			queryPage = new QueryPage();
			queryPage.setAccess(fireAccess);
			// Paging uses fileName as the link target together with size and page, after
			// doStartTag may have taken them from the request.
			queryPage.setPager(fileName, size, page);
			pager = queryPage.getResults(sql, params);

			if (pager.getResults() != null) {
				this.results = (List<Map<String, Object>>) pager.getResults();
				if (Grapes.isNotEmpty(results)) {
					for (Map<String, Object> item : results) {

						// time is cast to Long; a failed cast or a formatting error leaves
						// dateTime set to null instead of ending the loop.
						if (Grapes.isNotEmpty(item.get("time"))) {
							try {
								item.put("dateTime", Dates.getDateTime(
										(Long) item.get("time"), pattern,
										timezoneId));
							} catch (Exception e) {
								item.put("dateTime", null);
							}
						}

						if (Grapes.isNotEmpty(item.get("time"))) {
							try {
								item.put("friendTime", Dates.getFriendTime(
										(Long) item.get("time"), pattern,
										timezoneId, isFlag));
							} catch (Exception e) {
								item.put("friendTime", null);
							}
						}

						// Operator precedence applies replaceAll to the literal path only.
						// Example: id 42 gives the dynamic URL followed by
						// "cms/guestbook!show.gen?id=42".
						item.put("view", actionContext.getDynamieUrl()
								+ "cms/guestbook!show.gen?id=${id}".replaceAll(
										"\\$\\{id\\}", item.get("id") + ""));

						// Rows without their own url link to the view page.
						if (Grapes.isEmpty(item.get("url"))) {
							item.put("url", item.get("view"));
						}
					}
				}
			}
			// The pager is stored in resultScope (request by default) whenever varPager is set,
			// even if there are no rows.
			if (Grapes.isNotEmpty(varPager)) {
				pageContext.setAttribute(varPager, pager, resultScope);
			}
			// hasRows
			if (Grapes.isNotEmpty(results)) {
				// Example: a page size of 20 with 7 rows sets size to 7, so the loop stops after
				// the seventh row and marks it last.
				size = results.size();
				return true;
			}
			return false;
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
			return false;
		}
	}

	private void advance() {
		// last is true when the one-based count equals size, so for 7 rows only the seventh pass
		// is marked last.
		loopStatus.setIndex(index);
		loopStatus.setCount(count);
		loopStatus.setFirst(index == 0);
		loopStatus.setLast(count == size);
		if (Grapes.isNotEmpty(varStatus)) {
			pageContext.setAttribute(varStatus, loopStatus, attrScope);
		}
		if (Grapes.isNotEmpty(varName)) {
			pageContext.setAttribute(varName, results.get(index), attrScope);
		}
		index++;
		count++;
	}
}
