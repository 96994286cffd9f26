/*
 * Base class for request-handling actions: every request goes through service(), which runs the
 * security and paging setup in begin(), dispatches to execute() or a named public no-argument
 * method by reflection, and for non-AJAX requests publishes errors, messages and the redirect URL
 * as request attributes in end(). Per-request data such as parameters, session, cookies,
 * configuration and paths is read through the thread's ActionContext rather than stored on the
 * action. The output helpers (text, html, xml, json, jsonp, image, file) write the response
 * directly and return NONE. Separate helpers fetch remote files, turn auto-processed uploads into
 * copies, thumbnails and watermarks, and send mail or SMS.
 */
package ixnolia.action;

import fire.FireImpl;

import grapes.Cookies;
import grapes.Dates;
import grapes.Files;
import grapes.Grapes;
import grapes.cache.Cache;
import grapes.image.EXIFImages;
import grapes.image.Images;
import grapes.image.WaterData;
import grapes.pack.JSON;
import grapes.pack.upload.COSUpload;
import grapes.page.Pager;
import grapes.tools.Browser;
import grapes.tools.ua.Agent;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ixnolia.bean.DownloadData;
import ixnolia.config.CaptchaConfig;
import ixnolia.config.I18NConfig;
import ixnolia.config.LogConfig;
import ixnolia.config.UploadConfig;
import ixnolia.config.bean.ActionUri;
import ixnolia.config.bean.LogBean;
import ixnolia.config.bean.Upload;
import ixnolia.config.bean.UploadCopy;
import ixnolia.config.bean.UploadThumb;
import ixnolia.config.bean.UploadWater;
import ixnolia.i18n.I18NProvider;
import ixnolia.service.MailService;
import ixnolia.service.SmsService;
import ixnolia.util.Common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>模板和Action的代表，所有的Action继承此类</p>
 * <p>Action标准接口定义：{@literal>}none|{@literal>}error|{@literal>}success返回提示页面|{@literal>}你的URL地址|{@literal>}其它</p>
 */
public class Action {

    /**
     * Built from the runtime class name, so log lines carry the concrete subclass, not Action.
     */
    protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

    /**
     * Content types passed to ActionContext when the output helpers below prepare the response.
     */
    private static final String DOWNLOAD_CONTENT_TYPE = "application/x-download";
    private static final String PNG_CONTENT_TYPE = "image/png";
    private static final String TEXT_CONTENT_TYPE = "text/plain";
    private static final String HTML_CONTENT_TYPE = "text/html";
    private static final String XML_CONTENT_TYPE = "text/xml";
    private static final String EVENT_STREAM_CONTENT_TYPE = "text/event-stream";

    /**无转向跳转 */
    public static final String NONE = "none";
    /**错误转向跳转 */
    public static final String ERROR = "error";
    /**成功转向跳转 */
    public static final String SUCCESS = "success";
    /**HTML页面跳转 */
    public static final String HTML = "html";
    /**查询列表页面跳转 */
    public static final String LIST = "list";
    /**输入添加/修改页面跳转 */
    public static final String INPUT = "input";
    /**查看详细页面跳转 */
    public static final String VIEW = "view";

    /**页面错误存放ID */
    public static final String ACTION_ERRORS_NAME = "actionErrors";
    /**页面提示消息存放ID */
    public static final String ACTION_MESSAGES_NAME = "actionMessages";
    /**页面跳转URL地址ID */
    public static final String ACTION_REDIRECTURL_NAME = "redirectUrl";
    /**操作状态ID */
    public static final String OPERATE_STATUS_NAME = "status";
    /**操作信息ID */
    public static final String OPERATE_MESSAGE_NAME = "message";
    /**操作数据ID */
    public static final String OPERATE_STORE_NAME = "store";

    /**开启表单表单防重复提交ID */
    public static final String FORMHASH = "formHash";
    /**重新定义REQUEST.PARAMETER的值 */
    public static final String PARAMSX = "paramx";

    /**
     * Taken from Cache.getInstance() when the action is created and exposed to subclasses.
     */
    protected Cache cache = Cache.getInstance();
    /**
     * Filled in begin() from the pageName, pageSize and page request parameters before any action
     * method runs.
     */
    protected Pager pager = new Pager();
    /**
     * Left null until begin() creates it, so addActionError and addActionMessage need begin() to
     * have run first.
     */
    private List<String> actionErrors;
    private List<String> actionMessages;
    /**
     * Only set in begin() from the redirectUrl request parameter when still null, so a value
     * assigned earlier through setRedirectUrl is kept.
     */
    private String redirectUrl = null;

    /**Mail service*/
    private MailService mailService;
    /**SMS service*/
    private SmsService smsService;

    /**
     * Both services are looked up by bean name each time an action is constructed; sendMail and
     * sendSMS call them with no null check.
     */
    public Action() {
        this.mailService = (MailService) FireImpl.getServiceImpl("mailServiceImpl");
        this.smsService = (SmsService) FireImpl.getServiceImpl("smsServiceImpl");
    }

    /**
     * Action的入口方法
     * @return
     */
    public final String service(String methodName) {

        // begin() runs before the try block, so its failures are reported here rather than thrown;
        // the finally block still calls end() for non-AJAX requests, even on the early ERROR
        // return.
        boolean begin = this.begin();
        String result = null;

        try {

            // A rejected request (bad form hash, blocked IP) gives AJAX callers a JSON failure
            // holding the error list in List.toString form, for example "[Token error]", and other
            // callers the ERROR result.
            if (!begin) {
                if (this.isAjax()) {
                    return this.json(Status.FALSE, String.valueOf(this.getActionErrors()));
                }
                return Action.ERROR;
            }

            // An empty method name falls back to execute(); otherwise the name must match a public
            // method with no parameters, because getMethod is called without argument types.
            if (Grapes.isEmpty(methodName)) {
                result = this.execute();
            }
            else {
                // When the method cannot be found or throws, the stack trace is printed and result
                // stays null, which then goes back to the caller.
                try {
                    result = (String) this.getClass().getMethod(methodName).invoke(this);
                } catch (InvocationTargetException ite) {
                    ite.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Non-AJAX callers get the method's result string unchanged, to be mapped to a page or
            // a redirect.
            if (!this.isAjax()) {
                return result;
            }
            // For AJAX, ERROR and SUCCESS (any case) become JSON replies through the Status
            // overload, which adds no formHash; any other result, such as NONE after a helper
            // already wrote output, passes through.
            if (Action.ERROR.equalsIgnoreCase(result)) {
                return this.json(Status.FALSE, String.valueOf(this.getActionErrors()));
            }
            else if (Action.SUCCESS.equalsIgnoreCase(result)) {
                return this.json(Status.TRUE, this.getMessageValue("global.success"));
            }
            else {
                return result;
            }
        } catch (ActionException e) {
            // An ActionException thrown during dispatch is printed, and the method then ends with
            // null.
            e.printStackTrace();
        } finally {
            // end() is skipped for AJAX because the reply was written as JSON and no template
            // reads the request attributes.
            if (!this.isAjax()) {
                this.end();
            }
        }

        // Reached only after an ActionException is caught.
        return null;
    }

    /**
     * 开始，初始化变量
     * @return
     */
    protected boolean begin() {

        // Lazy creation keeps lists that already exist, so a second begin() call on the same
        // instance does not drop earlier errors.
        if (this.actionErrors == null) {
            this.actionErrors = new ArrayList<String>();
        }
        if (this.actionMessages == null) {
            this.actionMessages = new ArrayList<String>();
        }
        // Reads the raw redirectUrl parameter, not the XSS-filtered copy built further down.
        if (this.redirectUrl == null) {
            this.redirectUrl = this.getParameter(Action.ACTION_REDIRECTURL_NAME);
        }

        // The default page name is the context path joined with the action URI and normalized by
        // Files.format, for example "/app" plus "/user/list".
        String actionUri = Files.format(this.getContextPath() + this.getActionUri().getUri());
        // The two paging numbers pass through Grapes.isInteger with Pager.PAGESIZE and 0 as the
        // values used when the parameter is missing or not a number.
        this.pager.setPageName((String) Grapes.isEmpty(this.getParameter("pageName"), actionUri));
        this.pager.setPageSize(Grapes.isInteger(this.getParameter("pageSize"), Pager.PAGESIZE));
        this.pager.setPageNumber(Grapes.isInteger(this.getParameter("page"), 0));

        // 安全过滤 start
        // CSRF TOKEN 攻击
        if (!Common.isFormHash()) {
            // The form-hash check comes first, so a request without a valid token is rejected
            // before the IP rules are evaluated.
            this.addActionError(this.getMessageValue("global.token_error"));
            return false;
        }

        // ip判断
        String ip = Browser.getIP(this.getRequest());
        // safe.allowip and safe.denyip are optional; an empty value turns that rule off.
        String allowip = (String) this.getConfig().get("safe.allowip");
        String denyip = (String) this.getConfig().get("safe.denyip");
        // With an allow list configured, any IP that Browser.isCollection does not find in it is
        // rejected, and the IP is put into the message.
        if (Grapes.isNotEmpty(allowip) && !Browser.isCollection(allowip, ip)) {
            this.addActionError(this.getMessageValue("global.ip_not_allowed_access", ip));
            return false;
        }
        // The deny list is checked after the allow list, so an IP found in both is rejected.
        if (Grapes.isNotEmpty(denyip) && Browser.isCollection(denyip, ip)) {
            this.addActionError(this.getMessageValue("global.ip_denied_access", ip));
            return false;
        }

        // xss 过滤
        Map<String, String> paramx = new HashMap<String, String>();
        // Without a safe.xss level the map stays empty but is still stored under PARAMSX, so
        // getParamx then returns null for every key.
        String xssLevel = (String) this.getConfig().get("safe.xss");
        if (Grapes.isNotEmpty(xssLevel)) {
            // Multi-valued parameters are first joined by getParameterMap(true), then filtered at
            // the configured level.
            for (Map.Entry<String, String> entry : this.getParameterMap(true).entrySet()) {
                paramx.put(entry.getKey(), Grapes.filter(entry.getValue(), xssLevel));
            }
            // If isHtml came through the filter non-empty, it is replaced with the raw parameter
            // parsed as an integer, with 0 when it does not parse, so it always ends as a number
            // string.
            if (Grapes.isNotEmpty(paramx.get("isHtml"))) {
                paramx.put("isHtml", String.valueOf(Grapes.isInteger(this.getParameter("isHtml"), 0)));
            }

        }
        // 设置表单参数
        this.setAttribute(Action.PARAMSX, paramx);
        // 安全过滤 end
        return true;
    }

    /**
     * 结束，设置\删除相关变量给模板解释器
     */
    protected void end() {

        // These are the names templates read; they are set only on the non-AJAX path of service().
        this.setAttribute(Action.ACTION_ERRORS_NAME, this.actionErrors);
        this.setAttribute(Action.ACTION_MESSAGES_NAME, this.actionMessages);
        this.setAttribute(Action.ACTION_REDIRECTURL_NAME, this.redirectUrl);

        // 设置前端需要变量信息
        this.setAttribute("config", ActionContext.getContext().getConfigView());
    }

    /**
     * 执行
     * <p>标准的 action 返回字符串为 none, error, success, HTML, LIST, INPUT,VIEW 或其它，响应输出。</p>
     *
     * @return 返回值对应相应的处理函数，如果Action中直接输出内容则必须返回NONE，否则会在页面重新输出一次
     */
    public String execute() {
        // Default for actions that do not override execute(): writes a fixed plain-text greeting
        // and returns NONE so no template is rendered on top of it.
        HttpServletResponse response = this.getResponseByType(Action.TEXT_CONTENT_TYPE);
        try {
            response.getWriter().write("Hello JSPGener!");
        } catch (IOException e) {
            // Write failures are rethrown unchecked, so the method signature needs no throws
            // clause.
            throw new IllegalArgumentException(e);
        }
        return Action.NONE;
    }

    /**
     * 取得所有错误
     *
     * @return 返回错误信息
     */
    protected List<String> getActionErrors() {
        return this.actionErrors;
    }

    public String getActionErrors(String value) {
        // Adds the error list to a caller label only when errors exist, for example "Save failed"
        // with ["Name required"] gives "Save failed: [Name required]".
        return Grapes.isEmpty(this.getActionErrors()) ? value : value + ": " + this.getActionErrors();
    }

    /**
     * 添加一个错误信息
     * @param error 错误信息
     */
    protected void addActionError(String error) {
        // Throws NullPointerException if begin() has not created the list yet.
        this.actionErrors.add(error);
    }

    /**
     * 取得提示消息
     * @return 返回提示消息
     */
    protected List<String> getActionMessages() {
        return this.actionMessages;
    }

    /**
     * 添加一个提示信息
     * @param message 提示信息
     */
    protected void addActionMessage(String message) {
        // Same precondition as addActionError: the list exists only after begin().
        this.actionMessages.add(message);
    }

    /**
     * 取得跳转URL链接
     * @return
     */
    protected String getRedirectUrl() {
        return this.redirectUrl;
    }

    /**
     * 设置跳转URL链接
     * @param redirectUrl
     */
    protected void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**
     * 取得国际化信息
     *
     * @param key 语言KEY
     * @return 返回信息
     */
    protected String getMessageValue(String key) {
        // The provider is looked up again for the current request locale on every call; with no
        // provider the key itself is returned, so "global.success" then shows as is.
        ActionContext ac = ActionContext.getContext();
        I18NProvider i18nProvider = I18NConfig.getInstance().getI18NProvider(null, ac.getLocale());
        if (i18nProvider != null) {
            return i18nProvider.getValue(key);
        }
        return key;
    }

    /**
     * 取得国际化信息
     *
     * @param key 语言KEY
     * @param parameters 参数列表
     * @return 返回信息
     */
    protected String getMessageValue(String key, Object... parameters) {
        // The parameters are handed to the provider as given; without a provider they are dropped
        // and the key is returned.
        ActionContext ac = ActionContext.getContext();
        I18NProvider i18nProvider = I18NConfig.getInstance().getI18NProvider(null, ac.getLocale());
        if (i18nProvider != null) {
            return i18nProvider.getValue(key, parameters);
        }
        return key;
    }

    /**
     * 取得国际化信息
     *
     * @param key 语言KEY
     * @param args
     * @return 返回信息
     */
    protected String getMessageValue(String key, Map<String, Object> args) {
        // Named-argument form of the lookup, with the same fallback to the raw key.
        ActionContext ac = ActionContext.getContext();
        I18NProvider i18nProvider = I18NConfig.getInstance().getI18NProvider(null, ac.getLocale());
        if (i18nProvider != null) {
            return i18nProvider.getValue(key, args);
        }
        return key;
    }

    /**
     * 取得Request的请求对象
     * @return
     */
    protected HttpServletRequest getRequest() {
        return ActionContext.getRequest();
    }

    /**
     * 取得Response对象
     * @return
     */
    protected HttpServletResponse getResponse() {
        return ActionContext.getResponse();
    }

    /**
     * Passes the cache flag to ActionContext, which prepares the response accordingly.
     */
    protected HttpServletResponse getResponse(Boolean isCache) {
        return ActionContext.getResponse(isCache);
    }

    /**
     * 取得ServletContext对象
     * @return
     */
    protected ServletContext getServletContext() {
        return ActionContext.getServletContext();
    }

    /**
     * 取得Request中存放的属性值
     * @return
     */
    protected Object getAttribute(String name) {
        // Request attributes hold values shared between begin(), end() and the templates, such as
        // PARAMSX and the error lists.
        return ActionContext.getRequest().getAttribute(name);
    }

    /**
     * 设置属性数据
     * @param name String
     * @param value Object
     */
    protected void setAttribute(String name, Object value) {
        ActionContext.getRequest().setAttribute(name, value);
    }

    /**
     * Tells whether ActionContext marked the current dispatch as a forward.
     */
    protected boolean isForward() {
        return ActionContext.getContext().getIsForward();
    }

    /**
     * 取得paramx的表单数据
     * @param param
     * @return
     */
    @SuppressWarnings("unchecked")
    protected String getParamx(String param) {

        // Reads from the map that begin() stored under PARAMSX; null when begin() did not run or
        // the key was not in the request.
        String value = null;
        Map<String, String> paramxMap = this.getParamxMap();
        if (paramxMap != null) {
            value = paramxMap.get(param);
        }
        return value;
    }

    /**
     * 取得XSS过滤后的请求表单数据
     *
     * @return
     */
    @SuppressWarnings("unchecked")
    protected Map<String, String> getParamxMap() {
        // Unchecked cast: the attribute is expected to be the Map<String, String> that begin()
        // stores.
        return (Map<String, String>) this.getAttribute(Action.PARAMSX);
    }

    /**
     * 取得Request中的请求数据或从Forward转入的参数
     * @param param
     * @return
     */
    protected String getParamAttr(String param) {

        // Values passed in by a forward take priority over request parameters of the same name.
        String value = null;
        Map<String, String> forwardAttr = ActionContext.getContext().getForwardAttr();
        if (forwardAttr != null) {
            value = forwardAttr.get(param);
        }
        // The request parameter is used only when the forward map is missing or has no non-null
        // value for the name.
        if (value == null) {
            value = this.getParameter(param);
        }

        return value;
    }

    /**
     * 取得Request中的请求数据,包括表单POST或GET数据.
     *
     * @param param 参数名称
     * @return 参数值
     */
    protected String getParameter(String param) {
        // For a multi-valued parameter the servlet API returns only the first value.
        return ActionContext.getRequest().getParameter(param);
    }

    /**
     * 取得Request中的请求表单数据, 包括表单POST或GET数据.
     *
     * @return 参数值
     */
    protected Map<String, String[]> getParameterMap() {
        return ActionContext.getRequest().getParameterMap();
    }

    /**
     * 根据参数获取数据值.
     * @param split
     *
     * @return 参数值
     */
    protected Map<String, String> getParameterMap(boolean split) {

        // Flattens the servlet String[] map into single strings; with no parameters the result is
        // an empty map, never null.
        Map<String, String[]> requestMap = this.getParameterMap();
        Map<String, String> map = new HashMap<String, String>();
        if (requestMap != null) {
            // split=true keeps every value by joining the array with Grapes.unsplit; begin() uses
            // this form for XSS filtering.
            if (split) {
                for (String key : requestMap.keySet()) {
                    map.put(key, Grapes.unsplit(this.getParameterValues(key)));
                }
            }
            else {
                // split=false keeps only the first value of each parameter, through getParameter.
                for (String key : requestMap.keySet()) {
                    map.put(key, this.getParameter(key));
                }
            }
        }

        return map;
    }

    /**
     * 根据参数获取多条数据值.
     *
     * @param param 参数名称
     * @return 参数值
     */
    protected String[] getParameterValues(String param) {
        // Returns all values of a repeated parameter, such as checkbox groups.
        return ActionContext.getRequest().getParameterValues(param);
    }

    /**
     * 取得Request中的所有请求文本，包括表单POST或GET数据.
     *
     * @param charset 默认值是全局配置的CHARSET
     * @return 文本信息
     */
    protected StringBuffer getRequestText(String charset) {
        // A null charset means the site charset from ActionContext.
        if (charset == null) {
            charset = this.getCharset();
        }
        BufferedReader reader = null;
        StringBuffer sb = new StringBuffer();
        try {
            InputStream is = ActionContext.getRequest().getInputStream();
            // Only a declared length of exactly 0 skips reading; an unknown length (-1) still
            // reads the stream.
            if (ActionContext.getRequest().getContentLength() != 0) {
                reader = new BufferedReader(new InputStreamReader(is, charset));
                String line = null;
                // readLine strips line breaks and nothing puts them back, so a body "a\nb" comes
                // back as "ab".
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            }
        } catch (IOException e) {
            // Read errors are printed and whatever was read so far is returned.
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb;
    }

    /**
     * 取得Request中的所有请求数据，包括表单POST或GET数据，但只包括文本
     *
     * @return 文本信息
     */
    protected StringBuffer getRequestText() {
        return this.getRequestText(null);
    }

    /**
     * 根据key参数，返回当前Session值.
     *
     * @param key 参数名称
     * @return
     */
    protected Object getSession(String key) {
        // Session access goes through ActionContext instead of the raw HttpSession.
        ActionContext ac = ActionContext.getContext();
        return ac.getSession(key);
    }

    /**
     * 根据key参数设置value值.
     *
     * @param key 参数名称
     * @param value 参数值
     */
    protected void setSession(String key, Object value) {
        ActionContext ac = ActionContext.getContext();
        ac.setSession(key, value);
    }

    /**
     * 根据key参数移除Session
     *
     * @param key 参数名称
     */
    protected void removeSession(String key) {
        // Removal stores null under the key, so a later getSession(key) returns null.
        this.setSession(key, null);
    }

    /**
     * 清除所有Session
     */
    protected void clearSession() {
        // Ends the whole HTTP session, dropping every key, including a pending captcha.
        this.getRequest().getSession().invalidate();
    }

    /**
     * 根据key参数，返回当前Cookie值.
     *
     * @param key 关键KEY
     * @param authkey 是否需要认证
     * @return
     */
    protected String getCookie(String key, String prefix, String suffix, boolean authkey) {
        // The site authkey is always passed to Cookies; the boolean tells Cookies whether to apply
        // it to this cookie.
        return Cookies.getCookie(this.getRequest(), key, prefix, suffix, this.getAuthkey(), authkey);
    }

    /**
     * 根据key参数，返回当前Cookie值.
     *
     * @param key 关键KEY
     * @return
     */
    protected String getCookie(String key, String prefix, String suffix) {
        // Defaults the authkey flag to false.
        return this.getCookie(key, prefix, suffix, false);
    }

    /**
     * 根据key参数，返回当前Cookie值.
     *
     * @param key 关键KEY
     * @return
     */
    protected String getCookie(String key) {
        // No prefix or suffix and no authkey handling.
        return this.getCookie(key, null, null, false);
    }

    /**
     * 设置Cookie
     *
     * @param key
     * @param value
     * @param authkey
     */
    protected void setCookie(String key, String value, boolean httponly, boolean authkey) {
        // Like the other short setCookie forms, passes null prefix and suffix and expiry 0 to the
        // full form.
        this.setCookie(key, value, null, null, 0, httponly, authkey);
    }

    /**
     * 设置Cookie
     *
     * @param key
     * @param value
     * @param httponly
     */
    protected void setCookie(String key, String value, boolean httponly) {
        this.setCookie(key, value, null, null, 0, httponly, false);
    }

    /**
     * 设置Cookie
     *
     * @param key
     * @param value
     */
    protected void setCookie(String key, String value) {
        this.setCookie(key, value, null, null, 0, false, false);
    }

    /**
     * 设置Cookie
     *
     * @param key Cookie Name
     * @param value Cookie Value
     * @param expiry Cookie Time
     * @param authkey
     */
    protected void setCookie(String key, String value, int expiry, boolean httponly, boolean authkey) {
        this.setCookie(key, value, null, null, expiry, httponly, authkey);
    }

    /**
     * 设置Cookie
     *
     * @param key
     * @param value
     * @param expiry
     * @param httponly
     */
    protected void setCookie(String key, String value, int expiry, boolean httponly) {
        this.setCookie(key, value, null, null, expiry, httponly, false);
    }

    /**
     * 设置Cookie
     *
     * @param key
     * @param value
     * @param expiry
     */
    protected void setCookie(String key, String value, int expiry) {
        this.setCookie(key, value, null, null, expiry, false, false);
    }

    /**
     * 设置Cookie
     *
     * @param key
     * @param value
     * @param prefix
     * @param suffix
     * @param expiry
     * @param httponly
     * @param authkey
     */
    protected void setCookie(String key, String value, String prefix, String suffix, int expiry, boolean httponly, boolean authkey) {
        // Every setCookie overload ends here; the request is passed along with the response, and
        // the site authkey is always supplied.
        Cookies.setCookie(this.getRequest(), this.getResponse(), key, value, prefix, suffix, expiry, this.getAuthkey(), httponly, authkey);
    }

    /**
     * 设置Cookie
     *
     * @param key
     * @param value
     * @param prefix
     * @param suffix
     * @param expiry
     * @param httponly
     */
    protected void setCookie(String key, String value, String prefix, String suffix, int expiry, boolean httponly) {
        this.setCookie(key, value, prefix, suffix, expiry, httponly, false);
    }

    /**
     * 设置Cookie
     *
     * @param key
     * @param value
     * @param prefix
     * @param suffix
     * @param expiry
     */
    protected void setCookie(String key, String value, String prefix, String suffix, int expiry) {
        this.setCookie(key, value, prefix, suffix, expiry, false, false);
    }

    /**
     * 删除指定名称的Cookie已达到退出的目的.
     * @param key
     * @param prefix
     * @param suffix
     */
    protected void removeCookie(String key, String prefix, String suffix) {
        // Prefix and suffix must match the ones used when the cookie was set so that Cookies
        // targets the same name.
        Cookies.removeCookie(this.getRequest(), this.getResponse(), key, prefix, suffix);
    }

    /**
     * 删除指定名称的Cookie已达到退出的目的.
     * @param key
     */
    protected void removeCookie(String key) {
        Cookies.removeCookie(this.getRequest(), this.getResponse(), key, null, null);
    }

    /**
     * 设置绑定的模板
     */
    protected void setBindTemplate(String bindTemplate) {
        // The bound template is stored on ActionContext for the rendering that follows.
        ActionContext.getContext().setBindTemplate(bindTemplate);
    }

    /**
     * 获取页面标题
     * @return
     */
    protected String getTitle() {
        return ActionContext.getContext().getTitle();
    }

    /**
     * 返回网站主机信息
     *
     * @return 返回当前主机地址：http://www.host.example:81
     */
    protected String getHost() {
        // Read straight from the site config; null when "host" is not configured.
        return (String) this.getConfig().get("host");
    }

    /**
     * 返回当前HttpUrl访问地址路径：http://www.host.example:81/a/b/ 或者http://www.host.example:81/a/b/a.html
     *
     * @return String
     */
    protected String getHostUrl() {
        return ActionContext.getContext().getHostUrl();
    }

    /**
     * 返回动态文件路径地址：http://www.host.example:81/aa/
     *
     * @return String
     */
    protected String getDynamieUrl() {
        return ActionContext.getContext().getDynamieUrl();
    }

    /**
     * 取得静态文件显示路径：http://www.host.example:81/statie/
     *
     * @return 返回当前静态文件地址
     */
    protected String getStatieUrl() {
        return ActionContext.getContext().getStatieUrl();
    }

    /**
     * 静态站点URI
     *
     * @return
     */
    protected String getStatieUri() {
        return (String) this.getConfig().get("statie.uri");
    }

    /**
     * 取得静态文件保存路径：r:/www/statie/
     *
     * @return 返回摸版绝对路径地址
     */
    protected String getStatiePath() {
        return ActionContext.getContext().getStatiePath();
    }

    /**
     * 取得所有CMS上传文件显示路径【动态】：http://www.host.example/publish
     *
     * @return 返回当前显示站点地址
     */
    protected String getPublishLrl() {
        return ActionContext.getContext().getPublishLrl();
    }

    /**
     * 取得所有CMS上传文件显示路径【静态】：http://statie.host.example/publish
     *
     * @return 返回当前显示下载站点地址
     */
    protected String getPublishUrl() {
        return ActionContext.getContext().getPublishUrl();
    }

    /**
     * Web CMS应用名称
     * @return
     */
    protected String getPublishUri() {
        return (String) this.getConfig().get("publish.uri");
    }

    /**
     * 获取WEB-CMS应用路径
     * @return
     */
    protected String getPublishPath() {
        return ActionContext.getContext().getPublishPath();
    }

    /**
     * 获取首页文件名
     * @return
     */
    protected String getPublishIndex() {
        return ActionContext.getContext().getPublishIndex();
    }

    /**
     * 取得所有上传文件显示路径：http://www.host.example/upload.
     *
     * @return 返回当前显示下载站点地址
     */
    protected String getUploadUrl() {
        return ActionContext.getContext().getUploadUrl();
    }

    /**
     * 上传文件URI
     *
     * @return
     */
    protected String getUploadUri() {
        return (String) this.getConfig().get("upload.uri");
    }

    /**
     * 取得所有上传文件保存路径：/var/www/upload
     *
     * @return 返回当前站点地址
     */
    protected String getUploadPath() {
        return ActionContext.getContext().getUploadPath();
    }

    /**
     * 资源下载URI
     *
     * @return
     */
    protected String getDownloadUri() {
        return (String) this.getConfig().get("download.uri");
    }

    /**
     * 取得所有资源下载文件保存路径
     *
     * @return 返回当前站点地址
     */
    protected String getDownloadPath() {
        return ActionContext.getContext().getDownloadPath();
    }

    /**
     * 取得当前执行ActionUrl对象信息
     *
     * @return 返回ActionUrl对象信息
     */
    protected ActionUri getActionUri() {
        return ActionContext.getContext().getActionUri();
    }

    /**
     * 取得WEB容器全局路径.如：/webapp<br>
     * 列子：request中的表单SUBMITaction="/ixnolia",那么getContextPath()="/ixnolia"
     *
     * @return
     */
    protected String getContextPath() {
        return ActionContext.getContext().getContextPath();
    }

    /**
     * 返回站点REAL路径 如：r:/eclipse/workspace/video/WEB-ROOT
     * @return
     */
    protected String getRealPath() {
        return ActionContext.getContext().getRealPath();
    }

    /**
     * 返回站点REAL绝对路径<br>
     * 如site/www返回f:\site\www<br>
     * 等同于JSP的getRelPath
     * @param path 相对WEBROOT路径
     * @return
     */
    protected String getRealPath(String path) {
        return ActionContext.getServletContext().getRealPath(path);
    }

    /**
     * 返回当前站点相应的参数配置
     *
     * @return 配置文件的内容
     */
    protected Map<String, Object> getConfig() {
        return ActionContext.getContext().getConfig();
    }

    /**
     * 作用于OUTPUT中的应用数据
     * @return
     */
    protected Map<String, Object> getConfigView() {
        return ActionContext.getContext().getConfigView();
    }

    /**
     * 取得参数配置的key值
     *
     * @param key 关健字
     * @return 取得的值
     */
    protected String getConfig(String key) {
        // Null-safe string view of a config entry, so non-string values such as Booleans come back
        // through toString().
        Object value = this.getConfig().get(key);
        return value == null ? null : value.toString();
    }

    /**
     * 取得指定TIMEZONEID值
     * @return 返回TIMEZOMEID值
     */
    protected String getTimezoneid() {
        return ActionContext.getContext().getTimezoneid();
    }

    /**
     * 返回语言
     *
     * @return 语言
     */
    public Locale getLocale() {
        return ActionContext.getContext().getLocale();
    }

    /**
     * 取得当前网站信任字符集编码
     * @return 网站字符集编码
     */
    protected String getCharset() {
        return ActionContext.getContext().getCharset();
    }

    /**
     * 取得认证码
     *
     * @return
     */
    protected String getAuthkey() {
        return ActionContext.getContext().getAuthkey();
    }

    /**
     * 取LOG记录
     * @return
     */
    protected LogBean getLogBean() {

        // Returns null when the application has no log map or neither key below is found.
        LogBean logBean = null;

        // 确定并获取LOG配置信息
        LogConfig logConfig = LogConfig.getInstance();
        // The per-method key is the class name, LogConfig.SEPARATOR, then the action method name.
        String methodName = this.getClass().getName() + LogConfig.SEPARATOR + this.getActionUri().getMethodName();
        Map<String, LogBean> logbeanMap = logConfig.getMaps(this.getActionUri().getAppUri());
        if (logbeanMap != null) {
            logBean = logbeanMap.get(methodName);
            // Falls back to a class-wide entry when no method-specific one exists.
            if (logBean == null) {
                logBean = logbeanMap.get(this.getClass().getName());
            }
            if (logBean != null) {
                // The method-specific key is set even when the bean came from the class-wide
                // entry.
                logBean.setKey(methodName);
            }
        }

        return logBean;
    }

    /**
     * 取得当前Web方法获取JSPGen其配置
     * @return
     */
    protected Map<String, String> getActionConfig() {
        return ActionContext.getContext().getActionConfig();
    }

    /**
     * 是否开发模式
     * @return
     */
    protected boolean isDevMode() {
        // Both flags come from the per-method action config and are read through
        // Grapes.getBoolean.
        return Grapes.getBoolean(this.getActionConfig().get("ixnolia.devMode"));
    }

    /**
     * 是否开启FORMHASH
     * @return
     */
    protected boolean isFormHash() {
        // When enabled, a successful json(boolean...) reply carries a fresh form hash.
        return Grapes.getBoolean(this.getActionConfig().get("ixnolia.formHash"));
    }

    /**
     * 检查验证码
     * @return
     */
    protected String checkCaptcha() {

        // Returns null when the captcha matches and ERROR otherwise, with the reason added to the
        // action errors, so a caller can return the result directly when it is non-null.
        if (Grapes.isEmpty(this.getParameter("captcha"))) {
            this.addActionError(this.getMessageValue("global.captcha_not_empty"));
            return Action.ERROR;
        }

        String captchaFormValue = this.getParameter("captcha");
        // The expected value comes from the session under CaptchaConfig.SESSION_CAPTCHA_KEY; an
        // empty value counts as expired.
        String captchaCookieValue = (String) this.getSession(CaptchaConfig.SESSION_CAPTCHA_KEY);
        if (Grapes.isEmpty(captchaCookieValue)) {
            this.addActionError(this.getMessageValue("global.captcha_expired"));
            return Action.ERROR;
        }
        // Case-insensitive, so "AbC7" matches "abc7".
        if (!captchaFormValue.equalsIgnoreCase(captchaCookieValue)) {
            this.addActionError(this.getMessageValue("global.captcha_error"));
            return Action.ERROR;
        }
        // Removed only on success, so a wrong guess leaves the stored value for another try and a
        // correct one cannot be reused.
        this.removeSession(CaptchaConfig.SESSION_CAPTCHA_KEY);
        return null;
    }

    /**
     * 取得COS的上传配置信息
     * @param name 文件名称
     * @param namespace 指定上传配置中的COS空间命，默认为空间
     * @return
     */
    protected Upload getUploadConfig(String name, String namespace) {
        // Both the name and the namespace are passed to UploadConfig.
        return UploadConfig.getInstance().getUpload(name, namespace);
    }

    /**
     * 取得COS的上传配置信息
     * @param namespace 指定上传配置中的COS空间命，默认为空间
     * @return
     */
    protected Upload getUploadConfig(String namespace) {
        // Looks up by namespace only, with a null name.
        return this.getUploadConfig(null, namespace);
    }

    /**
     * 返回自动文件处例的数据
     * @return List(key:field value:file)
     */
    protected List<Map<String, Object>> getUploadFiles() {
        // Each entry is a map in which "file" holds the File and "originalname" the client file
        // name, as getUploadRule reads them.
        return ActionContext.getContext().getUploadFiles();
    }

    /**
     * 检验是否存在上传文件
     * @return boolean
     */
    protected boolean isUploadEmpty() {
        return Grapes.isEmpty(this.getUploadFiles());
    }

    /**
     * 上传文件是否处于初始化自动处例状态
     * @return
     */
    protected boolean isUpload() {
        // Unboxes the config value, so "upload@status" must be present as a Boolean.
        return (Boolean) this.getConfig().get("upload@status");
    }

    /**
     * 取得是否是AJAX方式提交
     * @return 返回TRUE：AJAX请求，FALSE：正常请求
     */
    protected boolean isAjax() {
        // AJAX is recognized only by the Request-Ajax header, read with Grapes.getBoolean.
        return Grapes.getBoolean(this.getRequest().getHeader("Request-Ajax"));
    }

    /**
     * 文件下载是否处于初始化状态
     * @return
     */
    protected boolean isDownload() {
        // Unboxes "download@status", so the entry must be present.
        return (Boolean) this.getConfig().get("download@status");
    }

    /**
     * 取得下载内容
     * @return download map对象
     */
    protected Map<String, DownloadData> getDownload() {
        // Shared map in which file(URL...) records download progress by key.
        return ActionContext.getContext().getDownload();
    }

    /**
     * 转向一个Action路径
     * @param actionUrl
     * @return
     */
    public String redirect(String actionUrl) {
        // Builds the result string an action returns to ask for a redirect, for example
        // redirect("/user/list") gives "redirect:/user/list".
        return new String("redirect:").concat(actionUrl);
    }

    /**
     * 转向一个Action路径
     * @param actionUrl
     * @return
     */
    public String forward(String actionUrl) {
        // Same as redirect but with the "forward:" prefix, for example "forward:/user/view".
        return new String("forward:").concat(actionUrl);
    }

    /**
     * 从网络下载文件到本地
     *
     * @param url 网络地址
     * @param fileName 自定义文件名称，默认取下载返回文件名称
     * @param key 资源名称
     *
     * @return none
     */
    public String file(URL url, String fileName, String key) {

        // The entry is put into the map before any network work, so readers of getDownload() can
        // watch status, length and bytes read while the download runs.
        Map<String, DownloadData> map = this.getDownload();
        DownloadData data = new DownloadData();
        map.put(key, data);
        data.setStatus(true);
        data.setUrl(url.toString());
        data.setFileName(fileName);
        data.setStartTime(Dates.getTimeMillis());
        // With downloads disabled the entry stays in the map marked failed and nothing is fetched.
        if (!this.isDownload()) {
            data.setStatus(false);
            data.setMessages(this.getMessageValue("global.download_is_error"));
            logger.debug("Download status is false,please check the config file[ixnolia-config.xml].");
        }
        else {

            String downloadPath = this.getDownloadPath();
            HttpURLConnection conn = null;
            InputStream is = null;
            OutputStream os = null;

            try {
                // Only HTTP URLs work here; the cast fails for other protocols.
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("User-Agent", Agent.AGENT);
                conn.connect();
                int statusCode = conn.getResponseCode();
                // Only status 200 saves a file; any other code marks the entry failed and puts the
                // code in the message.
                if (statusCode == HttpURLConnection.HTTP_OK) {

                    // getContentLength gives -1 when the server sends no length, and that value is
                    // stored as is.
                    int total = conn.getContentLength();
                    // The Location header becomes the file name only when the caller gave none.
                    String location = conn.getHeaderField("Location");
                    data.setLength(total);

                    // 设置文件名称
                    if (Grapes.isEmpty(fileName) && Grapes.isNotEmpty(location)) {
                        data.setFileName(location);
                    }
                    String filePath = downloadPath + "/" + data.getFileName();
                    // Resolving both paths before the prefix check makes names containing "../"
                    // land outside the folder and fail; the IOException is caught below as a
                    // download I/O error.
                    if (!this.isInsideFolder(new File(downloadPath == null ? "" : downloadPath), new File(filePath))) {
                        throw new IOException("File path is outside the download folder: " + data.getFileName());
                    }
                    File file = Files.createFile(filePath);

                    is = conn.getInputStream();
                    os = new FileOutputStream(file);
                    int length = 0;
                    int totalLength = 0;
                    // Progress is updated after every 1024-byte chunk: setRead gets the running
                    // total and setEndTime the time of the last chunk.
                    byte[] buffer = new byte[1024];
                    while ((length = is.read(buffer)) != -1) {
                        totalLength += length;
                        os.write(buffer, 0, length);
                        data.setRead(totalLength);
                        data.setEndTime(Dates.getTimeMillis());
                    }
                    os.flush();
                    os.close();
                    is.close();
                }
                else {
                    data.setStatus(false);
                    data.setMessages(this.getMessageValue("global.download_url_error", statusCode));
                }
                // The connection is disconnected here and again in finally, so cleanup also runs
                // when an exception skips this line.
                conn.disconnect();
            } catch (MalformedURLException e) {
                data.setStatus(false);
                data.setMessages(this.getMessageValue("global.download_is_url_error"));
            } catch (IOException e) {
                // Covers connection failures, bad paths and write errors alike; the entry is
                // marked failed with one generic message.
                data.setStatus(false);
                data.setMessages(this.getMessageValue("global.download_io_error"));
            } finally {
                // Streams are closed again in finally so they are released even when the copy loop
                // throws.
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    os = null;
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    is = null;
                }
                if (conn != null) {
                    conn.disconnect();
                    conn = null;
                }
            }

        }

        return Action.NONE;
    }

    /**
     * Compares canonical paths, so symbolic links and "." or ".." parts are resolved before the
     * check.
     */
    private boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Adding the separator stops a sibling with the same prefix from passing: with folder
        // "/data/dl", "/data/dl2/a" fails because it does not start with "/data/dl/".
        String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
        return filePath.startsWith(prefix);
    }

    /***
     * 从网络下载文件到本地
     * @param url 网络地址
     * @param key 资源名称
     *
     * @return
     */
    public String file(URL url, String key) {
        // Keeps the file name given by the server's Location header, if any.
        return this.file(url, null, key);
    }

    /**
     * 直接发送文件流到浏览器下载
     * @param value File或String
     * @param fileName 文件ID
     * @return none
     */
    protected String file(Object value, String fileName, String disposition) {

        // Content-Length is sent as a string, taken from the byte count of a String or the size of
        // a File.
        String length = null;
        InputStream is = null;
        OutputStream os = null;
        // An empty disposition defaults to "attachment"; callers may pass another value such as
        // "inline".
        disposition = Grapes.isEmpty(disposition) ? "attachment" : disposition;

        try {
            // 输入STREAM
            if (value instanceof String) {
                // String content is encoded with the site charset, and its byte count in that
                // charset gives the length.
                String content = (String) value;
                length = String.valueOf(content.getBytes(this.getCharset()).length);
                is = new ByteArrayInputStream(content.getBytes(this.getCharset()));
                // An unnamed text download gets the current time in milliseconds plus ".txt".
                fileName = Grapes.isEmpty(fileName) ? (Dates.getTimeMillis() + ".txt") : fileName;
            }
            else if (value instanceof File) {
                File file = (File) value;
                // An unnamed File keeps its own name.
                length = String.valueOf(file.length());
                is = new FileInputStream(file);
                fileName = Grapes.isEmpty(fileName) ? file.getName() : fileName;
            }

            // 返回STREAM
            fileName = URLEncoder.encode(fileName, "UTF-8");

            // The URL-encoded name (UTF-8, with spaces as "+") is sent both in Location and in
            // Content-Disposition.
            HttpServletResponse response = this.getResponseByType(Action.DOWNLOAD_CONTENT_TYPE);
            response.setHeader("Location", fileName);
            response.setHeader("Content-Length", length);
            response.setHeader("Content-Disposition", disposition + ";filename=" + fileName);
            os = response.getOutputStream();

            int count = 0;
            int totalLength = 0;
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks straight to the response output stream.
            while ((count = is.read(buffer)) != -1) {
                totalLength += count;
                os.write(buffer, 0, count);
            }

            os.flush();
            os.close();
            is.close();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Action.NONE;
    }

    /***
     * 直接发送文件流到浏览器下载
     * @param value File或String
     * @param fileName 文件ID
     * @return none
     */
    protected String file(Object value, String fileName) {
        return this.file(value, fileName, null);
    }

    /***
     * 直接发送文件流到浏览器下载
     * @param value File或String
     * @return none
     */
    protected String file(Object value) {
        return this.file(value, null, null);
    }

    /**
     * 取得验证码图片或者其它图片.
     *
     * @param image 图片
     * @param quality 图片质量
     * @return none
     */
    protected String image(BufferedImage image, Integer quality) {

        // PNG content type with caching turned off, since captcha images change on every request.
        HttpServletResponse response = this.getResponseByType(Action.PNG_CONTENT_TYPE,false);
        OutputStream os = null;
        // A missing quality falls back to Images.QUALITY.
        if (Grapes.isEmpty(quality)) {
            quality = Images.QUALITY;
        }

        try {
            os = response.getOutputStream();
            Images.writeImage(image, os, quality);
            image = null;
            os.flush();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Action.NONE;
    }

    /**
     * 取得验证码图片或者其它图片.
     *
     * @param image 图片
     * @return
     */
    protected String image(BufferedImage image) {
        return image(image, null);
    }

    /**
     * 根据参数是HTML代码返回给浏览器.
     *
     * @param html 返回的内容
     * @return
     */
    protected String text(String html, String contentType) {
        // All text-like helpers below go through this method, differing only in content type.
        try {
            HttpServletResponse response = this.getResponseByType(contentType);
            response.getWriter().write(html);
            response.getWriter().flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Action.NONE;
    }

    /**
     * 根据参数是文本返回给浏览器.
     *
     * @param html 返回的内容
     * @return
     */
    protected String text(String html) {
        // Plain-text output.
        return this.text(html, Action.TEXT_CONTENT_TYPE);
    }

    /**
     * 根据参数是HTML代码返回给浏览器.
     *
     * @param html 返回的内容
     * @return
     */
    protected String html(String html) {
        // Same writer with text/html.
        return this.text(html, Action.HTML_CONTENT_TYPE);
    }

    /**
     * 根据参数是XML代码返回给浏览器.
     *
     * @param xml 返回的内容
     * @return none
     */
    protected String xml(String xml) {
        // Same writer with text/xml.
        return this.text(xml, Action.XML_CONTENT_TYPE);
    }

    /**
     * 根据参数是AJAX文本返回给前台.
     *
     * @param ajax 返回的内容
     * @return none
     */
    protected String ajax(String ajax) {
        // AJAX output is sent as plain text.
        return this.text(ajax, Action.TEXT_CONTENT_TYPE);
    }

    /**
     * 根据参数是HTML事件流返回给浏览器.
     *
     * @param event 返回的内容
     * @return none
     */
    protected String event(String event) {
        // Writes the content once with text/event-stream and flushes.
        return this.text(event, Action.EVENT_STREAM_CONTENT_TYPE);
    }

    /**
     * 以JSON格式输出并返回STATUS：TRUE, STORE：store 或者返回STATUS：FALSE, MESSAGE：message.<br>
     *
     * @param status 状态
     * @param message 自定义信息
     * @param store 返回的实体
     * @return none
     */
    protected String json(Status status, String message, Object store) {

        // Status defaults to false, and only Status.TRUE sets true, so a null status gives false.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(Action.OPERATE_STATUS_NAME, false);

        if (Status.TRUE == status) {
            map.put(Action.OPERATE_STATUS_NAME, true);
        }

        // The message and store keys are left out when their values are null, not written as null.
        if (message != null) {
            map.put(Action.OPERATE_MESSAGE_NAME, message);
        }

        if (store != null) {
            map.put(Action.OPERATE_STORE_NAME, store);
        }

        return this.json(map);
    }

    /**
     * 以JSON格式输出并返回STATUS：TRUE, STORE：store 或者返回STATUS：FALSE, MESSAGE：message.<br>
     *
     * @param status 状态
     * @param message 自定义信息
     * @return none
     */
    protected String json(Status status, String message) {
        // Reply without a store.
        return this.json(status, message, null);
    }

    /**
     * 以JSON格式输出并返回STATUS：TRUE, STORE：store 或者返回STATUS：FALSE, MESSAGE：message.<br>
     *
     * @param status 状态
     * @return none
     */
    protected String json(Status status) {
        return this.json(status, null);
    }

    /**
     * 以JSON格式输出并返回STATUS：TRUE, STORE：store 或者返回STATUS：FALSE, MESSAGE：message.<br>
     *
     * @param status 状态
     * @param message 自定义信息
     * @param store 返回的实体
     * @return none
     */
    protected String json(boolean status, String message, Object store) {

        // Unlike the Status overloads, this one can attach a new form hash, so forms stay usable
        // after an AJAX success.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(Action.OPERATE_STATUS_NAME, status);

        if (message != null) {
            map.put(Action.OPERATE_MESSAGE_NAME, message);
        }

        if (store != null) {
            map.put(Action.OPERATE_STORE_NAME, store);
        }

        // 加载表单信息
        if (status && this.isFormHash()) {
            // Added only on success with formHash enabled, for example
            // {"status":true,"message":"ok","formHash":...}.
            map.put(Action.FORMHASH, Common.getFormHash(true));
        }
        return this.json(map);
    }

    /**
     * 以JSON格式输出并返回STATUS：TRUE, STORE：store 或者返回STATUS：FALSE, MESSAGE：message.<br>
     *
     * @param status 状态
     * @param message 自定义信息
     * @return none
     */
    protected String json(boolean status, String message) {
        return this.json(status, message, null);
    }

    /**
     * 以JSON格式输出并返回STATUS：TRUE, STORE：store 或者返回STATUS：FALSE, MESSAGE：message.<br>
     *
     * @param status 状态
     * @return none
     */
    protected String json(boolean status) {
        return this.json(status, null);
    }

    /**
     * 以JSON格式输出并返回STATUS：TRUE, STORE：store 或者返回STATUS：FALSE, MESSAGE：message.<br>
     *
     * @param object json属性键值对，如果json已经是key/value这种结构则可直接传递
     * @return none
     */
    protected String json(Object object) {
        // Serialized straight to the response writer as text/plain; a Map gives a JSON object with
        // the map's keys.
        HttpServletResponse response = this.getResponseByType(Action.TEXT_CONTENT_TYPE);
        try {
            // Serialization or write errors are rethrown unchecked.
            JSON.getMapper().writeValue(response.getWriter(), object);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return Action.NONE;
    }

    /**
     * 以JSONP格式输出并返回STATUS：TRUE, STORE：store 或者返回STATUS：FALSE, MESSAGE：message.<br>
     *
     * @param status 状态
     * @param message 自定义信息
     * @param store 返回的实体
     * @return none
     */
    protected String jsonp(Status status, String message, Object store) {

        // Builds the same status, message and store map as json(Status...), but never adds a form
        // hash.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(Action.OPERATE_STATUS_NAME, false);

        if (Status.TRUE == status) {
            map.put(Action.OPERATE_STATUS_NAME, true);
        }

        if (message != null) {
            map.put(Action.OPERATE_MESSAGE_NAME, message);
        }

        if (store != null) {
            map.put(Action.OPERATE_STORE_NAME, store);
        }

        return this.jsonp(map);
    }

    /**
     * 以JSONP格式输出并返回STATUS：TRUE, STORE：store 或者返回STATUS：FALSE, MESSAGE：message.<br>
     *
     * @param status 状态
     * @param message 自定义信息
     * @return none
     */
    protected String jsonp(Status status, String message) {
        return this.jsonp(status, message, null);
    }

    /**
     * 以JSONP格式输出并返回STATUS：TRUE, STORE：store 或者返回STATUS：FALSE, MESSAGE：message.<br>
     *
     * @param status 状态
     * @return none
     */
    protected String jsonp(Status status) {
        return this.jsonp(status, null);
    }

    /**
     * 以JSONP格式输出并返回STATUS：TRUE, STORE：store 或者返回STATUS：FALSE, MESSAGE：message.<br>
     *
     * @param object json属性键值对，如果json已经是key/value这种结构则可直接传递
     * @return none
     */
    protected String jsonp(Object object) {
        // The callback name is fixed, so the client must define jsoncallback, for example
        // jsoncallback({"status":true}).
        HttpServletResponse response = ActionContext.getResponse(Action.TEXT_CONTENT_TYPE);
        try {
            response.getWriter().write("jsoncallback(" + JSON.getMapper().writeValueAsString(object) + ")");
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return Action.NONE;
    }

    /**
     * 根据输出内容的不同从新封装Response相关参数,如HMTL/XML/AJAX输出内容
     *
     * @param contentType
     */
    private HttpServletResponse getResponseByType(String contentType) {
        // Content type and cache settings are applied by ActionContext.getResponse.
        return ActionContext.getResponse(contentType);
    }

    /**
     * Variant that also passes the cache flag, used by image().
     */
    private HttpServletResponse getResponseByType(String contentType, Boolean isCache) {
        return ActionContext.getResponse(contentType,isCache);
    }

    /**
     * 取得待上传的配置，并根据自动处例数据构建实例
     * @param name 配置名称
     * @param namespace 指定上传配置中的空间命名，默认为空间
     * @param data KEY-VALUE REQUEST
     * @param items 自动处理的数据
     * @param thumbs 指定缩略图名称
     * @param watermarks 指定水印图名称
     * @return Upload对象
     */
    protected List<Upload> getUploadRule(String name, String namespace, Map<String, Object> data,
            List<Map<String, Object>> items, String thumbs, String watermarks) {

        // An empty item list or a missing namespace gives null, not an empty list.
        if (Grapes.isEmpty(items)) {
            logger.debug(this.getMessageValue("global.upload_is_empty"));
            return null;
        }
        if (Grapes.isEmpty(namespace)) {
            logger.debug(this.getMessageValue("global.upload_config_name_not_empty"));
            return null;
        }
        // The data map is created when missing and is then filled and overwritten for every item,
        // so rule placeholders such as dateline, name and exte always reflect the item being
        // processed.
        if (Grapes.isEmpty(data)) {
            data = new HashMap<String, Object>();
        }

        // Default base directory for the main copy, thumbnails, watermarks and extra copies,
        // unless a config entry sets its own psnPath.
        String realPath = this.getRealPath();
        List<Upload> list = new ArrayList<Upload>();

        /**
         * 开始处理流程.
         */
        if (Grapes.isEmpty(items)) {
            return list;
        }
        Images images = null;
        // Items without a file, or whose checks or copy fail, are skipped and not added to the
        // returned list.
        for (Map<String, Object> map : items) {
            if (Grapes.isEmpty(map) || Grapes.isEmpty(map.get("file"))) {
                continue;
            }

            /**
             * 准备工作. 取得图片的存在实体,文件名称,扩展名.时间,是否是静态,及是张图片
             * copyPath 相对WebRoot（e.g video/api/a.jpg）
             * copyFilePath 完整的物理路径
             */
            String psnPath = realPath;
            // copyPath is the rule result relative to the base, for example "video/api/a.jpg";
            // copyFilePath is base plus copyPath, normalized.
            String copyPath = null;
            String copyFilePath = null;
            String original = (String) map.get("originalname");
            File _file = (File) map.get("file");
            String routeFilePath = Files.format(_file.getPath());
            String fileName = Files.getName(_file.getName());
            String exName = Files.getExte(_file.getName());
            long length = _file.length();
            long dateline = Dates.getTimeMillis();
            // isImage and the EXIF read below use the uploaded file, while compression, thumbnails
            // and watermarks work on the copy.
            boolean isImage = Images.isImage(_file);
            data.put("dateline", dateline);
            data.put("original", original);
            data.put("filename", _file.getName());
            data.put("name", Grapes.isEmpty(fileName) ? "" : fileName);
            data.put("exte", Grapes.isEmpty(exName) ? "" : exName);

            /**
             * 取得配置信息
             **/
            Upload upload = this.getUploadConfig(name, namespace);
            // Missing config or an empty rule skips the item.
            if (Grapes.isEmpty(upload)) {
                logger.debug(this.getMessageValue("global.upload_config_empty"), namespace);
                continue;
            }
            if (Grapes.isEmpty(upload.getRule())) {
                logger.debug(this.getMessageValue("global.upload_config_rule_empty", namespace));
                continue;
            }

            /**
             * 上传文件基本判断
             * **/
            if (length > upload.getSize()) {
                // Oversized files set a failure with the size limit in the message, but the item
                // is still skipped, so it is not in the returned list.
                upload.setStatus(false);
                upload.setDescription(this.getMessageValue("global.upload_error_size", Files.getFileSizeUnit(upload.getSize())));
                continue;
            }
            // Checks the extension from data against the configured pattern.
            if (!COSUpload.isExte(upload.getPattern(), (String) data.get("exte"))) {
                upload.setStatus(false);
                upload.setDescription(this.getMessageValue("global.upload_error_type", upload.getPattern()));
                continue;
            }

            /**
             * 文件复制
             **/
            if (Grapes.isNotEmpty(upload.getPsnPath())) {
                // A per-config psnPath replaces the web root as the base directory.
                psnPath = upload.getPsnPath();
            }
            // The rule is filled from data, so it can use dateline, original, filename, name and
            // exte.
            copyPath = Common.formatUrl(upload.getRule(), data);
            copyFilePath = Common.formatPath(psnPath + copyPath);
            // When the rule resolves to the uploaded file's own path nothing is copied and the
            // item is marked successful with a same-path note.
            if (!copyFilePath.equals(routeFilePath)) {
                // A failed copy marks the config failed and skips the item.
                if (!Files.copyFile(routeFilePath, copyFilePath)) {
                    upload.setStatus(false);
                    upload.setDescription(this.getMessageValue("global.upload_error_copy"));
                    continue;
                }
                upload.setDateline(dateline);
                upload.setOriginal(original);
                upload.setExte(exName);
                upload.setLength(length);
                upload.setStatus(true);
                upload.setPath(copyPath);
            }
            else {
                upload.setStatus(true);
                upload.setDescription(this.getMessageValue("global.upload_same_path"));
                upload.setPath(copyPath);
            }

            /**
             * 文件处理：必须重新定义新的项目来接替_file[上传的文件名称和file不吻合]
             **/
            File file = new File(copyFilePath);
            // The copy may have a different name from the upload, so name, filename and exte in
            // data are reset from the copy before the thumbnail, watermark and extra-copy rules
            // use them.
            String name_ = Files.getName(file.getName());
            String exte_ = Files.getExte(file.getName());
            data.put("filename", file.getName());
            data.put("name", Grapes.isEmpty(name_) ? "" : name_);
            data.put("exte", Grapes.isEmpty(exte_) ? "" : exte_);

            /**
             * 开始处理图片
             */
            // 最后处理的缩略图/水印路径，作为后续复制的来源
            String imagePath = copyFilePath;
            // imagePath tracks the last file produced and is the source of the extra copies at the
            // end: the main copy when no thumbnail or watermark is made, otherwise the last
            // thumbnail or watermark output.
            Map<String, String> exif = null;
            if (isImage) {
                upload.setIsImage(isImage);
                // One Images instance is created lazily and reused for every image item.
                if (images == null) {
                    images = new Images();
                }
                Images.ImagesDatum datum = Images.ImagesDatum.auto;

                // 读取EXIF信息
                if ("jpg".equals(exName) || "jpeg".equals(exName)) {
                    // EXIF is read only for jpg and jpeg, matched by the exact lowercase
                    // extension.
                    exif = EXIFImages.getInfo(_file);
                }

                /**
                 * 压缩图片
                 **/
                if (upload.isCompress()) {
                    // Compression overwrites the copy in place, so thumbnails and watermarks are
                    // built from the compressed image.
                    datum = Images.getImagesDatum(upload.getCompressDatum());
                    if (!images.zoom(copyFilePath, copyFilePath, "", upload.getCompressQuality(), upload.getCompressWidth(), upload.getCompressHeight(), 0, upload.isCompressAmp(),
                            upload.isCompressRatio(), datum)) {
                        upload.setStatus(false);
                        upload.setDescription(this.getMessageValue("global.upload_compress_error"));
                        continue;
                    }
                    // After compression the stored length comes from the compressed file, and the
                    // EXIF width and height are updated to its size.
                    file = new File(copyFilePath);
                    upload.setLength(file.length());
                    if ("jpg".equals(exName) || "jpeg".equals(exName)) {
                        Map<String, String> exif_ = EXIFImages.getInfo(file);
                        if (exif != null && exif_ != null) {
                            exif.put("width", exif_.get("width"));
                            exif.put("height", exif_.get("height"));
                        }
                    }
                }

                // EXIF is stored on the config as JSON when any was read.
                if (Grapes.isNotEmpty(exif)) {
                    upload.setExif(JSON.toJson(exif));
                }

                /**
                 * 取得缩略图配置并处理
                 **/
                Map<String, UploadThumb> thumbUpload = null;
                // "*" takes every configured thumbnail; otherwise the names from Grapes.split are
                // picked one by one.
                Map<String, UploadThumb> thumbUpload_ = upload.getThumb();
                if ("*".equals(thumbs)) {
                    thumbUpload = thumbUpload_;
                }
                else {
                    String[] thumbs_ = Grapes.split(thumbs);
                    if (Grapes.isNotEmpty(thumbs_) && Grapes.isNotEmpty(thumbUpload_)) {
                        thumbUpload = new HashMap<String, UploadThumb>();
                        for (int i = 0; i < thumbs_.length; i++) {
                            // A name not in the config maps to null and is skipped in the loop
                            // below.
                            thumbUpload.put(thumbs_[i], thumbUpload_.get(thumbs_[i]));
                        }
                    }
                }

                // Each thumbnail is made from the main copy, not from the previous thumbnail.
                if (Grapes.isNotEmpty(thumbUpload)) {
                    for (String var : thumbUpload.keySet()) {
                        UploadThumb thumb = thumbUpload.get(var);
                        if (Grapes.isEmpty(thumb)) continue;
                        // The base directory is reset for each thumbnail so one entry's psnPath
                        // does not carry over to the next.
                        psnPath = realPath;
                        // Width and height go into data before the rule is filled, so thumbnail
                        // rules can name them.
                        data.put("width", thumb.getWidth()); // COSRULE需预先定义WIDTH，HEIGHT变量
                        data.put("height", thumb.getHeight());
                        if (Grapes.isNotEmpty(thumb.getPsnPath())) {
                            psnPath = thumb.getPsnPath();
                        }
                        // With no rule for this thumbnail, copyPath keeps its previous value,
                        // which is the main copy's path or the last rule result.
                        if (Grapes.isNotEmpty(thumb.getRule())) {
                            copyPath = Common.formatUrl(thumb.getRule(), data);
                        }
                        imagePath = Common.formatPath(psnPath + copyPath);
                        datum = Images.getImagesDatum(thumb.getDatum());
                        // Success records the path and runs the thumbnail's own extra copies from
                        // the new image; failure only marks that thumbnail and processing goes on.
                        if (images.zoom(copyFilePath, imagePath, "", thumb.getQuality(), thumb.getWidth(), thumb.getHeight(), 0, thumb.isAmp(), thumb.isRatio(), datum)) {
                            thumb.setStatus(true);
                            thumb.setPath(copyPath);
                            thumb.setCopy(this.processCopies(imagePath, realPath, data, thumb.getCopy()));
                        }
                        else {
                            thumb.setStatus(false);
                            thumb.setDescription(this.getMessageValue("global.upload_thumb_error"));
                        }
                    }
                    upload.setThumb(thumbUpload);
                }

                /**
                 * 取得水印配置并处理
                 **/
                Map<String, UploadWater> waterUpload = null;
                // Watermark entries are selected the same way as thumbnails: "*" for all,
                // otherwise by name.
                Map<String, UploadWater> waterUpload_ = upload.getWater();
                if ("*".equals(watermarks)) {
                    waterUpload = waterUpload_;
                }
                else {
                    String[] watermarks_ = Grapes.split(watermarks);
                    if (Grapes.isNotEmpty(watermarks_) && Grapes.isNotEmpty(waterUpload_)) {
                        waterUpload = new HashMap<String, UploadWater>();
                        for (int i = 0; i < watermarks_.length; i++) {
                            waterUpload.put(watermarks_[i], waterUpload_.get(watermarks_[i]));
                        }
                    }
                }

                if (Grapes.isNotEmpty(waterUpload)) {
                    // isAlpha is never reset inside the loop, so once a non-logo watermark is
                    // seen, it is also true for the entries after it.
                    boolean isAlpha = false;
                    for (String var : waterUpload.keySet()) {
                        UploadWater water = waterUpload.get(var);
                        if (Grapes.isEmpty(water)) continue;
                        psnPath = realPath;
                        if (!"logo".equalsIgnoreCase(water.getType())) {
                            isAlpha = true;
                        }
                        // Position, type and alpha go into data so watermark rules can name them.
                        data.put("position", water.getPosition()); // COSRULE需预先定义POSITION变量
                        data.put("type", water.getType());
                        data.put("alpha", water.getAlpha());
                        if (Grapes.isNotEmpty(water.getPsnPath())) {
                            psnPath = water.getPsnPath();
                        }
                        if (Grapes.isNotEmpty(water.getRule())) {
                            copyPath = Common.formatUrl(water.getRule(), data);
                        }
                        imagePath = Common.formatPath(psnPath + copyPath);
                        // A relative logo path gets the web root prepended; because the WaterData
                        // object is changed in place, later calls see an absolute path and do not
                        // prepend again.
                        WaterData waterData = water.getWaterData();
                        // 缓存的水印配置只补一次根目录
                        if (Grapes.isNotEmpty(waterData.getLogo()) && !new File(waterData.getLogo()).isAbsolute()) waterData.setLogo(realPath + waterData.getLogo());
                        images.setWaterData(waterData);
                        // Each watermark is drawn on the main copy, not on a thumbnail or an
                        // earlier watermark output.
                        if (images.watermark(copyFilePath, imagePath, "", water.getQuality(), water.getPosition(), 0, 0, 0, water.getAlpha(), isAlpha)) {
                            water.setStatus(true);
                            water.setPath(copyPath);
                            water.setCopy(this.processCopies(imagePath, realPath, data, water.getCopy()));
                        }
                        else {
                            water.setStatus(false);
                            water.setDescription(this.getMessageValue("global.upload_water_error"));
                        }
                    }
                    upload.setWater(waterUpload);
                }
            }

            // The upload's extra copies are taken from imagePath, which after image processing is
            // the last thumbnail or watermark output, not necessarily the main copy.
            upload.setCopy(this.processCopies(imagePath, realPath, data, upload.getCopy()));
            list.add(upload);
        }
        return list;
    }

    /**
     * 取得待上传的配置，并根据自动处例数据构建实例
     * @param name 配置名称
     * @param namespace 指定上传配置中的空间命名，默认为空间
     * @param data KEY-VALUE REQUEST
     * @param items 自动处理的数据
     * @return Upload对象
     */
    protected List<Upload> getUploadRule(String name, String namespace, Map<String, Object> data, List<Map<String, Object>> items) {
        // Applies every configured thumbnail and watermark.
        return getUploadRule(name, namespace, data, items, "*", "*");
    }

    /**
     * 取得待上传的配置，并根据自动处例数据构建实例
     * @param name 配置名称
     * @param data KEY-VALUE REQUEST
     * @param items 自动处理的数据
     * @return Upload对象
     */
    protected List<Upload> getUploadRule(String name, Map<String, Object> data, List<Map<String, Object>> items) {
        // The second argument is used as the namespace, and the config name is null.
        return getUploadRule(null, name, data, items);
    }

    /**
     * 拷贝文件
     * @param routeFilePath
     * @param realPath
     * @param data
     * @param copy
     * @return
     */
    private Map<String, UploadCopy> processCopies(String routeFilePath, String realPath, Map<String, Object> data, Map<String, UploadCopy> copy) {

        // Each copy entry is checked on its own; an empty map or null returns the input unchanged.
        if (Grapes.isNotEmpty(copy)) {
            String psnPath;
            String copyPath;
            String copyFilePath;
            int i = 0;
            for (String var : copy.keySet()) {
                UploadCopy copyitem = copy.get(var);
                // Entries without a rule are skipped and keep whatever status they had.
                if (Grapes.isEmpty(copyitem) || Grapes.isEmpty(copyitem.getRule())) continue;
                // The base defaults to the web root unless the entry sets its own psnPath.
                psnPath = realPath;
                if (Grapes.isNotEmpty(copyitem.getPsnPath())) {
                    psnPath = copyitem.getPsnPath();
                }
                copyPath = Common.formatUrl(copyitem.getRule(), data);
                copyFilePath = Common.formatPath(psnPath + copyPath);
                // A copy that resolves to its own source path is not copied but is marked
                // successful with a same-path note.
                if (!copyFilePath.equals(routeFilePath)) {
                    if (Files.copyFile(routeFilePath, copyFilePath)) {
                        copyitem.setStatus(true);
                        copyitem.setPath(copyPath);
                    }
                    else {
                        copyitem.setStatus(false);
                        copyitem.setDescription(this.getMessageValue("global.upload_copy_error"));
                    }
                }
                else {
                    copyitem.setStatus(true);
                    copyitem.setDescription(this.getMessageValue("global.upload_same_path"));
                    copyitem.setPath(copyPath);
                }
            }
        }

        return copy;
    }

    /**
     * 发送邮件
     * @return true|false
     */
    protected boolean sendMail(String email, String subject, String content, long size) {

        // Unboxes "mail@status", so the entry must be present; when it is false nothing is sent
        // and false is returned.
        boolean mail_status = (Boolean) this.getConfig().get("mail@status");
        if (!mail_status) {
            logger.debug("Mail status is false,please check the config file[ixnolia-config.xml].");
            return false;
        }

        // An empty address returns false without calling the service.
        if (Grapes.isEmpty(email)) return false;
        // Every mail is sent as a direct "to" recipient.
        String type = "to";
        return this.mailService.sender(email, type, subject, content, size);
    }

    /**
     * 发送短信
     * @return true|false
     */
    protected boolean sendSMS(String mobile, String message, long size) {

        // Same gate as sendMail, using "sms@status".
        boolean sms_status = (Boolean) this.getConfig().get("sms@status");
        if (!sms_status) {
            logger.debug("SMS status is false,please check the config file[ixnolia-config.xml].");
            return false;
        }

        // An empty number returns false; otherwise the result comes from the SMS service.
        if (Grapes.isEmpty(mobile)) return false;
        return this.smsService.sender(mobile, message, size);
    }

    /**
     * 操作状态
     */
    public enum Status {
        /**
         * Used by the json and jsonp Status overloads, where only TRUE gives a true status.
         */
        FALSE, TRUE;
    }
}
