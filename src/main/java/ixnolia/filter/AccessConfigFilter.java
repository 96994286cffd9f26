package ixnolia.filter;

import grapes.Grapes;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ixnolia.config.IxnoLiaConfig;

/**
 * AccessConfigFilter
 *
 */
public class AccessConfigFilter implements Filter {
	private String patterns = IxnoLiaConfig.POWERED_BY;
	private List<Pattern> regexes = new ArrayList<Pattern>();
	
	@Override
	public void init(FilterConfig config) throws ServletException {
		// The init pattern is appended after POWERED_BY, so the powered-by suffix is always
		// matched.
		patterns += "," + config.getInitParameter("pattern");
		// Each item is compiled once, as a regular expression for the end of the URI; an item that
		// is not valid regex is matched as a suffix only.
		for (String item : Grapes.split(patterns)) {
			try {
				regexes.add(Pattern.compile("(?:" + item + ")$"));
			} catch (PatternSyntaxException e) {
				continue;
			}
		}
	}
	
	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) res;
		String uri = request.getRequestURI();
		boolean pass = false;
		if (Grapes.isNotEmpty(patterns)) {
			String[] postfix = Grapes.split(patterns);
			for (String item : postfix) {
				// Suffix match first; a hit skips the loop.
				if (uri.endsWith(item)) {
					pass = true;
					break;
				}
			}
			// Every item is also matched as a regular expression at the end of the URI. A "." in an
			// item therefore matches any character.
			for (Pattern item : regexes) {
				if (item.matcher(uri).find())
					pass = true;
			}
		}
		// A matched request is answered here and never passed down the chain.
		if (pass) {
			response.setContentType(IxnoLiaConfig.COPYRIGHT_TYPE);
			PrintWriter out = response.getWriter();
			if(uri.endsWith(IxnoLiaConfig.POWERED_BY)) {
				out.write(IxnoLiaConfig.COPYRIGHT);
			} else {
				out.write("access denied!");
			}
			out.flush();
			out.close();
		} else {
			chain.doFilter(request, response);
		}
	}
	
	@Override
	public void destroy() {}
	
}
