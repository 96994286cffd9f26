/*
 * Declares persistence for entity type T keyed by PK, working over a FireAccess handed in through
 * setAccess with an optional table, key column and key type. It covers reads by key, by column
 * value or by a map, ordered lists, count, save, update, several kinds of delete, and paged
 * queries that return a Pager.
 */
package fire.dao;

import fire.FireAccess;

import grapes.page.Pager;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 数据持久接口
 * 
 */
public interface Dao<T, PK extends Serializable> {
	
	void setAccess(FireAccess access, String table, String key, String keyType);
	
	void setAccess(FireAccess access, String table, String key);
	
	void setAccess(FireAccess access, String table);
	
	void setAccess(FireAccess access);
	
	void close();
	
	void clean();
	
	void sleep(Integer sleepTime);
	
	void sleep();
	
	T load(T entity);
	
	T get(PK entityId);
	
	T get(String key, String value);
	
	T get(Map<String, Object> map);
	
	List<T> getList(String orderBy, String order);
	
	List<T> getList(String orderBy);
	
	List<T> getList();
	
	Long getCount();
	
	T save(T entity);
	
	void update(T entity);
	
	void delete(T entity);
	
	void delete(List<T> list);
	
	void delete(PK entityId);
	
	void delete(PK[] entityIds);
	
	void delete(String key, String value);
	
	void delete(String key, String[] values);
	
	void clear();
	
	/**
	 * Takes finished SQL as a String, where findPager below takes a StringBuffer select.
	 */
	Pager listPager(String sql, Map<String, String> map, Pager pager);
	
	Pager findPager(StringBuffer select, Map<String, String> map, Pager pager);
	
	Pager findPager(Map<String, String> map, Pager pager);
	
}
