/*
 * Converts logical key and table names into database identifiers and back, using the configured
 * separator and the lowercased database type. For type "oracle", names are uppercased on the way
 * out and lowercased on the way in. A table identifier is the prefix followed by the converted
 * name.
 */
package fire;

import grapes.Grapes;

public class Convert {
	private String separator;
	private String genre; // lowercased database type, e.g. oracle
	private String tablePrefix;// 数据库表前缀
	private String tableName;
	private String keyName = "id";
	private String keyType = "id";

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		if (Grapes.isNotEmpty(genre))
			genre = genre.toLowerCase();
		this.genre = genre;
	}

	public String getTablePrefix() {
		return tablePrefix;
	}

	public void setTablePrefix(String tablePrefix) {
		// The field is reset to the empty string first, so once this setter has run, getTable
		// never puts a stale or null prefix in front of the name.
		this.tablePrefix = "";
		if (Grapes.isNotEmpty(tablePrefix))
			this.tablePrefix = tablePrefix;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public String getKeyType() {
		return keyType;
	}

	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}

	public Convert() {
		
	}
	
	public String separator(String key) {
		String ret = Grapes.separator(key, getSeparator());
		if ("oracle".equals(getGenre()))
			ret = ret.toUpperCase();
		return ret;
	}
	public String unseparator(String key) {
		// This mirrors separator, which uppercases for Oracle, so the name is lowercased before
		// Grapes.unseparator sees it.
		if ("oracle".equals(getGenre()))
			key = key.toLowerCase();
		return Grapes.unseparator(key, getSeparator());
	}
	
	public String getTable() {
		return getTablePrefix() + separator(getTableName());
	}
	
	public String getKey() {
		return separator(getKeyName());
	}
	
	public String getTable(String tableSub) {
		return getTablePrefix() + separator(tableSub) ;
	}
	
}
