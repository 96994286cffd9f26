/*
 * Answers Structure by querying the information_schema views TABLES and COLUMNS, with the catalog
 * and, for columns, the table bound as parameters. Each row becomes a LinkedHashMap keyed by the
 * select's as-labels in select order, with every value read as a string. Column defaults are then
 * normalised so that MariaDB and MySQL both yield the bare value or null.
 */
package fire.sql.structure;

import fire.sql.Structure;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * MySQL/MariaDB structure from information_schema.
 */
public class MySQLStructure implements Structure {
	
	@Override
	public List<Map<String, String>> getTables(Connection connection, String catalog) throws Exception {
		// Only base tables are listed, so views are left out; the order is by table name.
		return query(connection, "select TABLE_NAME as `name`, ENGINE as `type`, TABLE_COMMENT as `comment` from information_schema.TABLES"
				+ " where TABLE_SCHEMA = ? and TABLE_TYPE = 'BASE TABLE' order by TABLE_NAME", catalog);
	}
	
	/**
	 * isnull is "true"/"false" (from YES/NO), as Grapes.getBoolean reads it.
	 */
	@Override
	public List<Map<String, String>> getColumns(Connection connection, String catalog, String table) throws Exception {
		List<Map<String, String>> list = query(connection, "select COLUMN_NAME as `name`, COLUMN_TYPE as `types`, COLUMN_DEFAULT as `default`, if(IS_NULLABLE = 'YES', 'true', 'false') as `isnull`,"
				+ " COLUMN_COMMENT as `comment`, COLUMN_KEY as `key` from information_schema.COLUMNS"
				+ " where TABLE_SCHEMA = ? and TABLE_NAME = ? order by ORDINAL_POSITION", catalog, table);
		// MariaDB gives defaults as SQL text (NULL, 'x'); MySQL gives the bare value
		for (Map<String, String> map : list) {
			String def = map.get("default");
			if ("NULL".equals(def)) {
				map.put("default", null);
			} else if (def != null && def.length() > 1 && def.startsWith("'") && def.endsWith("'")) {
				// Strips the outer quotes and turns doubled quotes back into one, e.g. 'it''s'
				// becomes it's; the length check keeps a lone quote from being stripped.
				map.put("default", def.substring(1, def.length() - 1).replace("''", "'"));
			}
		}
		return list;
	}
	
	// each row as label -> string value
	private List<Map<String, String>> query(Connection connection, String sql, String... values) throws Exception {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		PreparedStatement ps = connection.prepareStatement(sql);
		try {
			for (int i = 0; i < values.length; i++) {
				ps.setString(i + 1, values[i]);
			}
			ResultSet rs = ps.executeQuery();
			int count = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Map<String, String> map = new LinkedHashMap<String, String>();
				for (int i = 1; i <= count; i++) {
					// Keys come from the as-aliases, so they are name, types, default and so on
					// rather than the information_schema column names; a SQL NULL stays a null
					// value.
					map.put(rs.getMetaData().getColumnLabel(i), rs.getString(i));
				}
				list.add(map);
			}
			rs.close();
		} finally {
			ps.close();
		}
		return list;
	}
	
}
