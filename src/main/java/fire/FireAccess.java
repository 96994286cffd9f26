package fire;

import fire.connection.ConnectionProvider;
import fire.connection.FireConfig;

import grapes.Grapes;
import grapes.bean.Beans;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One connection plus one current statement. SQL takes named parameters (":name"), bound as
 * PreparedStatement values. Not thread-safe: one instance per request or job.
 */
public class FireAccess {
	private static Logger log = LoggerFactory.getLogger(FireAccess.class);
	
	public static String NAME = "IxnoLiaFire";
	public static String VERSION = "4.0";
	public static String RELEASE = "20201010";
	
	// 默认数据源的表前缀
	public static String CONFIG_PREFIX = configPrefix();
	
	private ConnectionProvider provider;
	private Connection connection;
	private Convert convert;
	private boolean logSql;
	
	private PreparedStatement statement; // 当前语句
	private String sql;
	private List<String> names = new ArrayList<String>(); // 参数名, 按?的顺序
	private Map<String, Object> params = new HashMap<String, Object>();
	
	public static String getVersion() {
		return NAME+" "+VERSION+"("+RELEASE+")";
	}
	
	private static String configPrefix() {
		Properties props = FireConfig.getInstance().getProperties();
		String prefix = props == null ? null : props.getProperty(FireConfig.CONNECTION_TABLE_PREFIX);
		return Grapes.isEmpty(prefix) ? "" : prefix;
	}
	
	/**
	 * Takes a connection at once; its product name becomes the convert's genre.
	 */
	public FireAccess(ConnectionProvider provider) throws SQLException {
		this.provider = provider;
		this.logSql = provider.isLogSQL();
		this.connection = provider.getConnection();
		if (connection == null) {
			throw new SQLException("No connection from datasource: " + provider.getName());
		}
		convert = new Convert();
		convert.setSeparator(provider.getSeparator());
		convert.setTablePrefix(provider.getTablePrefix());
		convert.setGenre(connection.getMetaData().getDatabaseProductName());
	}
	
	public Convert getConvert() {
		return convert;
	}
	
	/**
	 * After close() a new connection is taken from the provider.
	 */
	public Connection getConnection() {
		try {
			if (connection == null) {
				connection = provider.getConnection();
			}
			if (connection == null) {
				throw new FireException("No connection from datasource: " + provider.getName());
			}
			return connection;
		} catch (SQLException e) {
			throw new FireException(e);
		}
	}
	
	/**
	 * Prepares sql as the current statement; parameters and maxRows start empty.
	 */
	public FireAccess createSQL(String sql) {
		clean();
		this.sql = sql;
		try {
			statement = getConnection().prepareStatement(parse(sql));
		} catch (SQLException e) {
			throw new FireException(sql, e);
		}
		return this;
	}
	
	/**
	 * A name not in the SQL is ignored; one used several times is bound at each place.
	 */
	public FireAccess setParameter(String name, Object value) {
		params.put(name, value);
		return this;
	}
	
	public FireAccess setParameter(Map<String, ?> params) {
		if (Grapes.isNotEmpty(params)) {
			this.params.putAll(params);
		}
		return this;
	}
	
	public FireAccess setMaxRows(int max) {
		try {
			current().setMaxRows(max);
		} catch (SQLException e) {
			throw new FireException(sql, e);
		}
		return this;
	}
	
	public <T> List<T> list(Class<T> c) {
		List<T> list = new ArrayList<T>();
		for (Map<String, Object> row : rows(0)) {
			list.add(Beans.mapBean(row, c));
		}
		return list;
	}
	
	/**
	 * Rows as maps keyed by property names (parent_id gives parentId).
	 */
	public List<Map<String, Object>> list() {
		return rows(0);
	}
	
	public <T> T unlist(Class<T> c) {
		Map<String, Object> row = unlist();
		return row == null ? null : Beans.mapBean(row, c);
	}
	
	public Map<String, Object> unlist() {
		List<Map<String, Object>> rows = rows(1);
		return rows.isEmpty() ? null : rows.get(0);
	}
	
	/**
	 * First column of the first row, or null.
	 */
	public Object unresult() {
		ResultSet rs = null;
		try {
			rs = bind().executeQuery();
			return rs.next() ? rs.getObject(1) : null;
		} catch (SQLException e) {
			throw new FireException(sql, e);
		} finally {
			close(rs);
		}
	}
	
	public int executeUpdate() {
		try {
			return bind().executeUpdate();
		} catch (SQLException e) {
			throw new FireException(sql, e);
		}
	}
	
	/**
	 * Runs sql at once, without parameters; the current statement is kept.
	 */
	public int executeUpdate(String sql) {
		Statement st = null;
		try {
			if (logSql) log.info(sql);
			st = getConnection().createStatement();
			return st.executeUpdate(sql);
		} catch (SQLException e) {
			throw new FireException(sql, e);
		} finally {
			close(st);
		}
	}
	
	/**
	 * Next key of the table behind name. "CronLog" and "cronLog" are the same table, so the
	 * sequence is kept under the table name (prefix + separated name) in the table prefix + "id".
	 */
	public String getId(String name) {
		String table = convert.getTable(name);
		String idTable = convert.getTable("id");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = getConnection().prepareStatement("insert into `" + idTable
					+ "` (`id`, `value`) values (?, last_insert_id(1)) on duplicate key update `value` = last_insert_id(`value` + 1)");
			ps.setString(1, table);
			ps.executeUpdate();
			close(ps);
			ps = getConnection().prepareStatement("select last_insert_id()");
			rs = ps.executeQuery();
			rs.next();
			return String.valueOf(rs.getLong(1));
		} catch (SQLException e) {
			throw new FireException("Unable to get id: " + table, e);
		} finally {
			close(rs);
			close(ps);
		}
	}
	
	/**
	 * Closes the statement and gives the connection back to the provider.
	 */
	public void close() {
		clean();
		if (connection == null) return;
		try {
			provider.close(connection);
		} catch (SQLException e) {
			log.warn("Failed to close a connection", e);
		}
		connection = null;
	}
	
	/**
	 * Drops the current statement and its parameters.
	 */
	public void clean() {
		close(statement);
		statement = null;
		sql = null;
		names.clear();
		params.clear();
	}
	
	/**
	 * Pauses the caller for the given milliseconds (null: no pause).
	 */
	public void sleep(Integer sleepTime) {
		if (sleepTime == null || sleepTime <= 0) return;
		try {
			Thread.sleep(sleepTime);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
	
	private PreparedStatement current() {
		if (statement == null) {
			throw new FireException("No SQL created");
		}
		return statement;
	}
	
	// binds every ? from the named parameters; unset names are bound as null
	private PreparedStatement bind() throws SQLException {
		PreparedStatement ps = current();
		for (int i = 0; i < names.size(); i++) {
			ps.setObject(i + 1, params.get(names.get(i)));
		}
		if (logSql) log.info(sql + " " + params);
		return ps;
	}
	
	// reads at most max rows (0: all), keys unseparated
	private List<Map<String, Object>> rows(int max) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		ResultSet rs = null;
		try {
			rs = bind().executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			int count = md.getColumnCount();
			String[] keys = new String[count];
			for (int i = 0; i < count; i++) {
				keys[i] = convert.unseparator(md.getColumnLabel(i + 1));
			}
			while ((max <= 0 || rows.size() < max) && rs.next()) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (int i = 0; i < count; i++) {
					row.put(keys[i], rs.getObject(i + 1));
				}
				rows.add(row);
			}
		} catch (SQLException e) {
			throw new FireException(sql, e);
		} finally {
			close(rs);
		}
		return rows;
	}
	
	// replaces each :name outside quotes by ? and keeps the names in order
	private String parse(String sql) {
		StringBuilder b = new StringBuilder(sql.length());
		char quote = 0;
		for (int i = 0; i < sql.length(); i++) {
			char ch = sql.charAt(i);
			if (quote != 0) {
				if (ch == '\\' && i + 1 < sql.length()) {
					b.append(ch);
					ch = sql.charAt(++i);
				} else if (ch == quote) quote = 0;
			} else if (ch == '\'' || ch == '"' || ch == '`') {
				quote = ch;
			} else if (ch == ':' && i + 1 < sql.length() && Character.isJavaIdentifierStart(sql.charAt(i + 1))) {
				int j = i + 1;
				while (j < sql.length() && Character.isJavaIdentifierPart(sql.charAt(j))) j++;
				names.add(sql.substring(i + 1, j));
				b.append('?');
				i = j - 1;
				continue;
			}
			b.append(ch);
		}
		return b.toString();
	}
	
	private void close(AutoCloseable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (Exception e) {
			log.warn(e.getMessage());
		}
	}
	
}
