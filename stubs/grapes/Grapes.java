// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;
import org.jsoup.safety.Safelist;

/**
 * Static helpers: emptiness, parsing, splitting, strings, classpath resources.
 */
public final class Grapes {

	public static final String CHARSET = "UTF-8";

	private Grapes() {
	}

	// ---- emptiness and parsing ----

	public static boolean isEmpty(Object v) {
		if (v == null) return true;
		if (v instanceof CharSequence) return ((CharSequence) v).length() == 0;
		if (v instanceof Collection) return ((Collection<?>) v).isEmpty();
		if (v instanceof Map) return ((Map<?, ?>) v).isEmpty();
		if (v.getClass().isArray()) return Array.getLength(v) == 0;
		return false;
	}

	public static boolean isNotEmpty(Object v) {
		return !isEmpty(v);
	}

	/** v, or def when v is empty. */
	public static Object isEmpty(Object v, Object def) {
		return isEmpty(v) ? def : v;
	}

	public static int isInteger(String s, int def) {
		if (isEmpty(s)) return def;
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static long isLong(String s, long def) {
		if (isEmpty(s)) return def;
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static boolean isBoolean(String s) {
		return isBoolean(s, false);
	}

	public static boolean isBoolean(String s, boolean def) {
		if (isEmpty(s)) return def;
		String v = s.trim();
		if ("true".equalsIgnoreCase(v) || "1".equals(v)) return true;
		if ("false".equalsIgnoreCase(v) || "0".equals(v)) return false;
		return def;
	}

	/** True for Boolean.TRUE, "true"/"1" and the number 1. */
	public static boolean getBoolean(Object v) {
		if (v == null) return false;
		if (v instanceof Boolean) return (Boolean) v;
		if (v instanceof Number) return ((Number) v).intValue() == 1;
		return isBoolean(v.toString(), false);
	}

	// ---- split / join ----

	public static String[] split(String s) {
		if (isEmpty(s)) return new String[0];
		String[] a = s.split(",");
		for (int i = 0; i < a.length; i++) {
			a[i] = a[i].trim();
		}
		return a;
	}

	public static String[] split(String s, String regex) {
		if (isEmpty(s)) return new String[0];
		return s.split(regex);
	}

	public static List<String> splitList(String s) {
		return new ArrayList<String>(Arrays.asList(split(s)));
	}

	public static List<String> splitList(String s, String sep) {
		return splitList(s, sep, 0);
	}

	/** Splits on the literal sep, into at most limit items (0 = no limit). */
	public static List<String> splitList(String s, String sep, int limit) {
		List<String> list = new ArrayList<String>();
		if (isEmpty(s)) return list;
		list.addAll(Arrays.asList(s.split(Pattern.quote(sep), limit)));
		return list;
	}

	public static String unsplit(String[] a) {
		if (a == null) return null;
		return String.join(",", a);
	}

	public static String unsplit(Collection<String> l) {
		if (l == null) return null;
		return String.join(",", l);
	}

	public static int inArray(String list, String value) {
		return Arrays.asList(split(list)).indexOf(value);
	}

	// ---- regex filters ----

	public static String filter(String text, String regex) {
		return filter(text, regex, "");
	}

	public static String filter(String text, String regex, String repl) {
		if (text == null || isEmpty(regex)) return text;
		return text.replaceAll(regex, repl == null ? "" : repl);
	}

	// ---- classpath resources ----

	public static InputStream getResourceStream(Object caller, String name) {
		if (isEmpty(name)) return null;
		return loaderOf(caller).getResourceAsStream(removeStart(name, "/"));
	}

	/** The classpath resource as a File, or null when it is missing or not a plain file. */
	public static File getResourceFile(String name) {
		if (isEmpty(name)) return null;
		URL url = Grapes.class.getClassLoader().getResource(removeStart(name, "/"));
		if (url == null || !"file".equals(url.getProtocol())) return null;
		try {
			File f = new File(url.toURI());
			return f.exists() ? f : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** Absolute path of the classpath root folder of the caller's class, ending in "/". */
	public static String getResourcePath(Object caller) {
		Class<?> c = caller instanceof Class ? (Class<?>) caller : (caller == null ? Grapes.class : caller.getClass());
		URL url = null;
		CodeSource cs = c.getProtectionDomain().getCodeSource();
		if (cs != null && cs.getLocation() != null && !cs.getLocation().getPath().endsWith(".jar")) {
			url = cs.getLocation();
		} else {
			url = loaderOf(caller).getResource("");
		}
		if (url == null) return null;
		try {
			String path = new File(url.toURI()).getAbsolutePath().replace('\\', '/');
			return addEnd(path, "/");
		} catch (Exception e) {
			return null;
		}
	}

	private static ClassLoader loaderOf(Object caller) {
		Class<?> c = caller instanceof Class ? (Class<?>) caller : (caller == null ? Grapes.class : caller.getClass());
		ClassLoader cl = c.getClassLoader();
		return cl != null ? cl : ClassLoader.getSystemClassLoader();
	}

	public static Object getBean(String className) {
		try {
			return getClazz(className).getDeclaredConstructor().newInstance();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot create bean: " + className, e);
		}
	}

	public static Class<?> getClazz(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("Class not found: " + className, e);
		}
	}

	// ---- string helpers ----

	public static String removeEnd(String s, String end) {
		if (isEmpty(s) || isEmpty(end) || !s.endsWith(end)) return s;
		return s.substring(0, s.length() - end.length());
	}

	public static String removeEndIgnoreCase(String s, String end) {
		if (isEmpty(s) || isEmpty(end) || !endsWithIgnoreCase(s, end)) return s;
		return s.substring(0, s.length() - end.length());
	}

	public static String removeStart(String s, String start) {
		if (isEmpty(s) || isEmpty(start) || !s.startsWith(start)) return s;
		return s.substring(start.length());
	}

	public static String addEnd(String s, String end) {
		if (s == null) return end;
		if (isEmpty(end) || s.endsWith(end)) return s;
		return s + end;
	}

	/** url plus first ("?") when it has no query yet, else plus next ("&"). */
	public static String addParam(String url, String first, String next) {
		if (url == null) url = "";
		if (url.endsWith(first) || url.endsWith(next)) return url;
		return url + (url.contains(first) ? next : first);
	}

	/** Plain text of the HTML; b collapses whitespace. */
	public static String text(String html, boolean b) {
		if (isEmpty(html)) return html;
		Document doc = Jsoup.parse(html);
		return b ? doc.text() : doc.wholeText();
	}

	public static String substring(String s, int len, String more) {
		if (s == null || len < 0 || s.length() <= len) return s;
		return s.substring(0, len) + (more == null ? "" : more);
	}

	public static String substringBefore(String s, String sep) {
		if (isEmpty(s) || sep == null) return s;
		int i = s.indexOf(sep);
		return i < 0 ? s : s.substring(0, i);
	}

	public static String substringBeforeLast(String s, String sep) {
		if (isEmpty(s) || isEmpty(sep)) return s;
		int i = s.lastIndexOf(sep);
		return i < 0 ? s : s.substring(0, i);
	}

	public static boolean startsWithIgnoreCase(String s, String p) {
		if (s == null || p == null) return s == p;
		return s.regionMatches(true, 0, p, 0, p.length());
	}

	public static boolean endsWithIgnoreCase(String s, String p) {
		if (s == null || p == null) return s == p;
		return p.length() <= s.length() && s.regionMatches(true, s.length() - p.length(), p, 0, p.length());
	}

	/** URL-encodes the text so it is ASCII-safe in a query string. */
	public static String ascii(String s) {
		if (s == null) return null;
		try {
			return URLEncoder.encode(s, CHARSET);
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	public static String urlDecode(String s) {
		if (s == null) return null;
		try {
			return URLDecoder.decode(s, CHARSET);
		} catch (Exception e) {
			return s;
		}
	}

	public static String capitalize(String s) {
		if (isEmpty(s)) return s;
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/** "userName" to "user_name". */
	public static String separator(String s, String sep) {
		if (isEmpty(s)) return s;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isUpperCase(c)) {
				if (i > 0) sb.append(sep);
				sb.append(Character.toLowerCase(c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** "user_name" to "userName". */
	public static String unseparator(String s, String sep) {
		if (isEmpty(s) || isEmpty(sep)) return s;
		String[] parts = s.split(Pattern.quote(sep));
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			if (p.isEmpty()) continue;
			sb.append(sb.length() == 0 ? p : capitalize(p));
		}
		return sb.toString();
	}

	public static int indexOf(String s, String search) {
		if (s == null || search == null) return -1;
		return s.indexOf(search);
	}

	public static int lastIndexOf(String s, String search) {
		if (s == null || search == null) return -1;
		return s.lastIndexOf(search);
	}

	/** Index of the n-th occurrence of search, or -1. */
	public static int ordinalIndexOf(String s, String search, int n) {
		if (s == null || search == null || n <= 0) return -1;
		int i = -1;
		for (int k = 0; k < n; k++) {
			i = s.indexOf(search, i + 1);
			if (i < 0) return -1;
		}
		return i;
	}

	/** Un-escapes what unhtml escaped. */
	public static String html(String s) {
		if (s == null) return null;
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
	}

	public static String unhtml(String s) {
		if (s == null) return null;
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	public static String uuid() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** Random int in [0, max]. */
	public static int rand(int max) {
		return max <= 0 ? 0 : ThreadLocalRandom.current().nextInt(max + 1);
	}

	/** True when the URL answers within a short timeout. */
	public static boolean isPing(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			conn.setRequestMethod("HEAD");
			return conn.getResponseCode() > 0;
		} catch (Exception e) {
			return false;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	/** Counts "cn" (Chinese characters), "en" (English words) and "num" (numbers). */
	public static Map<String, Integer> getWordCount(String text) {
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		int cn = 0, en = 0, num = 0;
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				if (Character.UnicodeScript.of(text.codePointAt(i)) == Character.UnicodeScript.HAN) cn++;
			}
			en = count(text, "[A-Za-z]+(['-][A-Za-z]+)*");
			num = count(text, "[0-9]+(\\.[0-9]+)?");
		}
		map.put("cn", cn);
		map.put("en", en);
		map.put("num", num);
		return map;
	}

	private static int count(String text, String regex) {
		java.util.regex.Matcher m = Pattern.compile(regex).matcher(text);
		int n = 0;
		while (m.find()) n++;
		return n;
	}

	/** Full-width to half-width characters. */
	public static String dbc(String s) {
		if (s == null) return null;
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') c[i] = ' ';
			else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') c[i] = (char) (c[i] - 0xFEE0);
		}
		return new String(c);
	}

	/** Strips all markup (scripts, styles, tags) from user text; the text itself is not escaped. */
	public static String clearWord(String s) {
		if (isEmpty(s)) return s;
		Document.OutputSettings out = new Document.OutputSettings().prettyPrint(false);
		return Parser.unescapeEntities(Jsoup.clean(s, "", Safelist.none(), out), false);
	}
}
