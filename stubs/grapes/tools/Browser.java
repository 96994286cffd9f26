// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes.tools;

import grapes.Grapes;

import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * Client (browser) helpers: IP address, IP lists, masking.
 */
public final class Browser {
	private static final String[] HEADERS = { "X-Forwarded-For", "Proxy-Client-IP", "WL-Proxy-Client-IP" };

	private Browser() {
	}

	/** The client IP from the proxy headers, else the remote address. */
	public static String getIP(HttpServletRequest r) {
		for (String h : HEADERS) {
			String v = r.getHeader(h);
			if (Grapes.isEmpty(v)) continue;
			for (String ip : v.split(",")) {
				ip = ip.trim();
				if (Grapes.isNotEmpty(ip) && !"unknown".equalsIgnoreCase(ip)) return ip;
			}
		}
		return r.getRemoteAddr();
	}

	/**
	 * True when ip is in the list ips (separated by "," ";" or spaces). An entry matches exactly,
	 * with "*" wildcards ("192.168.*"), or as a prefix when it ends with "." ("10.0.").
	 */
	public static boolean isCollection(String ips, String ip) {
		if (Grapes.isEmpty(ips) || Grapes.isEmpty(ip)) return false;
		for (String e : ips.split("[,;\\s]+")) {
			if (Grapes.isEmpty(e)) continue;
			if (e.equals(ip)) return true;
			if (e.endsWith(".") && ip.startsWith(e)) return true;
			if (e.contains("*")) {
				String regex = Pattern.quote(e).replace("*", "\\E.*\\Q");
				if (ip.matches(regex)) return true;
			}
		}
		return false;
	}

	/** Masks the last n parts of the IP with "*" ("1.2.*.*"). */
	public static String hide(String ip, int n) {
		if (Grapes.isEmpty(ip) || n <= 0) return ip;
		String sep = ip.contains(":") ? ":" : ".";
		String[] parts = ip.split(Pattern.quote(sep), -1);
		for (int i = Math.max(0, parts.length - n); i < parts.length; i++) {
			parts[i] = "*";
		}
		return String.join(sep, parts);
	}
}
