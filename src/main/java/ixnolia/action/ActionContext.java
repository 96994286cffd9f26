/*
 * Holds per-thread request state for the web layer: request, response, servlet context, real path
 * and configuration live in one shared map under prefixed keys, and static getters reach them
 * through a ThreadLocal. setContext must run before those getters, since with no context they
 * throw. The constructor applies the configured charset and header list to the response. Database
 * accesses are cached per datasource for the request and closed by removeContext, and the publish,
 * upload and static URLs fall back from explicit configuration to values derived from the request.
 */
package ixnolia.action;

import fire.FireAccess;
import fire.FireBuild;

import grapes.Grapes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import ixnolia.bean.DownloadData;
import ixnolia.config.bean.ActionUri;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 当前请求的上下文(每个线程一个)，由ActionFilter创建和移除
 */
public class ActionContext {
	private static Logger logger = LoggerFactory.getLogger(ActionContext.class);

	private static final String PREFIX = "ixnolia.action.ActionContext.";
	private static final String REQUEST = PREFIX + "request";
	private static final String RESPONSE = PREFIX + "response";
	private static final String SERVLET_CONTEXT = PREFIX + "servletContext";
	private static final String REAL_PATH = PREFIX + "realPath";
	private static final String CONFIG = PREFIX + "IxnoLiaConfig";
	private static final String ACTION_CONFIG = PREFIX + "actionConfig";
	private static final String ACTION_URI = PREFIX + "actionURI";
	private static final String DOWNLOAD = PREFIX + "download";

	/**
	 * One context per thread; a pooled thread reused for another request still sees the old
	 * context unless removeContext has run.
	 */
	private static ThreadLocal<ActionContext> actionContext = new ThreadLocal<ActionContext>();

	private Map<String, Object> context;
	private String bindTemplate;
	private boolean isForward = false;
	private Map<String, String> forwardAttr;
	private List<Map<String, Object>> uploadFiles = new ArrayList<Map<String, Object>>();
	// 本次请求发出的数据库连接(按数据源)，请求结束时关闭
	private Map<String, FireAccess> accesses = new HashMap<String, FireAccess>();

	public ActionContext(Map<String, Object> context) {
		this.context = context;
		// 按配置字符集输出响应
		HttpServletResponse response = (HttpServletResponse) context.get(RESPONSE);
		if (response != null) {
			// The servlet API ignores this once the response writer has been obtained, so the
			// context has to be built before any output.
			response.setCharacterEncoding(getCharset());
			// 配置的安全响应头 safe/header/type
			Object headers = getConfig() == null ? null : getConfig().get("safe.header");
			// Each item of safe.header must be a map with key and value entries; an item of any
			// other type throws ClassCastException.
			if (headers instanceof List) {
				for (Object item : (List<?>) headers) {
					Map<?, ?> header = (Map<?, ?>) item;
					response.setHeader(String.valueOf(header.get("key")), String.valueOf(header.get("value")));
				}
			}
		}
	}

	public static void setContext(ActionContext context) {
		// Replaces any context already on this thread without closing its cached accesses;
		// removeContext has to run first to release them.
		actionContext.set(context);
	}

	public static ActionContext getContext() {
		return actionContext.get();
	}

	/**
	 * 移除上下文，并关闭本次请求用过的数据库连接
	 */
	public static void removeContext() {
		ActionContext context = actionContext.get();
		if (context != null) {
			// A failing close is logged and the loop goes on, so one bad connection does not keep
			// the others open.
			for (FireAccess access : context.accesses.values()) {
				try {
					access.close();
				} catch (Exception e) {
					logger.error(e.getMessage());
				}
			}
			context.accesses.clear();
		}
		actionContext.remove();
	}

	public static HttpServletRequest getRequest() {
		// Throws NullPointerException when no context is set on this thread, as getResponse and
		// getServletContext do too.
		return (HttpServletRequest) getContext().context.get(REQUEST);
	}

	public static void setRequest(HttpServletRequest request) {
		getContext().context.put(REQUEST, request);
	}

	public static HttpServletResponse getResponse() {
		return (HttpServletResponse) getContext().context.get(RESPONSE);
	}

	/**
	 * 设置内容类型(未带charset时加上配置字符集)
	 */
	public static HttpServletResponse getResponse(String contentType) {
		HttpServletResponse response = getResponse();
		if (Grapes.isNotEmpty(contentType)) {
			// Example: text/html becomes text/html;charset=UTF-8 with no charset configured, while
			// text/html; charset=GBK is kept as is; the test ignores case.
			if (contentType.toLowerCase().indexOf("charset=") == -1) {
				contentType = contentType + ";charset=" + getContext().getCharset();
			}
			response.setContentType(contentType);
		}
		return response;
	}

	/**
	 * isCache为false时禁止浏览器缓存；为null时按配置iecache
	 */
	public static HttpServletResponse getResponse(Boolean isCache) {
		HttpServletResponse response = getResponse();
		// An explicit Boolean wins and null defers to the iecache config entry; Expires 0 is the
		// epoch, so the page counts as already expired.
		boolean cache = isCache != null ? isCache.booleanValue() : Grapes.getBoolean(getContext().getConfig().get("iecache"));
		if (!cache) {
			response.setHeader("Pragma", "no-cache");
			response.setHeader("Cache-Control", "no-cache, no-store");
			response.setDateHeader("Expires", 0);
		}
		return response;
	}

	public static HttpServletResponse getResponse(String contentType, Boolean isCache) {
		getResponse(contentType);
		return getResponse(isCache);
	}

	public static ServletContext getServletContext() {
		return (ServletContext) getContext().context.get(SERVLET_CONTEXT);
	}

	/**
	 * 默认数据源
	 */
	public static FireAccess getFireAccess() {
		return getFireAccess(null);
	}

	/**
	 * 指定数据源；请求内同一数据源共用一个FireAccess，请求结束时关闭
	 */
	public static FireAccess getFireAccess(String db) {
		ActionContext context = getContext();
		// Outside a request nothing is cached: each call goes straight to FireBuild and nothing
		// here closes the result, so the caller owns it.
		if (context == null) return FireBuild.getInstance().getAccess(db);
		// null and empty names share the key "", so both reach the same cached access for the
		// default datasource.
		String key = Grapes.isEmpty(db) ? "" : db;
		FireAccess access = context.accesses.get(key);
		if (access == null) {
			access = FireBuild.getInstance().getAccess(db);
			// A null access is not cached, so the next call asks FireBuild again.
			if (access != null) context.accesses.put(key, access);
		}
		return access;
	}

	public void put(String key, Object value) {
		context.put(key, value);
	}

	public ActionUri getActionUri() {
		return (ActionUri) context.get(ACTION_URI);
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> getConfig() {
		return (Map<String, Object>) context.get(CONFIG);
	}

	@SuppressWarnings("unchecked")
	public Map<String, String> getActionConfig() {
		return (Map<String, String>) context.get(ACTION_CONFIG);
	}

	/**
	 * 给模板的配置：URL换成计算后的值
	 */
	public Map<String, Object> getConfigView() {
		Map<String, Object> view = new HashMap<String, Object>();
		// Copied into a new map, so the computed URLs below override raw entries of the same keys
		// without changing the shared config.
		if (getConfig() != null) view.putAll(getConfig());
		view.put("dynamie.url", getDynamieUrl());
		view.put("statie.url", getStatieUrl());
		view.put("publish.lrl", getPublishLrl());
		view.put("publish.url", getPublishUrl());
		view.put("upload.url", getUploadUrl());
		return view;
	}

	public String getResultUri() {
		return getActionConfig().get("ixnolia.result.uri");
	}

	public String getRealPath() {
		return (String) context.get(REAL_PATH);
	}

	public String getContextPath() {
		return getRequest().getContextPath();
	}

	public String getCharset() {
		String charset = getConfig() == null ? null : (String) getConfig().get("charset");
		return Grapes.isEmpty(charset) ? "UTF-8" : charset;
	}

	/**
	 * 配置locale，如zh_CN
	 */
	public Locale getLocale() {
		String locale = (String) getConfig().get("locale");
		if (Grapes.isEmpty(locale)) return Locale.getDefault();
		// Example: zh_CN gives language zh and country CN; any third part is dropped, and en alone
		// gives a language-only Locale.
		String[] items = locale.split("_");
		if (items.length > 1) return new Locale(items[0], items[1]);
		return new Locale(items[0]);
	}

	public String getTimezoneid() {
		return (String) getConfig().get("timezoneid");
	}

	public String getTitle() {
		return (String) getConfig().get("title");
	}

	public String getAuthkey() {
		return (String) getConfig().get("safe.authkey");
	}

	/**
	 * 当前请求地址：http://www.host.example:81/a/b/a.html
	 */
	public String getHostUrl() {
		return getRequest().getRequestURL().toString();
	}

	/**
	 * 配置dynamie.url，否则为 scheme://host:port/contextPath/
	 */
	public String getDynamieUrl() {
		String url = (String) getConfig().get("dynamie.url");
		if (Grapes.isNotEmpty(url)) return url;
		HttpServletRequest request = getRequest();
		StringBuilder sb = new StringBuilder(request.getScheme()).append("://").append(request.getServerName());
		int port = request.getServerPort();
		if (!(port == 80 && "http".equals(request.getScheme())) && !(port == 443 && "https".equals(request.getScheme()))) {
			sb.append(":").append(port);
		}
		return sb.append(request.getContextPath()).append("/").toString();
	}

	public String getStatieUrl() {
		String url = (String) getConfig().get("statie.url");
		if (Grapes.isNotEmpty(url)) return url;
		// Concatenated as plain text with no separator added; the derived dynamic URL already ends
		// with a slash.
		return getDynamieUrl() + getConfig().get("statie.uri");
	}

	public String getStatiePath() {
		return getRealPath() + getConfig().get("statie.uri");
	}

	/**
	 * 配置publish.lrl，否则为站点地址(不带结尾的/)
	 */
	public String getPublishLrl() {
		String url = (String) getConfig().get("publish.lrl");
		if (Grapes.isNotEmpty(url)) return url;
		return Grapes.removeEnd(getDynamieUrl(), "/");
	}

	public String getPublishUrl() {
		String url = (String) getConfig().get("publish.url");
		if (Grapes.isNotEmpty(url)) return url;
		return getDynamieUrl() + getConfig().get("publish.uri");
	}

	public String getPublishPath() {
		return getRealPath() + getConfig().get("publish.uri");
	}

	public String getPublishIndex() {
		return (String) getConfig().get("publish.index");
	}

	public String getUploadUrl() {
		String url = (String) getConfig().get("upload.url");
		if (Grapes.isNotEmpty(url)) return url;
		return getDynamieUrl() + getConfig().get("upload.uri");
	}

	public String getUploadPath() {
		return getRealPath() + getConfig().get("upload.uri");
	}

	public String getDownloadPath() {
		return getRealPath() + getConfig().get("download.uri");
	}

	/**
	 * 下载进度，存在会话中(跨请求查询)
	 */
	@SuppressWarnings("unchecked")
	public Map<String, DownloadData> getDownload() {
		HttpSession session = getRequest().getSession();
		// Kept in the session rather than in this object, so the progress map outlives the request
		// and a later request can poll it; a session is created if none exists.
		Map<String, DownloadData> download = (Map<String, DownloadData>) session.getAttribute(DOWNLOAD);
		if (download == null) {
			download = new ConcurrentHashMap<String, DownloadData>();
			session.setAttribute(DOWNLOAD, download);
		}
		return download;
	}

	public List<Map<String, Object>> getUploadFiles() {
		return uploadFiles;
	}

	public void setUploadFiles(List<Map<String, Object>> uploadFiles) {
		// null becomes an empty list, so getUploadFiles never returns null.
		this.uploadFiles = uploadFiles == null ? new ArrayList<Map<String, Object>>() : uploadFiles;
	}

	public Object getSession(String key) {
		// getSession(false) avoids creating a session just to read; with no session the result is
		// null.
		HttpSession session = getRequest().getSession(false);
		return session == null ? null : session.getAttribute(key);
	}

	/**
	 * value为null时删除
	 */
	public void setSession(String key, Object value) {
		if (value == null) {
			// Removal also uses getSession(false), so deleting a key never creates a session,
			// while storing a value creates one when needed.
			HttpSession session = getRequest().getSession(false);
			if (session != null) session.removeAttribute(key);
		} else {
			getRequest().getSession().setAttribute(key, value);
		}
	}

	public String getBindTemplate() {
		return bindTemplate;
	}

	public void setBindTemplate(String bindTemplate) {
		this.bindTemplate = bindTemplate;
	}

	public boolean getIsForward() {
		return isForward;
	}

	public void setIsForward(boolean isForward) {
		this.isForward = isForward;
	}

	public Map<String, String> getForwardAttr() {
		return forwardAttr;
	}

	/**
	 * forward参数(值转为字符串)
	 */
	public void setForwardAttr(Map<String, Object> forwardAttr) {
		if (forwardAttr == null) {
			this.forwardAttr = null;
			return;
		}
		this.forwardAttr = new HashMap<String, String>();
		for (Map.Entry<String, Object> entry : forwardAttr.entrySet()) {
			// Null values stay null rather than becoming the text null; others go through
			// String.valueOf, e.g. the Integer 5 becomes "5".
			this.forwardAttr.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
		}
	}

	/**
	 * 按User-Agent判断移动端
	 */
	public boolean isFromMobile() {
		String agent = getRequest().getHeader("User-Agent");
		if (Grapes.isEmpty(agent)) return false;
		// matches needs the whole string to match, hence .* on both sides; (?i) ignores case, so
		// an agent containing iPhone counts as mobile.
		return agent.matches("(?i).*(android|iphone|ipod|ipad|mobile|windows phone|symbian|blackberry|opera mini).*");
	}
}
