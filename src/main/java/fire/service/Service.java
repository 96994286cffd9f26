/*
 * Declares the business operations on entity type T keyed by PK: lookups, ordered lists, count,
 * save, update, deletes, clear and a paged search driven by a string map.
 */
package fire.service;

import grapes.page.Pager;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 业务接口
 * 
 */
public interface Service<T, PK extends Serializable> {
	
	T get(PK entityId);
	
	T get(String key, String value);
	
	List<T> getList();
	
	List<T> getList(String orderBy, String order);
	
	Long getCount();
	
	T save(T entity);
	
	void update(T entity);
	
	void delete(PK entityId);
	
	void delete(PK[] entityIds);
	
	void delete(T entity);
	
	void delete(List<T> list);
	
	void clear();
	
	Pager findPager(Map<String, String> map, Pager pager);
	
}
