/*
 * Servlet filter that turns each request into a call on an action bean and renders the template
 * named by that call's result. init loads three configuration sources into fields and flags, and
 * doFilter builds a per-request ActionContext map from them, reloading changed config files first
 * when configAuto is on. doAction resolves the namespace mapping to a class name, checks the
 * method, handles multipart uploads and the token/IP checks, invokes the bean's service method,
 * then maps the returned result to a template and prints the parsed output. Redirect and forward
 * prefixes are honoured both in the mapping and in the result, and forwards re-enter doAction
 * recursively.
 */
package ixnolia.filter;

import fire.FireBuild;
import fire.FireImpl;

import grapes.Files;
import grapes.Grapes;
import grapes.annotation.Transient;
import grapes.bean.Beans;
import grapes.cache.Cache;
import grapes.pack.upload.COSUpload;
import grapes.tools.Browser;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import ixnolia.action.Action;
import ixnolia.action.ActionContext;
import ixnolia.config.ActionConfig;
import ixnolia.config.BuildConfig;
import ixnolia.config.IxnoLiaConfig;
import ixnolia.config.ParseConfig;
import ixnolia.config.bean.ActionUri;
import ixnolia.parse.ParseProvider;
import ixnolia.quartz.QuartzBuild;
import ixnolia.util.Common;
import ixnolia.util.PRWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *	ClassName: ActionFilter.java
 *	To: init()加载配置，doFilter()分析Request URI，
 *		doAction()执行业务Action
 */
public class ActionFilter implements Filter {
	private Logger logger = LoggerFactory.getLogger(ActionFilter.class);
	
	//配置文件变化时自动重新加载(默认false)
	private boolean configAuto = false;
	/**
	 * Keyed by config file name, this holds the last-modified time recorded when that config was
	 * loaded; reloadChangedConfigs compares it with the file's current timestamp to decide whether
	 * to reload.
	 */
	private Map<String, Long> lastTimes = new HashMap<String, Long>();
	
	private IxnoLiaConfig ixnoLiaConfig = null;
    private ActionConfig actionConfig = null;
    private ParseConfig parseConfig = null;
    /**
     * Snapshots taken from the three configs; reloadChangedConfigs replaces them, and doFilter
     * copies them into every request's context map.
     */
    private Map<String, Object> ixnoLiaMaps = null;
    private Map<String, String> actionProps = null;
    private Map<String, Object> parseTypes = null;
    private Map<String, Object> parseTools = null;
    private List<Map<String, String>> parseRewrites = null;
    
    //默认开发模式，项目上线后设置为false
    private boolean devMode = true;
    /**
     * formHash adds a "formHash" output to non-error templates, antiAttack turns on the token and
     * IP allow/deny checks, and templateAuto allows falling back to the default template when a
     * result has no mapping.
     */
    private boolean formHash = true;
    private boolean antiAttack = false;
    private boolean templateAuto = false;
    
    private FireBuild fireBuild = null;
    private QuartzBuild quartzBuild = null;
    
    /**
     * Base path used to build each request's realPath, which is this path followed by "../../".
     */
    private String resourcePath = Grapes.getResourcePath(this);
    /**
     * Reload checks these files in this order and stops at the first one that cannot be found, so
     * files after a missing one are not checked on that request.
     */
    private String[] configFiles = new String[]{IxnoLiaConfig.CONFIG_FILE, "ixnolia-action.xml", "ixnolia-parse.xml"};
    
    /**
     * init:初始化配置对象
     */
    @Override
	public void init(FilterConfig filterConfig) {
    	// Read from the filter's init-parameter rather than the config files; it is false when the
    	// parameter is absent.
    	configAuto = Grapes.isBoolean(filterConfig.getInitParameter("configAuto"), false);
		ixnoLiaConfig = IxnoLiaConfig.getInstance();//JSPGen配置对象
    	actionConfig = ActionConfig.getInstance();//Action配置对象
    	ixnoLiaMaps = ixnoLiaConfig.getMaps();
    	// The load time is recorded right after each config is read, so the first request with
    	// configAuto on does not reload unchanged files.
    	lastTimes.put(IxnoLiaConfig.CONFIG_FILE, ixnoLiaConfig.getLastTime());
    	
    	actionProps = actionConfig.getProps();
    	lastTimes.put("ixnolia-action.xml", actionConfig.getLastTime());
    	// Each flag passes its current value as the fallback, so the field defaults above apply
    	// when a property is absent.
    	devMode = Grapes.isBoolean(actionProps.get("ixnolia.devMode"), devMode);
    	formHash = Grapes.isBoolean(actionProps.get("ixnolia.formHash"), formHash);
    	antiAttack = Grapes.isBoolean(actionProps.get("ixnolia.antiAttack"), antiAttack);
    	templateAuto = Grapes.isBoolean(actionProps.get("ixnolia.template.auto"), templateAuto);
		
		//初始化FireImpl
		FireImpl.getInstance();
		// The two builders are created only when their init-parameters are true; destroy shuts
		// down only the ones that were created.
		if (Grapes.isBoolean(filterConfig.getInitParameter("fireBuild"), false)) fireBuild = FireBuild.getInstance();
		//开启Quartz调度
		if (Grapes.isBoolean(filterConfig.getInitParameter("quartzBuild"), false)) quartzBuild = QuartzBuild.getInstance();
		
		parseConfig = ParseConfig.getInstance();//解析配置对象
		parseTypes = parseConfig.getMaps("type");
		parseTools = parseConfig.getMaps("tool");
    	parseRewrites = parseConfig.getRewrite();
    	lastTimes.put("ixnolia-parse.xml", parseConfig.getLastTime());
    	
    	// Build configuration is produced only when devMode is false.
    	if (!devMode) {//非开发模式下生成构建配置
    		new BuildConfig(ixnoLiaMaps);
    	}
    }
    
    @Override
	public void destroy() {
		if (quartzBuild != null) quartzBuild.shutdown();
		if (fireBuild != null) fireBuild.shutdown();
	}
	
	/**
	 * doFilter:处理业务
	 */
	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;
		
		// These keys are the names under which ActionContext finds the request, response and
		// config values for this request.
		Map<String, Object> maps = new HashMap<String, Object>();
	    maps.put("ixnolia.action.ActionContext.request", httpRequest);
	    maps.put("ixnolia.action.ActionContext.response", httpResponse);
	    // getSession() creates a session when the request has none, so every request through this
	    // filter gets one.
	    HttpSession session = httpRequest.getSession();
	    maps.put("ixnolia.action.ActionContext.servletContext", session.getServletContext());
	    
	    // Reloading happens before the config fields are copied into the map, so the current
	    // request already sees the new values.
	    if (configAuto) {
	    	//配置文件内容变换时重新读取配置
	    	reloadChangedConfigs();
	    }
	    
	    maps.put("ixnolia.action.ActionContext.realPath", new StringBuilder(String.valueOf(resourcePath)).append("../../").toString());
	    maps.put("ixnolia.action.ActionContext.IxnoLiaConfig", ixnoLiaMaps);
	    maps.put("ixnolia.action.ActionContext.actionConfig", actionProps);
	    maps.put("ixnolia.action.ActionContext.parseType", parseTypes);
	    maps.put("ixnolia.action.ActionContext.parseTool", parseTools);
	    maps.put("ixnolia.action.ActionContext.parseRewrite", parseRewrites);
	    
	    //创建ActionContext
	    ActionContext.setContext(new ActionContext(maps));
	    // The context is bound to the current thread by setContext; doAction and the helpers read
	    // it through static getters.
	    ActionContext context = ActionContext.getContext();

	    //分析请求URI并执行Action
	    try {
	    	// getAnalyze returns null when the URI is not an action request; doAction then hands
	    	// it to the rest of the chain.
	    	doAction(context, actionConfig.getAnalyze(httpRequest, actionProps), chain);
		} catch (Exception e) {
			e.printStackTrace();
			httpResponse.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			// Done in finally so the thread-bound context is removed on every path, including
			// errors.
			ActionContext.removeContext();
		}
	}
	
	/**
	 * Resolves and runs one action; every failure either reports an error, hands the request on to
	 * the chain, or sets status 500, and nothing is thrown to the caller.
	 */
	private void doAction(ActionContext context, ActionUri actionUri, FilterChain chain) {
		try {
			HttpServletRequest request = ActionContext.getRequest();
			HttpServletResponse response = ActionContext.getResponse();
			// A null URI comes from a non-action request or from a forward target that could not
			// be analyzed; both are passed on to the next filter or servlet.
			if (actionUri == null) {
				try {
					chain.doFilter(request, response);
					return;
				} catch (Exception e) {
					e.printStackTrace();
					logger.debug(new StringBuilder("This file loaded timeout: ").append(request.getRequestURI()).toString());
					response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
					return;
				}
			}
			context.put("ixnolia.action.ActionContext.actionURI", actionUri);
			String appUri = actionUri.getAppUri();
			// The mapping for this app URI and namespace; when there is none, the request is not
			// an action and goes on down the chain.
			Map<String, String> actionMap = actionConfig.getActionMap(appUri, actionUri.getSpaceName(), actionProps);
			if (actionMap == null) {
				chain.doFilter(request, response);//jump to filter continue
				return;
			}
			context.put("ixnolia.action.ActionContext.actionMap", actionMap);
			
			// The value stored under the namespace name is either a class-name prefix or a
			// "redirect:" / "forward:" directive.
			String classPrefix = actionMap.get(actionUri.getSpaceName());//获得class前缀
			if (classPrefix == null) {
				chain.doFilter(request, response);//jump to filter continue
				return;
			}
			//重定向跳转
			if (classPrefix.startsWith("redirect:")) {
				// The target is whatever follows the prefix, e.g. "redirect:/login" sends the
				// client to "/login".
				response.sendRedirect(classPrefix.substring("redirect:".length()));
				return;
			}
			
			//转发到其他Action
			if (classPrefix.startsWith("forward:")) {
				// For "forward:user/list?id=5", parseForward returns action "user/list" and param
				// {id=5}; the params become forward attributes and doAction runs again with the
				// newly analyzed URI.
				Map<String, Object> maps = parseForward(classPrefix.substring("forward:".length()));
				@SuppressWarnings("unchecked")
				Map<String, Object> forwardAttrs = (Map<String, Object>) maps.get("param");
				if (forwardAttrs != null) ActionContext.getContext().setForwardAttr(forwardAttrs);
				actionUri = actionConfig.getAnalyze((String) maps.get("action"), actionProps);
				if (actionUri != null) ActionContext.getContext().setIsForward(true);
				doAction(context, actionUri, chain);
				return;
			}
			
			//ActionContext获得类名或类路由名称
			classPrefix = Grapes.addEnd(classPrefix, ".");
			// The class route is the prefix, with a trailing dot ensured, followed by the action
			// name run through unseparator on "_" and capitalize, then "Action".
			String action = new StringBuilder(classPrefix).append(Grapes.capitalize(Grapes.unseparator(actionUri.getActionName(), "_"))).append("Action").toString();
			actionUri.setActionRoute(action);
			
			String method = actionUri.getMethodName();
			// These names are refused as URL methods because the action is entered through its
			// service method below; dev mode reports it and production passes the request on.
			if (Grapes.splitList("service,begin,end").contains(method)) {
				if (devMode) {
					reportError(new StringBuilder("This is reserved method, can not be used: ").append(method).append("[").append(action).append("]").toString());
				} else {
					chain.doFilter(request, response);
				}
				return;
			}

			Object bean = null;
			try {
				// Any exception from getBean or findMethod lands in the catch below and is
				// reported as a class that could not be compiled.
				bean = Grapes.getBean(action);
				if (!(bean instanceof Action)) {
					if (devMode) {
						reportError(new StringBuilder("Action type error: ").append(action).toString());
					} else {
						chain.doFilter(request, response);
					}
					return;
				}
				// When the method is missing or marked @Transient, dev mode names the action class
				// in the message, while production still writes a shorter message to the response.
				Method m = Beans.findMethod(bean.getClass(), method, false, true);
				if (m == null) {
					if (devMode) reportError(new StringBuilder("The method is undefined: ").append(method).append("[").append(action).append("]").toString());
	        	else reportError(new StringBuilder("The method is undefined: ").append(method).toString(), true);
	    			return;
	    		}
	    		if (m.isAnnotationPresent(Transient.class)) {
	    			if (devMode) reportError(new StringBuilder("The method is not available: ").append(method).append("[").append(action).append("]").toString());
	        	else reportError(new StringBuilder("The method is not available: ").append(method).toString(), true);
	        	return;
	    		}
			} catch (Exception e) {
				if (devMode) {
					reportError(new StringBuilder("Unable to compile class: ").append(action).toString());
				} else {
					chain.doFilter(request, response);
				}
				return;
			}
    		
			// Re-read from the context because the multipart branch below may swap in a wrapped
			// request.
			request = ActionContext.getRequest();
	    	response = ActionContext.getResponse();
	    	//文件上传并转Multipart为Request
	    	boolean status = (Boolean) ixnoLiaMaps.get("upload@status");
	    	if (isMultipart()) {
	    		if (!status) {
	    			reportError("Upload status is false, please check the config file[ixnolia-config.xml].");
		    		return;
	    		}
	    		
	    		// The configured size string is converted to a byte count and then narrowed to int
	    		// for the upload parser.
	    		int uploadSize = Long.valueOf(Files.getFileSizeByte((String) ixnoLiaMaps.get("upload.size"))).intValue();
	    		try {
	    			COSUpload ul = new COSUpload();
	    			// On success, the uploaded files go into the context and the request is
	    			// replaced with a PRWrapper over the parsed multipart fields. The local
	    			// request is refreshed because the IP check below reads it.
	    			if (ul.parse(request, context.getUploadPath(), uploadSize, context.getCharset())) {
	    				context.setUploadFiles(ul.getUploadFiles());
	    				ActionContext.setRequest(new PRWrapper(request, ul.getParameterMap()));
	    				request = ActionContext.getRequest();
	    			} else {
	    				reportError("Upload file error.");
	    				return;
	    			}
	    		} catch (IOException e) {
    				// Dev mode shows the temp upload path, while production shows only the
    				// configured "upload.uri".
    				if (devMode) reportError(new StringBuilder("Failed to save file into temp directory: ").append(context.getUploadPath()).append("[").append(e.getMessage()).append("]").toString());
	        	else reportError(new StringBuilder("Failed to save file into temp directory: ").append(ixnoLiaMaps.get("upload.uri")).append("[").append(e.getMessage()).append("]").toString(), true);
	    			return;
		    	} catch (Exception e) {
		    		reportError(new StringBuilder("Upload file error: ").append(e.getMessage()).toString());
	    			return;
	    		}
	    	}
	    	
	    	if (antiAttack) {
	    		// Checks run in this order: form token, then the allow list, then the deny list. A
	    		// non-empty allow list admits only IPs in it, and a non-empty deny list blocks IPs
	    		// in it even if they were allowed.
	    		if (!Common.isFormHash()) {
	    			reportError("This token error, can not be submitted.", true);
	    			return;
	    		}
	    		
		    	String ip = Browser.getIP(request);
		    	String allowIps = (String) ixnoLiaMaps.get("safe.allowip");
		    	String denyIps = (String) ixnoLiaMaps.get("safe.denyip");
		    	if (Grapes.isNotEmpty(allowIps) && !Browser.isCollection(allowIps, ip)) {
		    		reportError(new StringBuilder("This IP[").append(ip).append("] not allowed to access.").toString(), true);
		    		return;
		    	}
		    	if (Grapes.isNotEmpty(denyIps) && Browser.isCollection(denyIps, ip)) {
		    		reportError(new StringBuilder("This IP[").append(ip).append("] is denied access.").toString(), true);
		    		return;
		    	}
	    	}
	    	
	    	// Calls the bean's public service(String) with the requested method name; if
	    	// reflection fails, invokeMethod returns null, which the empty check below reports.
	    	String ret = (String) invokeMethod(bean, "service", method);

	    	if (Grapes.isEmpty(ret)) {
	    		if (devMode) reportError(new StringBuilder("The result is null: ").append(method).append("[").append(action).append("]").toString());
        	else reportError(new StringBuilder("The result is null: ").append(method).toString(), true);
	    		return;
	    	}
	    	boolean isResultUri = false;
	    	// A template bound by the action during service is read here and takes precedence over
	    	// the result mappings.
	    	String template = ActionContext.getContext().getBindTemplate();
	    	if (ret.startsWith("redirect:")) {
    			response.sendRedirect(ret.substring("redirect:".length()));
	    		return;
	    	}
	    	
	    	// Same forward handling as for a mapping value, but triggered by the action's result.
	    	if (ret.startsWith("forward:")) {
	    		Map<String, Object> maps = parseForward(ret.substring("forward:".length()));
				@SuppressWarnings("unchecked")
				Map<String, Object> forwardAttrs = (Map<String, Object>) maps.get("param");
				if (forwardAttrs != null) ActionContext.getContext().setForwardAttr(forwardAttrs);
				actionUri = actionConfig.getAnalyze((String) maps.get("action"), actionProps);
				if (actionUri != null) ActionContext.getContext().setIsForward(true);
				doAction(context, actionUri, chain);
				return;
	    	}
	    	
	    	// "none" (in any case) ends the request with no template output.
	    	if ("none".equalsIgnoreCase(ret)) return;
	    	
	    	// Lookup order, with space "user" and result "success": "user.success", then
	    	// "success", then the default template if templateAuto is on. A bare-result hit sets
	    	// isResultUri so getAccessPath can resolve it outside the namespace.
	    	if (Grapes.isEmpty(template)) {
	    		//针对结果匹配模板
		    	template = actionMap.get(new StringBuilder(String.valueOf(actionUri.getSpaceName())).append(".").append(ret).toString());
		    	if (Grapes.isEmpty(template)) {
		    		//按结果名匹配模板
		    		template = actionMap.get(ret);
		    		if (Grapes.isEmpty(template)) {
		    			//未匹配时是否允许使用默认模板
		    			if (!templateAuto) {
		    				if (devMode) reportError(new StringBuilder("Could not find result: ").append(ret).append("[").append(action).append(": ").append(method).append("]").toString());
	        			else reportError(new StringBuilder("Could not find result: ").append(ret).append("[").append(method).append("]").toString(), true);
	    					return;
		    			}
		    			
		    			template = actionProps.get("ixnolia.template.default");
		    		} else {//允许模板跨越命名空间
		    			isResultUri = true;
		    		}
		    	}
	    	}
	    	
	    	// Placeholders in the template path are filled from the URI and result, e.g.
	    	// "${space}/${result}.html" becomes "user/success.html".
	    	template = template.replaceAll("\\$\\{space\\}", actionUri.getSpaceName())
	    		.replaceAll("\\$\\{action\\}", actionUri.getActionName())
	    		.replaceAll("\\$\\{method\\}", actionUri.getMethodName())
	    		.replaceAll("\\$\\{result\\}", ret);

	    	//检查模板类型
	    	String exte = null;
	    	if (Grapes.isNotEmpty(template)) {
		    	// After access-path formatting, the file extension has to be a key of parseTypes,
		    	// which maps extensions to ParseProvider instances.
		    	template = Files.format(Common.getAccessPath(appUri, template, isResultUri));
	    		exte = Files.getExte(template);
	    		if (Grapes.isEmpty(exte)) {
	    			if (devMode) reportError(new StringBuilder("The template type is undefined: ").append(exte).append("[").append(template).append("]").toString());
	        	else reportError("The template type is undefined.", true);
		    		return;
		    	}
		    	if (!parseTypes.containsKey(exte)) {
		    		if (devMode) reportError(new StringBuilder("The template type is error: ").append(exte).append("[").append(template).append("]").toString());
	        	else reportError("The template type is error.", true);
		    		return;
		    	}
	    	}
	    	
	    	//移动端优先使用mobile/下的模板
	    	if ((Boolean) ixnoLiaMaps.get("mobile") && context.isFromMobile()) {
	    		// For mobile clients, realPath + resultUri + "mobile/" + template is tried first;
	    		// if it is absent, the normal template is used and must exist.
	    		String mobileTemplate = new StringBuilder(String.valueOf(context.getRealPath())).append(context.getResultUri()).append("mobile/").append(template).toString();
	    		if (!new File(Files.format(mobileTemplate)).exists()) {
	    			String resultTemplate = new StringBuilder(String.valueOf(context.getRealPath())).append(context.getResultUri()).append(template).toString();
	    			File resultFile = new File(Files.format(resultTemplate));
    				if (resultFile.exists()) {
    					//存在结果模板则不修改模板路径
    				} else {
    					if (devMode) reportError(new StringBuilder("This template file is not exist: ").append(resultFile.getAbsolutePath()).toString());
		        	else reportError("This template file is not exist.", true);
	    				return;
    				}
    			} else {
    				template = new StringBuilder("mobile/").append(template).toString();
    			}
    		} else {
    			// Non-mobile requests require the template file under realPath + resultUri.
    			String resultTemplate = new StringBuilder(String.valueOf(context.getRealPath())).append(context.getResultUri()).append(template).toString();
    			File resultFile = new File(Files.format(resultTemplate));
    			if (!resultFile.exists()) {
    				if (devMode) reportError(new StringBuilder("This template file is not exist: ").append(resultFile.getAbsolutePath()).toString());
	        	else reportError("This template file is not exist.", true);
    				return;
    			}
    		}
	    	
	    	// Extra variables passed to the template parser alongside the ones the action set.
	    	Map<String, Object> outs = new HashMap<String, Object>();
	    	//错误结果页不生成formHash
	    	if (!"error".equalsIgnoreCase(ret) && formHash) {
	    		// Error pages get no form hash, so a token is only issued on normal result pages.
	    		outs.put("formHash", Common.getFormHash(true));
	    	}
	    	
	    	// An action that already set a content type keeps it; otherwise text/html is used.
	    	if (Grapes.isEmpty(response.getContentType())) response.setContentType("text/html");
	    	PrintWriter out = response.getWriter();
	    	// The provider is the one registered for the extension validated above.
	    	ParseProvider instance = (ParseProvider) parseTypes.get(exte);
	    	String templateData = instance.parse(template, outs, false);
	    	// A null result means parsing failed; in dev mode the escaped parser error is shown
	    	// with markup on so the leading <br /> is rendered.
	    	if (templateData == null) {
	    		if (devMode) reportError(new StringBuilder("Template parsing errors. <br />").append(escapeHtml(instance.error())).toString(), devMode, true);
        	else reportError("Template parsing error.", true);
	    		return;
	    	}
	    	out.print(templateData);
	    	out.flush();
	    	out.close();
		} catch (Exception e) {
			// Anything not handled above turns into status 500 on the context's response.
			e.printStackTrace();
			ActionContext.getResponse().setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	
	/**
	 * Finds a public one-String-argument method by name (inherited ones included) and invokes it;
	 * any reflective failure is printed and yields null.
	 */
	private Object invokeMethod(Object obj, String methodName, String param) {
    	try{
	    	Class<? extends Object> clazz = obj.getClass();
	        Method method = clazz.getMethod(methodName, String.class);
	        return method.invoke(obj, param);
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	return null;
	}
	
	/**
	 * A request counts as multipart when its content type starts with "multipart", ignoring case;
	 * no content type means not multipart.
	 */
	private boolean isMultipart() {
		HttpServletRequest request = ActionContext.getRequest();
		if (request.getContentType() != null && request.getContentType().toLowerCase().startsWith("multipart"))
			return true;
		return false;
	}
	
	/**
	 * Splits "a/b?x=1&y&k=v=w" into action "a/b", query "x=1&y&k=v=w" and param {x=1}. Pairs
	 * without exactly one "=" are dropped, and param is added only when at least one pair
	 * survives.
	 */
	private Map<String, Object> parseForward(String action) {
		Map<String, Object> map = new HashMap<String, Object>();
		String actionUri = action;
		String query = null;
		if (action.indexOf("?") !=  -1) {
			actionUri = action.substring(0, action.indexOf("?"));
			query = action.substring(action.indexOf("?")+1);
		}
		map.put("action", actionUri);
		if (query == null)
			return map;
		map.put("query", query);
		String[] querys = query.split("&");
		if (querys == null)
			return map;
		Map<String, Object> queryMap = new HashMap<String, Object>();
		for (int i = 0; i < querys.length; i++) {
			String[] item = querys[i].split("=");
			if (item != null && item.length == 2) {
				queryMap.put(item[0], item[1]);
			}
		}
		if (!queryMap.isEmpty()) {
			map.put("param", queryMap);
		}
		return map;
	}
	
	/**
	 * When flag is true the message is written to the response and logged at error level; when
	 * false it is only logged at debug level.
	 */
	private void reportError(String error, boolean flag) {
		reportError(error, flag, false);
	}
	
	/**
	 * The message is HTML-escaped unless markup is true, and the log line is prefixed with the
	 * client IP and a tab.
	 */
	private void reportError(String error, boolean flag, boolean markup) {
    	HttpServletRequest request = ActionContext.getRequest();
		HttpServletResponse response = ActionContext.getResponse("text/html");
		
		String ip = Browser.getIP(request);
		if (flag) {
			try {
				response.getWriter().write(markup ? error : escapeHtml(error));
	    	response.getWriter().flush();
	    	response.getWriter().close();
			} catch (Exception e) {
				e.printStackTrace();
			}
	        logger.error(new StringBuilder(String.valueOf(ip)).append("\t").append(error).toString());
		} else {
        logger.debug(new StringBuilder(String.valueOf(ip)).append("\t").append(error).toString());
		}		
	}
	
	/**
	 * Writes to the client only in dev mode; in production it just logs at debug level.
	 */
	private void reportError(String error) {
		reportError(error, devMode);
	}
	
	/**
	 * Escapes the five HTML-special characters, e.g. "<a>" becomes "&lt;a&gt;"; null stays null.
	 */
	private static String escapeHtml(String value) {
		if (value == null) return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	/**
	 * Synchronized so concurrent requests do not reload and reassign the shared config fields at
	 * the same time. Clearing a file's cache entries makes the config getters read the file again,
	 * and the new timestamp is stored so the file is not reloaded again until it changes.
	 */
	private synchronized void reloadChangedConfigs() {
		Long lastTime = null;
		File file = null;
		for (String item : configFiles) {
			file = Grapes.getResourceFile(item);
			lastTime = lastTimes.get(item);
			if (file == null) return;
			// An unchanged timestamp skips the file, including the log line below.
			if (lastTime != null && lastTime.longValue() == file.lastModified()) continue;
			if (IxnoLiaConfig.CONFIG_FILE.equalsIgnoreCase(item)) {
				Cache.getInstance().remove("ixnolia", "config");//清除缓存，重新读取文件
				ixnoLiaMaps = ixnoLiaConfig.getMaps();
				lastTimes.put(IxnoLiaConfig.CONFIG_FILE, ixnoLiaConfig.getLastTime());
			} else if ("ixnolia-action.xml".equalsIgnoreCase(item)) {
				Cache.getInstance().remove("ixnolia", "action");
				Cache.getInstance().remove("ixnolia", "actions");
				actionProps = actionConfig.getProps();
				lastTimes.put("ixnolia-action.xml", actionConfig.getLastTime());
				// Flags are re-read with their current values as the fallback, so a removed
				// property keeps the previous setting.
				devMode = Grapes.isBoolean(actionProps.get("ixnolia.devMode"), devMode);
		    	formHash = Grapes.isBoolean(actionProps.get("ixnolia.formHash"), formHash);
		    	antiAttack = Grapes.isBoolean(actionProps.get("ixnolia.antiAttack"), antiAttack);
		    	templateAuto = Grapes.isBoolean(actionProps.get("ixnolia.template.auto"), templateAuto);
			} else if ("ixnolia-parse.xml".equalsIgnoreCase(item)) {
				Cache.getInstance().remove("ixnolia", "parse");
	    		parseTypes = parseConfig.getMaps("type");
	    		parseTools = parseConfig.getMaps("tool");
	    		parseRewrites = parseConfig.getRewrite();
		    	lastTimes.put("ixnolia-parse.xml", parseConfig.getLastTime());
	    	}
    	logger.info(new StringBuilder("reload config file: ").append(item).toString());
		}
	}
}
