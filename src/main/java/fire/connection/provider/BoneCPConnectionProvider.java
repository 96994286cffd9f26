/*
 * configure builds a BoneCP configuration from the given properties and lets the fire.connection
 * URL, user and password override it when they are present. It then registers the named JDBC
 * driver, attaches an optional connection hook and creates the pool. getConnection borrows pooled
 * connections and aligns their read-only, isolation and auto-commit settings with the configured
 * values. close shuts the pool down and deregisters the driver, so getConnection needs configure
 * to have run and close not to have run.
 */
package fire.connection.provider;

import com.jolbox.bonecp.BoneCP;
import com.jolbox.bonecp.BoneCPConfig;
import com.jolbox.bonecp.hooks.ConnectionHook;

import fire.FireException;
import fire.connection.ConnectionProvider;
import fire.connection.FireConfig;

import grapes.Grapes;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A connection provider that uses a BoneCP for connection pooling.
 */
public class BoneCPConnectionProvider implements ConnectionProvider {

	private static Logger log = LoggerFactory.getLogger(BoneCPConnectionProvider.class);
	
	private String name;
	private String separator;
	private String tablePrefix;
	private boolean readOnly;// 只读
	private Integer isolation;// 隔离级别
	private boolean autoCommit;
	private boolean logSql;

	private Driver driver;
	private BoneCP pool;

	private BoneCPConfig config;
	
	public void configure(Properties props) throws FireException {
		try {

			// BoneCPConfig is first filled from the whole property set, and the explicit
			// fire.connection values below then take precedence over it.
			config = new BoneCPConfig(props);
			this.name = props.getProperty(FireConfig.CONNECTION_NAME_KEY);
			this.separator = props.getProperty(FireConfig.CONNECTION_SEPARATOR);
			this.tablePrefix = props.getProperty(FireConfig.CONNECTION_TABLE_PREFIX);
			
			String driver = props.getProperty(FireConfig.CONNECTION_DRIVER);
			String jdbcURL = props.getProperty(FireConfig.CONNECTION_URL);
			String user = props.getProperty(FireConfig.CONNECTION_USERNAME);
			String password = props.getProperty(FireConfig.CONNECTION_PASSWORD);
			
			if(Grapes.isNotEmpty(jdbcURL))config.setJdbcUrl(jdbcURL);
			if(Grapes.isNotEmpty(user))config.setUsername(user);
			if(Grapes.isNotEmpty(password))config.setPassword(password);

			this.readOnly = Grapes.isBoolean(props.getProperty(FireConfig.CONNECTION_READONLY), false);
			// Isolation is given TRANSACTION_REPEATABLE_READ as its default, read-only false, and
			// auto-commit and SQL logging true, each passed to Grapes as the fallback value.
			this.isolation = Grapes.isInteger(props.getProperty(FireConfig.CONNECTION_ISOLATION), Connection.TRANSACTION_REPEATABLE_READ);
			this.autoCommit = Grapes.isBoolean(props.getProperty(FireConfig.CONNECTION_AUTOCOMMIT),true);
			this.logSql = Grapes.isBoolean( props.getProperty(FireConfig.CONNECTION_LOGSQL),true);

			// The driver instance is kept so close() can deregister that same instance. If its
			// class is missing, configure fails without creating the pool.
			if (Grapes.isNotEmpty(driver)) {
				try {
					Driver jdbcDriverClass = (Driver)Class.forName( driver ).newInstance();
					DriverManager.registerDriver(jdbcDriverClass);
					this.driver = jdbcDriverClass;
				} catch (ClassNotFoundException e) {
					log.warn("Register driver fail: " + driver);
					throw new FireException("Register driver fail: " + driver, e);
				}
				
			}

			// The hook class named in the BoneCP configuration is created through Grapes.getBean.
			// It must implement ConnectionHook, or the cast fails and configure throws.
			if (Grapes.isNotEmpty(config.getConnectionHookClassName())) {
				Object hookObject = Grapes.getBean(config.getConnectionHookClassName());
				config.setConnectionHook( (ConnectionHook)hookObject );
			}

			pool = createPool(config);
			
		} catch (Exception e) {
			// Every failure, including a FireException from the driver step, is wrapped again
			// here, so callers always receive a FireException.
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

	public Connection getConnection() throws SQLException {
		Connection connection = pool.getConnection();
		boolean success = false;
		try {
			// Each setting is changed only when it differs, so a reused pooled connection that
			// already matches needs no setter calls.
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
			// If a setter throws, close hands the connection back before the exception propagates,
			// so a failed call does not hold on to it.
			if (!success) {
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

	public void close() throws FireException {

		// pool and driver are set to null afterwards, so a second close call does nothing.
		if (pool!=null) {
			pool.close();
			pool.shutdown();
			pool = null;
		}

		if (driver != null) {
			try {
				DriverManager.deregisterDriver(driver);
			} catch (SQLException e) {
				log.warn("Deregister drive fail: " + driver.getClass().getName(),e);
			} finally {
				driver = null;
			}
		}
		
	}

	protected BoneCPConfig getConfig() {
		return config;
	}

	protected BoneCP createPool(BoneCPConfig config) throws SQLException {
		return new BoneCP(config);
	}

}
