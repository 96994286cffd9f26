/*
 * Static helpers for the action layer: the form-hash check and its session token, template paths
 * under an app space, URL rules with ${key} placeholders, path formatting and publish-point lookup
 * by id. isFormHash and getFormHash both read the current ActionContext and share the session
 * entry named ActionConfig.ACTION_FORMHASH_NAME. When the check is on, a non-GET request outside
 * the exempt URIs passes only if it carries the token that getFormHash put in the session.
 */
package ixnolia.util;

import grapes.Files;
import grapes.Grapes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import ixnolia.action.ActionContext;
import ixnolia.config.ActionConfig;
import ixnolia.config.PsnConfig;
import ixnolia.config.bean.Psn;

/**
 * 框架公用方法
 */
public class Common {

	/**
	 * Matches ${...} and captures the text between the braces as group 1, so a key can never
	 * itself contain a closing brace.
	 */
	private static final Pattern RULE_KEY = Pattern.compile("\\$\\{([^}]+)\\}");

	/**
	 * 表单防重复提交检查：未开启formHash、GET请求或忽略的URI直接通过，
	 * 否则请求参数formHash须与会话中的一致
	 */
	public static boolean isFormHash() {
		ActionContext context = ActionContext.getContext();
		Map<String, String> props = context.getActionConfig();
		if (!Grapes.getBoolean(props.get(ActionConfig.ACTION_FORMHASH))) return true;
		HttpServletRequest request = ActionContext.getRequest();
		if ("GET".equalsIgnoreCase(request.getMethod())) return true;
		String uri = context.getActionUri() == null ? null : context.getActionUri().getUri();
		if (Grapes.isNotEmpty(uri)) {
			// Each configured prefix is trimmed and compared with startsWith, so one entry exempts
			// every URI that begins with it.
			for (String item : Grapes.split(props.get(ActionConfig.ACTION_FORMHASH_INVALIDURI))) {
				if (Grapes.isNotEmpty(item) && uri.startsWith(item.trim())) return true;
			}
		}
		String value = request.getParameter(ActionConfig.ACTION_FORMHASH_NAME);
		Object hash = context.getSession(ActionConfig.ACTION_FORMHASH_NAME);
		// A missing or empty parameter fails even when the session holds no hash, and equals is
		// false whenever the session value is not the same String.
		return Grapes.isNotEmpty(value) && value.equals(hash);
	}

	/**
	 * 取得表单hash(存于会话)，renew为true时重新生成
	 */
	public static String getFormHash(boolean renew) {
		ActionContext context = ActionContext.getContext();
		String hash = (String) context.getSession(ActionConfig.ACTION_FORMHASH_NAME);
		if (renew || Grapes.isEmpty(hash)) {
			// A random UUID with its dashes removed gives a 32-character hex token.
			hash = UUID.randomUUID().toString().replace("-", "");
			context.setSession(ActionConfig.ACTION_FORMHASH_NAME, hash);
		}
		return hash;
	}

	/**
	 * 模板路径：App空间的模板在App目录下，全局结果模板不变
	 */
	public static String getAccessPath(String appUri, String template, boolean isResultUri) {
		// With appUri "site" and template "list.jsp" the result is "site/list.jsp"; an empty
		// appUri or a result URI keeps "list.jsp".
		if (Grapes.isEmpty(appUri) || isResultUri) return template;
		return appUri + "/" + template;
	}

	/**
	 * 替换规则中的${key}：先取data中的值，否则按日期格式(如${yyyy}${MM})格式化dateline或当前时间
	 */
	public static String formatUrl(String rule, Map<String, Object> data) {
		if (Grapes.isEmpty(rule)) return rule;
		Object dateline = data == null ? null : data.get("dateline");
		// Only a Long dateline is read as epoch milliseconds; a missing value or any other type
		// falls back to the current time.
		Date date = dateline instanceof Long ? new Date((Long) dateline) : new Date();
		Matcher m = RULE_KEY.matcher(rule);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String key = m.group(1);
			String value = "";
			// A data key wins over a date pattern: with data {id=7}, rule "${yyyy}/${id}.html"
			// becomes the four-digit year of the date followed by "/7.html".
			if (data != null && data.containsKey(key)) {
				value = String.valueOf(data.get(key));
			} else {
				try {
					// A key that is not a valid SimpleDateFormat pattern, such as "id" when data
					// lacks it, throws IllegalArgumentException and becomes an empty string
					// instead of failing the whole rule.
					value = new SimpleDateFormat(key).format(date);
				} catch (IllegalArgumentException e) {
					value = "";
				}
			}
			// quoteReplacement keeps $ and \ in a value literal, which appendReplacement would
			// otherwise treat as group references or escapes.
			m.appendReplacement(sb, Matcher.quoteReplacement(value));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	public static String formatPath(String path) {
		return Files.format(path);
	}

	/**
	 * 按ID取发布点(ixnolia-psn.xml)
	 */
	public static Psn getIdPsn(String id) {
		return PsnConfig.getInstance().getMaps().get(id);
	}
}
