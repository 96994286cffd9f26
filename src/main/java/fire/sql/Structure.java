package fire.sql;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * Reads the tables and columns of a catalog.
 */
public interface Structure {
	
	/**
	 * Each table as name, type (engine) and comment.
	 */
	List<Map<String, String>> getTables(Connection connection, String catalog) throws Exception;
	
	/**
	 * Each column as name, types (full type), default, isnull, comment and key (PRI/UNI/MUL).
	 */
	List<Map<String, String>> getColumns(Connection connection, String catalog, String table) throws Exception;
	
}
