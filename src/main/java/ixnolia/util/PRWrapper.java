/*
 * Wraps a request so that every parameter read comes from one private map: the original request's
 * parameters are copied first, then the given map's entries replace any with the same name.
 */
package ixnolia.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * 用给定的参数表替换请求参数(XSS过滤后的参数、multipart表单字段)
 */
public class PRWrapper extends HttpServletRequestWrapper {

	private Map<String, String[]> parameterMap = new HashMap<String, String[]>();

	public PRWrapper(HttpServletRequest request, Map<String, String[]> parameterMap) {
		super(request);
		// 给定的参数覆盖原请求的同名参数(multipart时原请求只有URL上的参数)
		this.parameterMap.putAll(request.getParameterMap());
		if (parameterMap != null) {
			this.parameterMap.putAll(parameterMap);
		}
	}

	@Override
	public String getParameter(String name) {
		String[] values = parameterMap.get(name);
		// An absent name and an empty value array both read as null, matching the single-value
		// contract of getParameter.
		if (values == null || values.length == 0) {
			return null;
		}
		return values[0];
	}

	@Override
	public String[] getParameterValues(String name) {
		return parameterMap.get(name);
	}

	@Override
	public Map<String, String[]> getParameterMap() {
		// Callers get a read-only view, so the merged parameters cannot be changed through this
		// method after construction.
		return Collections.unmodifiableMap(parameterMap);
	}

	@Override
	public Enumeration<String> getParameterNames() {
		return Collections.enumeration(parameterMap.keySet());
	}
}
