/*
 * Keeps one process-wide registry of live HTTP sessions keyed by session id, so code holding only
 * an id can look up its session. All access goes through the lazily created instance, and every
 * method is synchronized on it, so additions, removals and lookups from different request threads
 * do not interleave.
 */
package ixnolia.action;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * 会话上下文
 * 
 * 
 */
public class SessionContext {
	// <HttpSessionSingleton>
	private static SessionContext instance = null;

	public static synchronized SessionContext getInstance() {
		// Creation happens inside the synchronized method, so only one instance is ever built.
		if (instance == null) {
			instance = new SessionContext();
		}
		return instance;
	}

	// </HttpSessionSingleton>
	private static Map<String, HttpSession> sessions;

	private SessionContext() {
		// The map is static but assigned here; since the constructor runs once, this happens a
		// single time.
		sessions = new HashMap<String, HttpSession>();
	}

	/**
	 * 添加会话
	 * 
	 * @param session
	 */
	public synchronized void add(HttpSession session) {
		// A null session is ignored; an existing entry with the same id is replaced.
		if (session != null)
			sessions.put(session.getId(), session);
	}

	/**
	 * 删除会话
	 * 
	 * @param session
	 */
	public synchronized void remove(HttpSession session) {
		if (session != null)
			sessions.remove(session.getId());
	}

	/**
	 * 根据会话ID查询会话
	 * 
	 * @param sessionId
	 * @return
	 */
	public synchronized HttpSession get(String sessionId) {
		// A null id returns null without touching the map.
		if (sessionId == null) {
			return null;
		}
		return sessions.get(sessionId);
	}

	/**
	 * 返回会话数
	 * 
	 * @return
	 */
	public synchronized int size() {
		if (sessions == null) {
			return 0;
		}
		return sessions.size();
	}
}
