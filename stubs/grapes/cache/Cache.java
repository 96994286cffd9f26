// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process-wide in-memory cache (a ConcurrentHashMap). Keys are parts joined by ":".
 */
public final class Cache {
	private static final String SEPARATOR = ":";
	private static final Cache INSTANCE = new Cache();

	private final Map<String, Object> data = new ConcurrentHashMap<String, Object>();

	private Cache() {
	}

	public static Cache getInstance() {
		return INSTANCE;
	}

	/** The parts joined by the separator, so getKey(a, b) is a prefix of getKey(a, b, c). */
	public static String getKey(Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) sb.append(SEPARATOR);
			sb.append(parts[i]);
		}
		return sb.toString();
	}

	public void addData(String key, Object value) {
		if (key == null) return;
		if (value == null) data.remove(key);
		else data.put(key, value);
	}

	public Object getData(String key) {
		return key == null ? null : data.get(key);
	}

	public void remove(String key) {
		if (key != null) data.remove(key);
	}

	/** Removes the key getKey(prefix, name) and every key below it. */
	public void remove(String prefix, String name) {
		String key = getKey(prefix, name);
		data.keySet().removeIf(k -> k.equals(key) || k.startsWith(key + SEPARATOR));
	}

	public void removeAll() {
		data.clear();
	}
}
