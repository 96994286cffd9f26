// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Cookie helpers. The cookie name is prefix + key + suffix; with auth the value carries an
 * HMAC signature made with authkey, and a value whose signature does not match is ignored.
 */
public final class Cookies {

	private Cookies() {
	}

	public static String getCookie(HttpServletRequest req, String key, String prefix, String suffix, String authkey, boolean auth) {
		Cookie[] cookies = req.getCookies();
		if (cookies == null) return null;
		String name = name(key, prefix, suffix);
		for (Cookie c : cookies) {
			if (!name.equals(c.getName())) continue;
			String value = c.getValue();
			if (value == null) return null;
			if (auth) {
				int i = value.lastIndexOf('.');
				if (i < 0) return null;
				byte[] sign = sign(value.substring(0, i), authkey).getBytes(StandardCharsets.UTF_8);
				if (!MessageDigest.isEqual(sign, value.substring(i + 1).getBytes(StandardCharsets.UTF_8))) return null;
				value = value.substring(0, i);
			}
			try {
				return URLDecoder.decode(value, "UTF-8");
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	public static void setCookie(HttpServletRequest req, HttpServletResponse res, String key, String value, String prefix, String suffix, int expiry,
			String authkey, boolean httponly, boolean auth) {
		String v;
		try {
			v = URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			v = "";
		}
		if (auth) v = v + "." + sign(v, authkey);
		Cookie c = new Cookie(name(key, prefix, suffix), v);
		c.setMaxAge(expiry);
		c.setPath("/");
		c.setHttpOnly(httponly);
		res.addCookie(c);
	}

	public static void removeCookie(HttpServletRequest req, HttpServletResponse res, String key, String prefix, String suffix) {
		Cookie c = new Cookie(name(key, prefix, suffix), "");
		c.setMaxAge(0);
		c.setPath("/");
		res.addCookie(c);
	}

	private static String name(String key, String prefix, String suffix) {
		return (prefix == null ? "" : prefix) + key + (suffix == null ? "" : suffix);
	}

	/** Hex HMAC-SHA256 of the value with the secret. */
	private static String sign(String value, String authkey) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			byte[] k = (authkey == null ? "" : authkey).getBytes(StandardCharsets.UTF_8);
			mac.init(new SecretKeySpec(k.length == 0 ? new byte[1] : k, "HmacSHA256"));
			StringBuilder sb = new StringBuilder();
			for (byte b : mac.doFinal(value.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
