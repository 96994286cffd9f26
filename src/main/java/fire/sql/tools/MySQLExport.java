/*
 * Generates a MySQL script of DROP TABLE and CREATE TABLE statements from the live schema of a
 * datasource. The constructor resolves the connection, catalog and table prefix. Each parseTable
 * call reads one table's columns through MySQLStructure, builds column lines and key lines, and
 * appends a statement block to the shared sql buffer. The withComment flag decides whether column
 * and table COMMENT clauses are written. save writes the buffer to sql/<catalog>.sql and then
 * closes the connection and access, so parsing must come first.
 */
package fire.sql.tools;

import fire.FireAccess;
import fire.FireBuild;
import fire.FireException;
import fire.sql.Structure;
import fire.sql.structure.MySQLStructure;

import grapes.Files;
import grapes.Grapes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MySQLExport {

	private static Logger logger = LoggerFactory.getLogger(MySQLExport.class);
	
	private Structure structure = new MySQLStructure();
	private FireAccess access;
	private Connection connection;
	private String catalog;
	private String tablePrefix;
	private int tablesPerPause = 3;
	private int pauseSeconds = 1;
	/**
	 * The default used by every overload that takes no flag. The constructor sets it.
	 */
	private boolean withComment = true;
	/**
	 * Accumulates the statements of every parsed table in call order until save writes them.
	 */
	private StringBuffer sql;
	
	public MySQLExport(String datasource, boolean withComment) {
		
		// MySQL数据库连接
		FireBuild fire = FireBuild.getInstance();
		access = fire.getAccess(datasource);
		connection = access.getConnection();
		
		try {
			catalog = connection.getCatalog();
			tablePrefix = access.getConvert().getTablePrefix();
		} catch (SQLException e) {
			throw new FireException(e);
		}

		this.withComment = withComment;
		sql = new StringBuffer();
	}
	
	public MySQLExport(String datasource) {
		this(datasource, true);
	}
	
	/**
	 * An empty name exports all tables. Otherwise the table prefix is prepended before lookup.
	 */
	public void parseTable(String tableName, String engine, String comment, HttpServletResponse response) {
		
		if (Grapes.isEmpty(tableName)) {
			parseTable(connection, withComment, response);
		} else {
			tableName = tablePrefix + tableName;
			parseTable(connection, tableName, engine, comment, withComment, response);
		}
	}
	
	public void parseTable(String tableName, String engine, String comment) {
		parseTable(tableName, engine, comment, null);
	}
	
	public void parseTable() {
		parseTable(connection, withComment, null);
	}
	
	public void parseTable(Connection connection, boolean withComment, HttpServletResponse response) {
		
		try {
			List<Map<String, String>> tables = structure.getTables(connection, catalog);
			int index = 0;
			for (Map<String, String> map : tables) {

				if (Grapes.isNotEmpty(map) && Grapes.isNotEmpty(map.get("name"))) {
					// The table map's "type" value is passed as the engine.
					parseTable(connection, map.get("name"), map.get("type"), map.get("comment"), withComment, response);
				}
				
				// 每处理若干张表暂停片刻
				if (index > 0 && index % tablesPerPause == 0) {
					try {
						Thread.sleep(pauseSeconds * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				index++;
			}
		} catch (Exception e) {
			throw new FireException(e);
		}
	}
	
	public void parseTable(Connection connection, HttpServletResponse response) {
		parseTable(connection, withComment, response);
	}
	
	public void parseTable(Connection connection) {
		parseTable(connection, withComment, null);
	}
	
	public void parseTable(Connection connection, String tableName, String engine, String comment, boolean withComment, HttpServletResponse response) {
		
		// A missing engine falls back to InnoDB, and a comment is cut at its first ";".
		if (Grapes.isEmpty(engine)) {
			engine = "InnoDB";
		}
		if (Grapes.isNotEmpty(comment)) {
			comment = Grapes.substringBefore(comment, ";");
		}
		StringBuffer columnBuffer = new StringBuffer();
		StringBuffer keyBuffer = new StringBuffer();
		StringBuffer primary = new StringBuffer();

		try {
			int index = 1;
			List<Map<String, String>> columns = structure.getColumns(connection, catalog, tableName);
			for (Map<String, String> map : columns) {
				if (Grapes.isNotEmpty(map) && Grapes.isNotEmpty(map.get("name"))) {
					
					String name = map.get("name");
					String type = map.get("types");
					String def = map.get("default");
					boolean nullable = Grapes.getBoolean(map.get("isnull"));
					String comt = map.get("comment");

					// A non-empty default is quoted, so 0 becomes default '0', except the current
					// time function. NOT NULL is kept before a default. An empty default gives
					// default NULL when the column is nullable, and NOT NULL otherwise.
					String defaultClause = "";
					if (Grapes.isNotEmpty(def)) {
						defaultClause = Grapes.startsWithIgnoreCase(def, "current_timestamp") ? "default " + def : "default '" + def.replace("'", "''") + "'";
						if (!nullable) defaultClause = "NOT NULL " + defaultClause;
					} else if (nullable) {
						defaultClause = "default NULL";
					} else {
						defaultClause = "NOT NULL";
					}
					
					columnBuffer.append(buildColumn(name, type, defaultClause, comt, withComment));
					// The primary key columns are gathered into one PRIMARY KEY clause.
					if ("PRI".equalsIgnoreCase(map.get("key"))) {
						// Joins primary columns so that buildKey yields a composite key. For
						// example, columns id and code give "id`,`code", which becomes PRIMARY KEY
						// (`id`,`code`).
						primary.append(primary.length() > 0 ? "`,`" : "").append(name);
					} else {
						keyBuffer.append(buildKey(name, map.get("key")));
					}
					
				}
			}
			if (primary.length() > 0) {
				// The primary key is put ahead of the UNIQUE and KEY lines, which were added in
				// column order.
				keyBuffer.insert(0, buildKey(primary.toString(), "PRI"));
			}
		} catch (Exception e) {
			throw new FireException("Unable to read the columns of " + tableName, e);
		}

		String row = columnBuffer.toString();
		String key = keyBuffer.toString();

		// Every column and key line ends with ",\r\n", so only the last line of the statement
		// loses its comma. That is the last column when there are no keys, and the last key
		// otherwise.
		if (Grapes.isEmpty(key)) {
			row = Grapes.removeEnd(row, ",\r\n") + "\r\n";
		} else {
			key = Grapes.removeEnd(key, ",\r\n") + "\r\n";
		}
		
		sql.append("-- ----------------------------\r\n");
		sql.append("-- Table structure for ").append(tableName).append("\r\n");
		sql.append("-- ----------------------------\r\n");
		sql.append("DROP TABLE IF EXISTS `").append(tableName).append("`;\r\n");
		sql.append("CREATE TABLE `").append(tableName).append("` (\r\n");
		sql.append(row);
		sql.append(key);
		sql.append(") ENGINE=").append(engine).append(" DEFAULT CHARSET=utf8");
		if (withComment) {
			// Single quotes are doubled so that a comment such as O'Brien stays one SQL string.
			sql.append(" COMMENT='").append(String.valueOf(comment).replace("'", "''")).append("'");
		}
		sql.append(";\r\n");
		sql.append("\r\n");
			
		// 输出信息
		writeLog("Parse table: " + tableName, response);;
	}
	
	public void parseTable(Connection connection, String tableName, String engine, String comment, HttpServletResponse response) {
		// Delegates with the instance's withComment flag.
		parseTable(connection, tableName, engine, comment, withComment, response);
	}
	
	public void parseTable(Connection connection, String tableName, String engine, String comment) {
		parseTable(connection, tableName, engine, comment, withComment, null);
	}
	
	/**
	 * The file is named after the catalog, so a second export of the same catalog overwrites it.
	 * The connection and access are closed afterwards; a write failure is thrown once the connection
	 * is closed.
	 */
	public void save(String path, HttpServletResponse response) {
		
		// For path "/data" and catalog "shop" this gives "/data/sql/shop.sql".
		path = Grapes.addEnd(path, "/") + "sql/" + catalog + ".sql";
		File file = Files.createFile(path);
		
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			writer.write(sql.toString());
			
			writer.flush();
			writer.close();
		} catch (IOException e) {
			throw new FireException("Unable to create: " + path, e);
		} finally {
			try {
				connection.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		// Reached only after a successful write. An IOException leaves before access is closed.
		access.close();
		writeLog("Success to create: " + path, response);
	}
	
	public void save(String path) {
		save(path, null);
	}
	
	/**
	 * Produces a line such as "\t`age` int(11) default NULL COMMENT 'Age',\r\n". The trailing
	 * comma is removed later by the caller when needed.
	 */
	private String buildColumn(String name, String type, String defaultClause, String comment, boolean withComment) {
		
		StringBuffer buf = new StringBuffer();
		// defaultClause carries the whole default or NOT NULL clause built by the caller.
		buf.append("\t`").append(name).append("` ").append(type).append(" ").append(defaultClause);
		if (withComment) {
			buf.append(" COMMENT '").append(String.valueOf(comment).replace("'", "''")).append("'");
		}
		buf.append(",\r\n");
		
		return buf.toString();
	}
	
	/**
	 * PRI, UNI and MUL are matched case-insensitively. Each key covers only this one column and is
	 * named after it, except PRI, whose name may join several columns with "`,`".
	 */
	private String buildKey(String name, String key) {
		
		StringBuffer buf = new StringBuffer();
		
		// An empty key yields an empty string, so columns without an index add no line.
		if (Grapes.isNotEmpty(key)) {
			if ("PRI".equalsIgnoreCase(key)) {
				buf.append("\tPRIMARY KEY  (`").append(name).append("`)");
			} else if ("UNI".equalsIgnoreCase(key)) {
				buf.append("\tUNIQUE KEY `").append(name).append("` (`").append(name).append("`)");
			} else if ("MUL".equalsIgnoreCase(key)) {
				buf.append("\tKEY `").append(name).append("` (`").append(name).append("`)");
			}
			buf.append(",\r\n");
		}
		
		return buf.toString();
	}

	/**
	 * Writes the message to the response, or to the log when there is no response.
	 */
	private void writeLog(String message, HttpServletResponse response) {

		try {
			if (response == null) {
				logger.info(message);
			} else {
				response.getWriter().write(message);
			}
		} catch (Exception e) {
			// Output failures are only logged and never thrown, so a closed response does not
			// abort an export.
			logger.error(e.getMessage(), e);
		}
	}
}
