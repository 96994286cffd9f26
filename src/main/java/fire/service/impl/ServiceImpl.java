/*
 * Implements Service by passing each call straight to the Dao held in one private field, adding no
 * logic of its own. A subclass must call setDao before any other method; until then dao is null
 * and every call throws NullPointerException.
 */
package fire.service.impl;

import fire.dao.Dao;
import fire.service.Service;

import grapes.page.Pager;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 业务实现, 各方法交给dao
 * 
 */
@SuppressWarnings("serial")
public class ServiceImpl<T, PK extends Serializable> implements Service<T, PK>, Serializable {
	private Dao<T, PK> dao;
	
	public ServiceImpl() {
		
	}
	
	/**
	 * Protected, so only subclasses and this package pick the Dao, and it can be swapped at any
	 * time.
	 */
	protected void setDao(Dao<T, PK> dao) {
		this.dao = dao;
	}

	@Override
	public T get(PK entityId) {
		return dao.get(entityId);
	}

	@Override
	public T get(String key, String value) {
		return dao.get(key, value);
	}

	@Override
	public List<T> getList() {
		return dao.getList();
	}

	@Override
	public List<T> getList(String orderBy, String order) {
		return dao.getList(orderBy, order);
	}

	@Override
	public Long getCount() {
		return dao.getCount();
	}

	@Override
	public T save(T entity) {
		return dao.save(entity);
	}

	@Override
	public void update(T entity) {
		dao.update(entity);
	}

	@Override
	public void delete(PK entityId) {
		dao.delete(entityId);
	}

	@Override
	public void delete(PK[] entityIds) {
		dao.delete(entityIds);
	}

	@Override
	public void delete(T entity) {
		dao.delete(entity);
	}

	@Override
	public void delete(List<T> list) {
		dao.delete(list);
	}

	@Override
	public void clear() {
		dao.clear();
	}

	@Override
	public Pager findPager(Map<String, String> map, Pager pager) {
		// Uses the two-argument findPager of the Dao, not listPager or the StringBuffer form.
		return dao.findPager(map, pager);
	}
	
}
