/*
 * Connection provider backed by Proxool and configured through a separate properties file named by
 * proxool.file. configure loads the entries of that file whose keys start with proxool.prefix.
 * Where the file leaves them empty, it fills in driver class, URL, user and password from the
 * fire.connection values. It then hands the result to Proxool's PropertyConfigurator, which
 * registers a pool under the file's alias. getConnection opens "proxool.<alias>" through
 * DriverManager and aligns read-only, isolation and auto-commit with the configured values, and
 * close shuts Proxool down.
 */
package fire.connection.provider;

import fire.FireException;
import fire.connection.ConnectionProvider;
import fire.connection.FireConfig;

import grapes.Grapes;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

import org.logicalcobwebs.proxool.configuration.PropertyConfigurator;
import org.logicalcobwebs.proxool.ProxoolException;
import org.logicalcobwebs.proxool.ProxoolFacade;
import org.logicalcobwebs.proxool.admin.SnapshotIF;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxoolConnectionProvider implements ConnectionProvider {

	private static Logger log = LoggerFactory.getLogger(ProxoolConnectionProvider.class);

	/**
	 * These two keys are read from the fire-config properties. Each suffix constant below is
	 * appended to the prefix to form a key inside the Proxool file.
	 */
	private static final String PROXOOL_FILE_KEY = "proxool.file";
	private static final String PROXOOL_PREFIX_KEY = "proxool.prefix";
	private static final String ALIAS_SUFFIX = ".proxool.alias";
	private static final String DRIVER_CLASS_SUFFIX = ".proxool.driver-class";
	private static final String DRIVER_URL_SUFFIX = ".proxool.driver-url";
	private static final String USER_SUFFIX = ".user";
	private static final String PASSWORD_SUFFIX = ".password";

	private String name;
	private String separator;
	private String tablePrefix;
	private boolean readOnly;// 只读
	private Integer isolation;// 隔离级别
	private boolean autoCommit;
	private boolean logSql;
	/**
	 * The pool name read from the Proxool file, used to build the JDBC URL "proxool.<alias>".
	 */
	private String alias;
	private String prefix;
	
	public void configure(Properties props) throws FireException {
		try {

			this.name = props.getProperty(FireConfig.CONNECTION_NAME_KEY);
			this.separator = props.getProperty(FireConfig.CONNECTION_SEPARATOR);
			this.tablePrefix = props.getProperty(FireConfig.CONNECTION_TABLE_PREFIX);
			
			String driverClass = props.getProperty(FireConfig.CONNECTION_DRIVER);
			String jdbcURL = props.getProperty(FireConfig.CONNECTION_URL);
			String user = props.getProperty(FireConfig.CONNECTION_USERNAME);
			String password = props.getProperty(FireConfig.CONNECTION_PASSWORD);
			
			String file = props.getProperty( PROXOOL_FILE_KEY );
			prefix = props.getProperty( PROXOOL_PREFIX_KEY );
			// Both keys are required, because the prefix both filters the file and forms every key
			// read from it.
			if ( Grapes.isEmpty(file) ) throw new FireException( "The " + PROXOOL_FILE_KEY + " property is null" );
			if ( Grapes.isEmpty(prefix) ) throw new FireException( "The " + PROXOOL_PREFIX_KEY + " property is null" );
	
			try {
				Properties proxoolProps = loadProperties( file, prefix );
				// With prefix "jdbc", the alias is read from "jdbc.proxool.alias" and the URL from
				// "jdbc.proxool.driver-url".
				alias = proxoolProps.getProperty( prefix + ALIAS_SUFFIX );
				if (Grapes.isEmpty(alias)) throw new FireException("The properties file alias property is null");
				// Fill in values missing from the file with the explicit configuration
				String _driverClass = proxoolProps.getProperty( prefix + DRIVER_CLASS_SUFFIX );
				String _jdbcURL = proxoolProps.getProperty( prefix + DRIVER_URL_SUFFIX );
				String _user = proxoolProps.getProperty( prefix + USER_SUFFIX );
				String _password = proxoolProps.getProperty( prefix + PASSWORD_SUFFIX );
				// Each copy needs the file's value to be empty, so the file's setting wins. For
				// prefix "jdbc", a configured user "app" is written to "jdbc.user" only when the
				// file has no value there.
				if ( Grapes.isNotEmpty(driverClass) && Grapes.isEmpty(_driverClass) ) proxoolProps.put( prefix + DRIVER_CLASS_SUFFIX, driverClass );
				if ( Grapes.isNotEmpty(jdbcURL) && Grapes.isEmpty(_jdbcURL) ) proxoolProps.put( prefix + DRIVER_URL_SUFFIX, jdbcURL );
				if ( Grapes.isNotEmpty(user) && Grapes.isEmpty(_user) ) proxoolProps.put( prefix + USER_SUFFIX, user );
				if ( Grapes.isNotEmpty(password) && Grapes.isEmpty(_password) ) proxoolProps.put( prefix + PASSWORD_SUFFIX, password );
	
				PropertyConfigurator.configure(proxoolProps);
			}
			catch (Exception e) {
				// Any failure in this block, including the missing-alias FireException, is wrapped
				// again with the file name added.
				throw new FireException( "Proxool Provider unable to load properties file: " + file, e );
			}

			// These defaults match the BoneCP provider: read-only false, REPEATABLE_READ
			// isolation, and auto-commit and SQL logging true.
			this.readOnly = Grapes.isBoolean(props.getProperty(FireConfig.CONNECTION_READONLY), false);
			this.isolation = Grapes.isInteger(props.getProperty(FireConfig.CONNECTION_ISOLATION), Connection.TRANSACTION_REPEATABLE_READ);
			this.autoCommit = Grapes.isBoolean(props.getProperty(FireConfig.CONNECTION_AUTOCOMMIT),true);
			this.logSql = Grapes.isBoolean( props.getProperty(FireConfig.CONNECTION_LOGSQL),true);
			
		} catch (FireException e) {
			// Only FireException is caught here; it is wrapped again, so the caller receives a
			// FireException whose cause is the original one.
			throw new FireException( e );
		}
		
	}

	public String getName() {
		return this.name;
	}
	
	public String getSeparator() {
		return this.separator;
	}
	
	public String getTablePrefix() {
		return this.tablePrefix;
	}
	
	public boolean isLogSQL() {
		return this.logSql;
	}

	/**
	 * Applies the configured read-only, isolation and auto-commit values, changing only those that
	 * differ. On any failure the connection is closed and the exception propagates.
	 */
	public Connection getConnection() throws SQLException {
		Connection connection=null;
		boolean success = false;
		try {
			// The "proxool." URL prefix sends the request through Proxool's JDBC driver to the
			// pool registered under alias.
			connection = DriverManager.getConnection("proxool." + alias);
			
			if (connection.isReadOnly()!=readOnly) {
				connection.setReadOnly(readOnly);
			}
			if (connection.getTransactionIsolation()!=isolation.intValue()) {
				connection.setTransactionIsolation(isolation);
			}
			if (connection.getAutoCommit()!=autoCommit) {
				connection.setAutoCommit(autoCommit);
			}
			
			success = true;
			return connection;
		}
		finally {
			// connection is still null when DriverManager.getConnection itself fails, so there is
			// nothing to close and that exception propagates unchanged.
			if (!success && connection != null) {
				try {
					connection.close();
				}
				catch (Exception e) {
					log.warn("Failed to close a connection", e);
				}
				connection = null;
			}
		}

	}

	public void close(Connection connection) throws SQLException {
		connection.close();
	}

	/**
	 * Shuts Proxool down at once (delay 0), whatever the prefix.
	 */
	public void close() throws FireException {
		ProxoolFacade.shutdown(0);
	}

	// loads the properties file, keeping only keys that start with the prefix
	private Properties loadProperties(String file,String _prefix) {
		// try-with-resources closes the stream whether or not loading succeeds, and an IOException
		// is rethrown as a FireException that names the file.
		try (InputStream in = Grapes.getResourceStream(this,file)) {
			Properties properties = new Properties();
			properties.load( in );
			if ( properties!=null && Grapes.isNotEmpty(_prefix) ) {
				Properties props = new Properties();
				Enumeration en = properties.keys();
				while(en.hasMoreElements()){
					String key = (String) en.nextElement();
					// Prefix matching ignores case, so with prefix "jdbc" both "jdbc.user" and
					// "JDBC.user" are kept.
					if(Grapes.startsWithIgnoreCase(key,_prefix))
					props.put(key,
							properties.getProperty(key));
				}
				properties = props;
			}
			return properties;
		}
		catch (IOException e) {
			throw new FireException( "Unable to load properties file: " + file, e );
		}
	}

	private void printStatus() {
		try {
			SnapshotIF snapshot = ProxoolFacade.getSnapshot( alias, true );
			int activeCount = snapshot.getActiveConnectionCount();
			int availableCount = snapshot.getAvailableConnectionCount();
			int maxCount = snapshot.getMaximumConnectionCount();
			System.out.println("Active: " +
					activeCount +
					"(active)" +

					"\tAvailable: " +
					availableCount +
					"(available) " +

					"Maximum: " +
					maxCount +
					"(max)"
			);
		}
		catch (ProxoolException pe) {
			pe.printStackTrace();
		}
	}
}
