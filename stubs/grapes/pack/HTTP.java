// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes.pack;

import grapes.Grapes;
import grapes.tools.ua.Agent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plain HTTP GET/POST on HttpURLConnection. Failures give null, never an exception.
 */
public final class HTTP {
	private static final Logger logger = LoggerFactory.getLogger(HTTP.class);
	private static final int TIMEOUT = 10000;

	private HTTP() {
	}

	public static String get(String url) {
		return get(url, Grapes.CHARSET);
	}

	public static String get(String url, String charset) {
		return request("GET", url, null, charset);
	}

	/** GET with the parameters URL-encoded into the query, in map order. */
	public static String get(String url, Map<String, String> params, String charset) {
		String query = query(params, charset);
		if (Grapes.isNotEmpty(query)) url = Grapes.addParam(url, "?", "&") + query;
		return request("GET", url, null, charset);
	}

	/** Form POST of the parameters. */
	public static String post(String url, Map<String, String> params, String charset) {
		return request("POST", url, query(params, charset), charset);
	}

	private static String query(Map<String, String> params, String charset) {
		if (Grapes.isEmpty(params)) return "";
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getKey() == null) continue;
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), cs(charset))).append('=');
				if (e.getValue() != null) sb.append(URLEncoder.encode(e.getValue(), cs(charset)));
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		return sb.toString();
	}

	private static String request(String method, String url, String body, String charset) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestProperty("User-Agent", Agent.AGENT);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + cs(charset));
				try (OutputStream os = conn.getOutputStream()) {
					os.write(body.getBytes(cs(charset)));
				}
			}
			int code = conn.getResponseCode();
			try (InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream()) {
				if (code >= 400) {
					logger.error("HTTP " + code + " from " + url);
					return null;
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				return new String(out.toByteArray(), cs(charset));
			}
		} catch (Exception e) {
			logger.error("HTTP " + method + " " + url + " failed: " + e.getMessage());
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	private static String cs(String charset) {
		return Grapes.isEmpty(charset) ? Grapes.CHARSET : charset;
	}
}
