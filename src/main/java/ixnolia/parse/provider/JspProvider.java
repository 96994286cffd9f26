/*
 * Renders a JSP template to a String for the current request. Each entry of the outs map is copied
 * into a request attribute. The template under the result directory is then included through a
 * RequestDispatcher into a response wrapper that writes to a byte buffer, and the buffer is
 * decoded and returned. Any failure returns null and stores a message that error() reads on the
 * same thread.
 */
package ixnolia.parse.provider;

import grapes.Files;
import grapes.Grapes;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Properties;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ixnolia.action.ActionContext;
import ixnolia.config.ParseConfig;
import ixnolia.parse.ParseProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JSP模板：通过RequestDispatcher包含模板，并截取其输出
 */
public class JspProvider implements ParseProvider {
	private static Logger logger = LoggerFactory.getLogger(JspProvider.class);

	private String resultPath = "/WEB-INF/template/";
	// 实例为所有线程共用，错误按线程保存
	private ThreadLocal<String> error = new ThreadLocal<String>();

	@Override
	public void configure(Properties properties) {
		// A missing or empty setting keeps the default /WEB-INF/template/.
		String path = properties.getProperty(ParseConfig.RESULT_PATH);
		if (Grapes.isNotEmpty(path)) {
			resultPath = path;
		}
	}

	@Override
	public String parse(String template, Map<String, Object> outs, boolean flag) {
		// Clears the previous call's message first, so error() after a successful parse returns
		// null.
		error.remove();
		HttpServletRequest request = ActionContext.getRequest();
		HttpServletResponse response = ActionContext.getResponse();
		if (outs != null) {
			for (Map.Entry<String, Object> entry : outs.entrySet()) {
				request.setAttribute(entry.getKey(), entry.getValue());
			}
		}
		String path = Files.format(resultPath + "/" + template);
		try {
			RequestDispatcher dispatcher = request.getRequestDispatcher(path);
			if (dispatcher == null) {
				error.set("No dispatcher for template: " + path);
				return null;
			}
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			ServletResponseByteWrapper wrapper = new ServletResponseByteWrapper(response, output);
			// 先取一次writer，模板没有取writer时flush()也不会出错
			wrapper.getWriter();
			dispatcher.include(request, wrapper);
			wrapper.flush();
			// 包装器的writer使用JVM默认字符集
			return new String(output.toByteArray(), Charset.defaultCharset());
		} catch (Exception e) {
			Throwable cause = e;
			// Walks to the deepest cause for the stored message and stops on a cause that points
			// to itself. For example, a ServletException that wraps an IOException reports the
			// IOException.
			while (cause.getCause() != null && cause.getCause() != cause) {
				cause = cause.getCause();
			}
			logger.error(path, e);
			error.set(path + ": " + cause);
			return null;
		}
	}

	@Override
	public String error() {
		return error.get();
	}
}
