/*
 * Supplies connections for one named datasource and reports its settings; FireAccess reads the
 * separator, table prefix and SQL logging flag from it and hands each connection back through
 * close(Connection).
 */
package fire.connection;

import fire.FireException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * A pool of connections for one datasource of fire-config.xml.
 */
public interface ConnectionProvider {
	
	void configure(Properties props) throws FireException;
	
	String getName();
	
	String getSeparator();
	
	String getTablePrefix();
	
	boolean isLogSQL();
	
	Connection getConnection() throws SQLException;
	
	void close(Connection connection) throws SQLException;
	
	void close() throws FireException;
	
}
