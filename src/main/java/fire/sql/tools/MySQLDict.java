/*
 * Builds an HTML data dictionary of a MySQL database, with one table listing the columns of each
 * database table. The constructor resolves the datasource once and keeps its connection, catalog
 * and table prefix. Each parseTable call reads column details through MySQLStructure and appends
 * one HTML table to the shared html buffer. Parsing must come before save. save wraps the buffer
 * in a full page, writes it to a file, then closes the connection and access, so the instance is
 * spent after one save.
 */
package fire.sql.tools;

import fire.FireAccess;
import fire.FireBuild;
import fire.FireException;
import fire.sql.Structure;
import fire.sql.structure.MySQLStructure;

import grapes.Dates;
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

public class MySQLDict {

	/**
	 * Used by writeLog when no servlet response is given.
	 */
	private static Logger logger = LoggerFactory.getLogger(MySQLDict.class);
	
	/**
	 * Supplies table and column lists as maps read by keys such as "name", "comment", "types",
	 * "default" and "isnull".
	 */
	private Structure structure = new MySQLStructure();
	private FireAccess access;
	private Connection connection;
	private String catalog;
	private String tablePrefix;
	/**
	 * Throttles full-catalog runs: the loop sleeps pauseSeconds after every tablesPerPause tables.
	 */
	private int tablesPerPause = 3;
	private int pauseSeconds = 1;
	/**
	 * Collects the HTML of every parsed table across calls; it is never cleared, so parsing a
	 * table twice writes it twice.
	 */
	private StringBuffer html;
	
	/**
	 * If either lookup throws, the construction fails with that error.
	 */
	public MySQLDict(String datasource) {
		
		// 数据库连接
		FireBuild fire = FireBuild.getInstance();
		access = fire.getAccess(datasource);
		// This connection is used by every overload that does not take one, and save closes it.
		connection = access.getConnection();
		
		try {
			catalog = connection.getCatalog();
			tablePrefix = access.getConvert().getTablePrefix();
		} catch (SQLException e) {
			throw new FireException(e);
		}
		
		html = new StringBuffer();
	}
	
	/**
	 * An empty name parses all tables. Otherwise the prefix is added first, so "user" with prefix
	 * "t_" reads table "t_user".
	 */
	public void parseTable(String tableName, String tableComment, HttpServletResponse response) {
		
		// 按指定表名称生成
		if (Grapes.isEmpty(tableName)) {
			parseTable(connection, response);
		} else {
			tableName = tablePrefix + tableName;
			parseTable(connection, tableName, tableComment, response);
		}
	}
	
	public void parseTable(String tableName, String tableComment) {
		parseTable(tableName, tableComment, null);
	}
	
	public void parseTable() {
		parseTable(connection, null);
	}
	
	/**
	 * Tables are processed in the order getTables returns them. Any exception, including from one
	 * table's columns, stops the loop. Tables already appended stay in html.
	 */
	public void parseTable(Connection connection, HttpServletResponse response) {
		
		try {
			List<Map<String, String>> tables = structure.getTables(connection, catalog);
			int index = 0;
			for (Map<String, String> map : tables) {
				if (Grapes.isNotEmpty(map) && Grapes.isNotEmpty(map.get("name"))) {
					parseTable(connection, map.get("name"), map.get("comment"), response);
				}
				
				// 每处理若干张表暂停片刻
				if (index > 0 && index % tablesPerPause == 0) {
					try {
						Thread.sleep(pauseSeconds * 1000);
					} catch (InterruptedException e) {
						// An interrupt is only printed, and the loop goes on to the next table.
						e.printStackTrace();
					}
				}
				index++;
			}
		} catch (Exception e) {
			throw new FireException(e);
		}
	}
	
	public void parseTable(Connection connection) {
		
		parseTable(connection, null);
	}
	
	/**
	 * Builds all rows into a local buffer first, so a column read failure adds nothing for this
	 * table to html.
	 */
	public void parseTable(Connection connection, String tableName, String tableComment, HttpServletResponse response) {
		
		if (Grapes.isNotEmpty(tableComment)) {
			tableComment = Grapes.substringBefore(tableComment, ";");
		}
		StringBuffer tableBuffer = new StringBuffer();

		try {
			// index also advances for skipped maps, so the row numbers shown (index + 1) can have
			// gaps.
			int index = 0;
			List<Map<String, String>> columns = structure.getColumns(connection, catalog, tableName);
			for (Map<String, String> map : columns) {
				if (Grapes.isNotEmpty(map) && Grapes.isNotEmpty(map.get("name"))) {
					
					String name = map.get("name");
					String type = map.get("types");
					String def = map.get("default");
					boolean nullable = Grapes.getBoolean(map.get("isnull"));
					String comment = map.get("comment");
					
					tableBuffer.append(buildRow(index, name, type, def, comment, nullable));
					
				}
				index++;
			}
		} catch (Exception e) {
			throw new FireException("Unable to read the columns of " + tableName, e);
		}
		
		// Only the leading prefix is removed: with prefix "t_", "t_cat_t_x" becomes "cat_t_x".
		tableName = Grapes.removeStart(tableName, tablePrefix);
		
		html.append("<table>\r\n");
		// The header spans six cells, matching the six cells that buildRow writes per column.
		html.append("<tr><th colspan=\"6\" class=\"textleft\">").append(tableName).append("：").append(tableComment).append("</th></tr>\r\n");
		html.append("<tr><th width=\"5%\">序列</th><th width=\"20%\">名称</th><th width=\"35%\">描述</th><th width=\"15%\">类型</th><th width=\"10%\">允许空</th><th width=\"15%\">默认值</th></tr>\r\n");
		html.append(tableBuffer.toString());
		html.append("</table>\r\n");
			
		// 输出信息
		writeLog("Parse table: " + tableName, response);;
	}
	
	public void parseTable(Connection connection, String tableName, String tableComment) {
		parseTable(connection, tableName, tableComment, null);
	}
	
	/**
	 * The file goes under a "dict" subfolder and is named from Dates.getTimeMillis(), in UTF-8 as
	 * its meta tag says. The connection is closed even when writing fails, so the instance cannot
	 * parse further after save.
	 */
	public void save(String path, HttpServletResponse response) {
		
		// For path "/data" this gives "/data/dict/<millis>.html". Each save therefore makes a new
		// file.
		path = Grapes.addEnd(path, "/") + "dict/" + Dates.getTimeMillis() + ".html";
		File file = Files.createFile(path);
		
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			
			writer.write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\r\n");
			writer.write("<html xmlns=\"http://www.w3.org/1999/xhtml\">\r\n");
			writer.write("<head>\r\n");
			writer.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\r\n");
			writer.write("<title>" + catalog + " 数据表字典 by IxnoLiaFire4.0</title>");
			writer.write("<style type=\"text/css\">\r\n");
			writer.write("body{font-family:微软雅黑;font-size:14px;line-height:20px;}\r\n");
			writer.write("p{line-height:35px;}\r\n");
			writer.write("table{margin:5px;width:1000px;}\r\n");
			writer.write("table,th,td{padding:2px;border:1px solid #000;border-collapse:collapse;border-spacing:0;}\r\n");
			writer.write("th{line-height:30px;text-align:center;}\r\n");
			writer.write("td{line-height:22px;text-align:center;}\r\n");
			writer.write(".textleft{text-align:left;}\r\n");
			writer.write("</style>\r\n");
			writer.write("</head>\r\n");
			writer.write("<body>\r\n");
			writer.write("<h2>" + catalog + " 数据表字典&nbsp;</h2>\r\n");
			writer.write("<p>" + Dates.getDateTime() + "</p>\r\n");
			writer.write(html.toString());
			writer.write("</body>\r\n");
			writer.write("</html>\r\n");
			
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
		
		// Closed only when the write succeeded; on an IOException the FireException leaves before
		// this line.
		access.close();
		writeLog("Success to create: " + path, response);
	}
	
	public void save(String path) {
		save(path, null);
	}
	
	/**
	 * Turns the zero-based index into a one-based row number and shows nullable as Y or N. The
	 * cell order follows the header: number, name, comment, type, nullable, default.
	 */
	private String buildRow(int index, String name, String type, String def, String comment, boolean nullable) {
		String isnull = "N";
		if (nullable) {
			isnull = "Y";
		}
		
		StringBuffer buf = new StringBuffer();
		buf.append("<tr><td>").append(index + 1).append("</td><td class=\"textleft\">").append(name).append("</td><td class=\"textleft\">").append(comment).append("</td><td>").append(type).append("</td><td>").append(isnull).append("</td><td>").append(def).append("</td></tr>\r\n");
		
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
			// Write failures are only logged, so a broken response does not stop parsing or
			// saving.
			logger.error(e.getMessage(), e);
		}
	}
}
