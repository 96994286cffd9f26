/*
 * Base for the configuration singletons: each gets a logger named after its concrete class and the
 * shared Cache instance. update writes new file content and, on success, drops the given cache key
 * so the next read reloads it.
 */
package ixnolia.config;

import grapes.Files;
import grapes.Grapes;
import grapes.cache.Cache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 配置属性基类
 * 
 */
public class Config {
	protected Logger logger = LoggerFactory.getLogger(getClass().getName());
	protected Cache cache = Cache.getInstance();

	/**
	 * Modification time of the last loaded file; null until a subclass records one.
	 */
	private Long lastTime = null;

	public Long getLastTime() {
		return lastTime;
	}

	public void setLastTime(Long lastTime) {
		this.lastTime = lastTime;
	}

	public boolean update(String filename, String cacheKey, String content) {
		// The file is written under the resource path found for this class; a failed write leaves
		// the cache untouched.
		String path = Grapes.getResourcePath(this) + filename;
		boolean res = Files.writeFile(path, content);
		if (res) {
			cache.remove(cacheKey);
		}
		return res;
	}
}
