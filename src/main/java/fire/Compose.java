package fire;

import grapes.Grapes;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SQL builders. Map keys are bean properties: columns are their separated names in back-quotes,
 * values stay named parameters (":property").
 */
public class Compose {
	
	private static final Pattern WHERE = Pattern.compile("\\bwhere\\b", Pattern.CASE_INSENSITIVE);
	
	/**
	 * Null properties are left out, so the column default applies.
	 */
	@SuppressWarnings("rawtypes")
	public static String save(Map map, Convert c) {
		StringBuilder columns = new StringBuilder();
		StringBuilder values = new StringBuilder();
		for (Object key : map.keySet()) {
			if (map.get(key) == null) continue;
			if (columns.length() > 0) {
				columns.append(",");
				values.append(",");
			}
			columns.append(quote(c.separator(key.toString())));
			values.append(":").append(key);
		}
		return "insert into " + quote(c.getTable()) + " (" + columns + ") values (" + values + ")";
	}
	
	/**
	 * Every property but the key is set, nulls included.
	 */
	@SuppressWarnings("rawtypes")
	public static String update(Map map, Convert c) {
		StringBuilder sets = new StringBuilder();
		for (Object key : map.keySet()) {
			if (key.toString().equals(c.getKeyName())) continue;
			if (sets.length() > 0) sets.append(",");
			sets.append(quote(c.separator(key.toString()))).append("=:").append(key);
		}
		return "update " + quote(c.getTable()) + " set " + sets + " where " + quote(c.getKey()) + "=:" + c.getKeyName();
	}
	
	@SuppressWarnings("rawtypes")
	public static String delete(Map map, Convert c) {
		return "delete from " + quote(c.getTable()) + " where " + quote(c.getKey()) + "=:" + c.getKeyName();
	}
	
	/**
	 * Query by example: one condition per non-empty property.
	 */
	@SuppressWarnings("rawtypes")
	public static String load(Map map, Convert c) {
		StringBuilder sql = new StringBuilder("select * from ").append(quote(c.getTable())).append(" where 0=0");
		for (Object key : map.keySet()) {
			if (Grapes.isEmpty(map.get(key))) continue;
			sql.append(" and ").append(quote(c.separator(key.toString()))).append("=:").append(key);
		}
		return sql.toString();
	}
	
	/**
	 * Appends " where" when the SQL has none yet, else " " + conj.
	 */
	public static StringBuffer isWhere(StringBuffer sql, String conj) {
		if (WHERE.matcher(sql).find()) {
			return sql.append(" ").append(conj);
		}
		return sql.append(" where");
	}
	
	/**
	 * Turns in(:name), where params[name] is a comma list such as "3,7,12", into
	 * in(:name_0,:name_1,:name_2) and puts each item into params.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static String inExpress(String sql, String name, Map params) {
		Object value = params.get(name);
		if (value == null) return sql;
		String[] items = Grapes.split(value.toString());
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (names.length() > 0) names.append(",");
			names.append(":").append(name).append("_").append(i);
			params.put(name + "_" + i, items[i].trim());
		}
		if (names.length() == 0) return sql;
		return Pattern.compile(":" + Pattern.quote(name) + "(?![\\w$])").matcher(sql).replaceAll(Matcher.quoteReplacement(names.toString()));
	}
	
	@SuppressWarnings("rawtypes")
	public static StringBuffer inExpress(StringBuffer sql, String name, Map params) {
		return new StringBuffer(inExpress(sql.toString(), name, params));
	}
	
	// back-quotes a name, doubling inner back-quotes
	private static String quote(String name) {
		return "`" + name.replace("`", "``") + "`";
	}
	
}
