/*
 * Provides generic create, read, update and delete operations for one entity type over a
 * FireAccess connection, backed by a key-based object cache. The entity class and default table
 * name come from the subclass's generic arguments. setAccess must run first, because it builds the
 * Convert that supplies the table, key column and key type. Queries quote column names with
 * backticks and bind values as named parameters. Lookups by key read the cache first and store
 * what they load, while save, update and delete keep it in step; findPager turns request-map
 * entries into SQL clauses before QueryPage does the paging.
 */
package fire.dao.impl;

import fire.Compose;
import fire.Convert;
import fire.FireAccess;
import fire.FireException;
import fire.dao.Dao;
import fire.entity.Entity;

import grapes.Grapes;
import grapes.bean.Beans;
import grapes.cache.Cache;
import grapes.page.Pager;
import grapes.page.QueryPage;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * 数据持久
 */
public class DaoImpl<T, PK extends Serializable> implements Dao<T, PK> {
	protected Logger logger = LoggerFactory.getLogger(getClass().getName());
	/**
	 * Stays null unless a subclass fixes T, for example class UserDao extends DaoImpl<User,
	 * String> gives User.class.
	 */
	protected Class<T> entityClass;
	protected Convert convert;
	/**
	 * Set only by setAccess; getAccess refuses to hand it out while it is still null.
	 */
	private FireAccess access;

	private String tableName;
	/**
	 * Cache keys combine this prefix, tableName, the key column and the key value, so entries for
	 * different tables do not collide.
	 */
	private String cachePrefix = "entity";
	private Cache cache = Cache.getInstance();

	@SuppressWarnings("unchecked")
	public DaoImpl() {
		// Reads the type arguments the concrete subclass passed to DaoImpl. A raw new DaoImpl()
		// has Object as its superclass, so no entity class or table name is set.
		Type genType = getClass().getGenericSuperclass();
		if (genType instanceof ParameterizedType) {
			Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
			entityClass = (Class<T>) params[0];
		}
		if (Grapes.isNotEmpty(entityClass)) {
			this.tableName = entityClass.getSimpleName();
		}
	}

	@Override
	public void setAccess(FireAccess access, String table, String key, String keyType) {
		this.access = access;

		// Builds a fresh Convert that copies only separator, prefix and genre from the access, so
		// the table, key and key-type overrides below stay local to this DAO.
		this.convert = new Convert();
		this.convert.setSeparator(access.getConvert().getSeparator());
		this.convert.setTablePrefix(access.getConvert().getTablePrefix());
		this.convert.setGenre(access.getConvert().getGenre());

		if (Grapes.isNotEmpty(table)) {
			this.tableName = table;
		}
		if (Grapes.isNotEmpty(key)) {
			this.convert.setKeyName(key);
		}
		if (Grapes.isNotEmpty(keyType)) {
			this.convert.setKeyType(keyType);
		}
		// Runs last so the table name passed in, or else the entity's simple name, is what Convert
		// uses.
		this.convert.setTableName(tableName);
	}

	@Override
	public void setAccess(FireAccess access, String table, String key) {
		setAccess(access, table, key, null);
	}

	@Override
	public void setAccess(FireAccess access, String table) {
		setAccess(access, table, null, null);
	}

	@Override
	public void setAccess(FireAccess access) {
		setAccess(access, null, null, null);
	}

	/**
	 * 获取Access
	 */
	protected FireAccess getAccess() {
		if (this.access == null) {
			throw new FireException("FireAccess is null!");
		}
		return this.access;
	}

	/**
	 * 获取Table
	 */
	protected String getTable() {
		return convert.getTable();
	}
	/**
	 * 获取主键值(id类型取自Access, 否则为uuid)
	 */
	private String newKey() {
		// The match is case-insensitive: a key type of "id" or "ID" asks the access for the next
		// id of this table, and anything else, including null, gets a UUID.
		if ("id".equalsIgnoreCase(convert.getKeyType())) {
			return getAccess().getId(tableName);
		} else {
			return Grapes.uuid();
		}
	}

	@Override
	public void close() {
		getAccess().close();
	}

	@Override
	public void clean() {
		getAccess().clean();
	}

	@Override
	public void sleep(Integer sleepTime) {
		getAccess().sleep(sleepTime);
	}

	@Override
	public void sleep() {
		getAccess().sleep(null);
	}

	@Override
	public T load(T entity) {
		if (Grapes.isEmpty(entity)) {
			throw new IllegalArgumentException("entity is required");
		}
		Map map = Beans.beanMap(entity);
		// The entity's own properties serve both to build the WHERE clause and as the bound
		// parameters.
		return getAccess().createSQL(Compose.load(map, this.convert)).setParameter(map).unlist(entityClass);
	}

	@Override
	@SuppressWarnings("unchecked")
	public T get(PK entityId) {
		String key = convert.getKey();
		if (Grapes.isEmpty(key)) {
			throw new IllegalArgumentException("key not configured");
		}

		// The key is built from the configured key column, so save, update and delete, which use
		// the same column, write and evict the same entry.
		String cacheKey = Cache.getKey(cachePrefix, tableName, key, entityId);
		Object entity = cache.getData(cacheKey);
		if (entity != null) {
			return (T) entity;
		}

		StringBuilder sql = new StringBuilder("select * from `");
		sql.append(getTable()).append("` where `");
		sql.append(key).append("` = :value");

		entity = getAccess().createSQL(sql.toString()).setParameter("value", entityId).unlist(entityClass);

		// Whatever the query returned is stored, so later calls with this id are answered from the
		// cache.
		cache.addData(cacheKey, entity);

		return (T) entity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public T get(String key, String value) {
		if (Grapes.isEmpty(key)) {
			throw new IllegalArgumentException("key is required");
		}

		// The property name is converted to a column name; only when that column is the configured
		// key is the result read from and written to the cache.
		String column = convert.separator(key);
		String cacheKey = null;
		boolean isCache = false;
		Object entity = null;

		if (column.equalsIgnoreCase(convert.getKey())) {
			isCache = true;

			cacheKey = Cache.getKey(cachePrefix, tableName, column, value);
			entity = cache.getData(cacheKey);
			if (entity != null) {
				return (T) entity;
			}
		}

		StringBuilder sql = new StringBuilder("select * from `");
		sql.append(getTable()).append("` where ");
		sql.append(quote(column)).append(" = :value");

		entity = getAccess().createSQL(sql.toString()).setParameter("value", value).unlist(entityClass);

		if (isCache) {
			cache.addData(cacheKey, entity);
		}

		return (T) entity;
	}

	@Override
	public T get(Map<String, Object> map) {
		if (Grapes.isEmpty(map)) {
			throw new IllegalArgumentException("map is required");
		}

		String column;
		String sql = "";
		StringBuffer select = new StringBuffer("select * from `");
		// "0=0" is always true, so every condition can be appended uniformly with " and ".
		select.append(getTable()).append("` where 0=0");

		for (String key : map.keySet()) {
			column = convert.separator(key);
			select.append(" and ").append(quote(column));
			// The column is the converted name, while the parameter keeps the original map key,
			// which is the name setParameter(map) binds.
			select.append(" = :").append(key);
		}
		sql = select.toString();

		return getAccess().createSQL(sql).setParameter(map).unlist(entityClass);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<T> getList(String orderBy, String order) {
		if (Grapes.isEmpty(orderBy)) {
			// With no order given, a field named sort on the entity becomes the default ordering
			// column.
			if (Beans.findField(entityClass, "sort") != null) {
				orderBy = "sort";
			}
		}
		// 排序方向只允许asc/desc
		if (Grapes.isEmpty(order) || !("asc".equalsIgnoreCase(order) || "desc".equalsIgnoreCase(order))) {
			order = "desc";
		}

		String column = "";
		String sql = "";
		FireAccess con = getAccess();

		if (Grapes.isNotEmpty(orderBy)) {
			column = convert.separator(orderBy);

			StringBuilder select = new StringBuilder("select * from `");
			select.append(this.getTable()).append("` order by ");
			select.append(quote(column)).append(" ").append(order);
			sql = select.toString();

			// The created statement is not used directly; con.list below runs the statement last
			// prepared on this access, so createSQL must come first.
			con.createSQL(sql);
		} else {
			StringBuilder select = new StringBuilder("select * from `");
			select.append(getTable()).append("`");
			sql = select.toString();

			con.createSQL(sql);
		}

		return con.list(entityClass);
	}

	@Override
	public List<T> getList(String orderBy) {
		return getList(orderBy, null);
	}

	@Override
	public List<T> getList() {
		return getList(null);
	}

	@Override
	public Long getCount() {
		// Checks the table name before building SQL; before setAccess it is set only when the
		// entity class was resolved.
		if (Grapes.isEmpty(tableName)) {
			throw new IllegalArgumentException("table is required");
		}

		String sql = "select count(*) from `" + getTable() + "`";
		Object object = getAccess().createSQL(sql).unresult();

		if (object != null) {
			// A non-null result is cast straight to Long; a null result counts as zero rows.
			return (Long) object;
		} else {
			return new Long(0);
		}
	}

	@Override
	public T save(T entity) {
		String key = convert.getKey();
		if (Grapes.isEmpty(key)) {
			throw new IllegalArgumentException("key not configured");
		}

		if (Grapes.isEmpty(entity)) {
			throw new IllegalArgumentException("entity is required");
		}
		if (entity instanceof Entity) {
			try {
				// onSave is looked up by name on the runtime class, so an Entity subclass can fill
				// fields such as timestamps before the map is taken.
				entity.getClass().getMethod("onSave").invoke(entity);
			} catch (Exception e) {
				// If onSave throws, nothing is written and the failure propagates, whereas update
				// still proceeds after onUpdate fails.
				throw new FireException(e);
			}
		}

		Map map = Beans.beanMap(entity);
		// An empty key value is filled by newKey, so callers may save without an id.
		if (Grapes.isEmpty(map.get(key))) {
			map.put(key, newKey());
		}

		getAccess().createSQL(Compose.save(map, convert)).setParameter(map).executeUpdate();

		// Rebuilds the entity from the map so the returned object carries the generated key; it is
		// a new instance of the entity's runtime class.
		entity = (T) Beans.mapBean(map, entity.getClass());

		String cacheKey = Cache.getKey(cachePrefix, tableName, key, map.get(key));
		cache.addData(cacheKey, entity);

		return entity;
	}

	@Override
	public void update(T entity) {
		String key = convert.getKey();
		if (Grapes.isEmpty(key)) {
			throw new IllegalArgumentException("key not configured");
		}

		if (Grapes.isEmpty(entity)) {
			throw new IllegalArgumentException("entity is required");
		}
		if (entity instanceof Entity) {
			try {
				entity.getClass().getMethod("onUpdate").invoke(entity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Map map = Beans.beanMap(entity);
		getAccess().createSQL(Compose.update(map, convert)).setParameter(map).executeUpdate();

		String cacheKey = Cache.getKey(cachePrefix, tableName, key, map.get(key));
		// The caller's own instance is cached as passed in, and the next get by key returns that
		// same instance.
		cache.addData(cacheKey, entity);
	}

	@Override
	public void delete(T entity) {
		String key = convert.getKey();
		if (Grapes.isEmpty(key)) {
			throw new IllegalArgumentException("key not configured");
		}

		if (Grapes.isEmpty(entity)) {
			throw new IllegalArgumentException("entity is required");
		}

		Map map = Beans.beanMap(entity);
		getAccess().createSQL(Compose.delete(map, convert)).setParameter(map).executeUpdate();

		String cacheKey = Cache.getKey(cachePrefix, tableName, key, map.get(key));
		// Evicts only the entry under the configured key column; entries cached under other key
		// values are not touched here.
		cache.remove(cacheKey);
	}

	@Override
	public void delete(List<T> list) {
		if (Grapes.isEmpty(list)) {
			return;
		}

		for (T entity : list) {
			if (Grapes.isNotEmpty(entity)) {
				delete(entity);
			}
		}
	}

	@Override
	public void delete(PK entityId) {
		// Loads the row first, from the cache or the database, so an id with no matching row
		// deletes nothing.
		T entity = get(entityId);
		if (Grapes.isNotEmpty(entity)) {
			delete(entity);
		}
	}

	@Override
	public void delete(PK[] entityIds) {
		if (Grapes.isEmpty(entityIds)) {
			return;
		}

		for (PK entityId : entityIds) {
			delete(entityId);
		}
	}

	@Override
	public void delete(String key, String value) {
		T entity = get(key, value);
		if (Grapes.isNotEmpty(entity)) {
			delete(entity);
		}
	}

	@Override
	public void delete(String key, String[] values) {
		if (Grapes.isEmpty(key)) {
			throw new IllegalArgumentException("key is required");
		}
		if (Grapes.isEmpty(values)) {
			return;
		}

		for (String value : values) {
			delete(key, value);
		}
	}

	@Override
	public void clear() {
		String sql = "delete from `" + getTable() + "`";
		getAccess().createSQL(sql).executeUpdate();

		// Drops every cached entry for this table's prefix and name, matching the delete of all
		// rows above.
		cache.remove(cachePrefix, this.tableName);
	}

	@Override
	public Pager listPager(String sql, Map<String, String> map, Pager pager) {
		if (Grapes.isEmpty(sql)) {
			throw new IllegalArgumentException("sql is required");
		}
		if (Grapes.isEmpty(pager)) {
			throw new IllegalArgumentException("pager is required[pageName, pageSize, pageNumber]");
		}
		QueryPage queryPage = new QueryPage();
		queryPage.setAccess(this.getAccess());
		// The pager only carries the paging settings; QueryPage runs the SQL and returns a filled
		// Pager.
		queryPage.setPager(pager.getPageName(), pager.getPageSize(), pager.getPageNumber());
		return queryPage.getResults(sql, map);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Pager findPager(StringBuffer select, Map<String, String> map, Pager pager) {
		String column, order;
		if (Grapes.isNotEmpty(map)) {
			if (Grapes.isNotEmpty(map.get("find")) && Grapes.isNotEmpty(map.get("keyword"))) {
				// Compose.isWhere chooses the connector for the existing statement, and each
				// column listed in find is OR'ed as a LIKE on :keyword.
				select = Compose.isWhere(select, "and").append(" (");
				String[] finds = Grapes.split(map.get("find"));
				for (int i = 0; i < finds.length; i++) {
					if (i > 0) {
						select.append(" or ");
					}
					column = convert.separator(finds[i]);
					select.append(quote(column)).append(" like :keyword");
				}
				select.append(")");
				// The caller's map is modified: the keyword is wrapped in % so LIKE matches it
				// anywhere in the column value.
				map.put("keyword", "%" + map.get("keyword") + "%");
			}
			if (Grapes.isNotEmpty(map.get("findBy")) && Grapes.isNotEmpty(map.get("keyword"))) {
				select = Compose.isWhere(select, "and").append(" (");
				String[] finds = Grapes.split(map.get("findBy"));
				for (int i = 0; i < finds.length; i++) {
					if (i > 0) {
						select.append(" or ");
					}
					column = convert.separator(finds[i]);
					select.append(quote(column)).append(" = :keyword");
				}
				select.append(")");
			}
			/* - 排序 -*/
			if (Grapes.isNotEmpty(map.get("groupBy"))) {
				column = convert.separator(map.get("groupBy"));
				select.append(" group by " + quote(column));
				// groupBy, orderBy and order are removed once used, so only real filter values
				// stay in the map passed on to listPager.
				map.remove("groupBy");
			}
			if (Grapes.isNotEmpty(map.get("orderBy"))) {
				column = convert.separator(map.get("orderBy"));
				if (Grapes.isNotEmpty(map.get("order"))) {
					// 排序方向只允许asc/desc
					order = "asc".equalsIgnoreCase(map.get("order")) ? "asc" : "desc";
					select.append(" order by " + quote(column) + " " + order);
					map.remove("order");
				} else {
					select.append(" order by " + quote(column) + " desc");
				}
				map.remove("orderBy");
			}
		}
		return this.listPager(select.toString(), map, pager);
	}

	/**
	 * 列名加反引号(支持 alias.column 形式)
	 */
	private String quote(String column) {
		StringBuilder quoted = new StringBuilder();
		// The -1 limit keeps empty segments, and backticks inside a name are doubled. For example
		// u.name becomes `u`.`name`, and a`b becomes `a``b`.
		for (String part : column.split("\\.", -1)) {
			if (quoted.length() > 0) {
				quoted.append('.');
			}
			quoted.append('`').append(part.replace("`", "``")).append('`');
		}
		return quoted.toString();
	}

	@Override
	public Pager findPager(Map<String, String> map, Pager pager) {
		StringBuffer select = new StringBuffer();
		// Supplies a plain select on this DAO's table as the base that the map's filter and
		// ordering clauses extend.
		select.append("select * from `").append(this.getTable()).append("`");
		return findPager(select, map, pager);
	}
}
