/*
 * Servlet filter that passes every request parameter value through Grapes.filter with a regular
 * expression, then continues the chain with a PRWrapper over the filtered parameters. The
 * expression comes from the "regex" init-parameter, or from the default character class when that
 * is empty.
 */
package ixnolia.filter;

import grapes.Grapes;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import ixnolia.config.IxnoLiaConfig;
import ixnolia.util.PRWrapper;

/**
 * 按正则过滤请求参数中的特殊字符
 */
public class XSSFilter implements Filter{
	private final String regexParam = "regex";

	/**
	 * Default expression, used when the "regex" init-parameter is absent or empty.
	 */
	String regex = "[`~!@#$%^&*()+=|{}''\\[\\]'\"<>/?~@#%……&*+|{}‘”“’]" ;

	@Override
	public void init(FilterConfig fc) {
		String xssRegex = fc.getInitParameter(regexParam);
		if (Grapes.isNotEmpty(xssRegex)) {
			regex = xssRegex;
		}
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest) request;
		// 参数在ActionContext之前读取，须先按配置字符集解码
		if (req.getCharacterEncoding() == null) req.setCharacterEncoding(IxnoLiaConfig.getInstance().getMaps("charset", IxnoLiaConfig.CHARSET));

		// The map is copied before puts, but the value arrays are the same objects and are
		// rewritten in place.
		Map<String, String[]> paramMap =new HashMap( req.getParameterMap());
        Set<String> keys = paramMap.keySet();
        for(String str : keys){
            String[] value = paramMap.get(str);
            // Parameters with a null value array are kept as null.
            if(value == null){
                paramMap.put(str, null);
            }else{
                 for(int i = 0;i<value.length;i++)
                     value[i] = this.filterValue(value[i]);
                 paramMap.put(str,value);
            }
        }
        PRWrapper xssRequest = new PRWrapper(req, paramMap);
        chain.doFilter(xssRequest, response);
	}
	
	/**
     * 按正则过滤参数中的特殊字符
     * @param value
     * @return
     */
    private String filterValue(String value){
        // Null values are returned as they are instead of being passed to Grapes.filter.
        if(value == null){
            return value;
        }
    	return Grapes.filter(value, regex);
    }

	@Override
	public void destroy() {
	}
}
