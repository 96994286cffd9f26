/*
 * Keeps one connection provider per data source name in a static concurrent map and hands out
 * FireAccess objects built on those providers. The singleton's constructor eagerly loads every
 * name that FireConfig lists with status true. getAccess loads any other name the first time it is
 * asked for and caches it, and shutdown closes every cached provider. A provider is made by
 * instantiating the class named under FireConfig.CONNECTION_PROVIDER and passing the data source's
 * properties to its configure method.
 */
package fire;

import fire.connection.ConnectionProvider;
import fire.connection.FireConfig;

import grapes.Grapes;

import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FireBuild {
	private static Logger log = LoggerFactory.getLogger(FireBuild.class);
	
	private static FireConfig fireConfig = FireConfig.getInstance();
	private static Map<String,ConnectionProvider> providers;
	
	public static FireBuild getInstance() {
		return FireBuildHolder.instance;
	}
	
	private static class FireBuildHolder {
		private static FireBuild instance = new FireBuild();
	}
	
	private FireBuild() {
		log.info(FireAccess.getVersion());
		// loadProvider logs and skips a name it cannot load. Any exception thrown inside the loop
		// ends it here, and the names not yet reached are left for getAccess to load on demand.
		try {
			if(providers == null)
				providers = new ConcurrentHashMap<String,ConnectionProvider>();
			for(String key : fireConfig.getListName()) {
				ConnectionProvider p = providers.get(key);
				if (p == null){
					p = loadProvider(key);
					if (p == null) {
						log.info("Unable to loading datasource: " + key);
						continue;
					}
					providers.put(key, p);
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
	}
	
	private ConnectionProvider loadProvider(String key) {
		// A null result means FireConfig found no config file, or no enabled entry of that name
		// with at least one property.
		Properties props = fireConfig.getProperties(key);
		if(props == null){
			log.error("Datasource config is null: " + key);
			return null;
		}

		log.info("Loading datasource: " + key);
		if (props.getProperty(FireConfig.CONNECTION_PROVIDER) == null) {
			log.error("Connection provider is null: "+FireConfig.CONNECTION_PROVIDER);
			return null;
		}
		try {
			ConnectionProvider provider = (ConnectionProvider) Grapes.getBean(props.getProperty(FireConfig.CONNECTION_PROVIDER));
			provider.configure(props);
			return provider;
		} catch (Exception e) {
			log.error("Unable to loading connection provider: " + props.getProperty(FireConfig.CONNECTION_PROVIDER),e);
			return null;
		}
	}
	
	public Map<String,ConnectionProvider> getProviderMap() {
		return providers;
	}
	
	public FireAccess getAccess(String key) {
		// A null or empty key selects the default data source name.
		key = Grapes.isEmpty(key) ? FireConfig.CONNECTION_NAME_DEFAULT : key;
		ConnectionProvider provider = providers.get(key);
		if(provider == null) {
			provider = loadProvider(key);
			if (provider == null) {
				log.info("Unable to loading datasource: " + key);
				return null;
			}
			// When two threads load it at once, the first one cached is kept and the other closed.
			ConnectionProvider p = providers.putIfAbsent(key, provider);
			if (p != null) {
				provider.close();
				provider = p;
			}
		}
		// The provider is shared, but each call gets a new FireAccess; an SQLException while
		// building it is logged and returned as null.
		try {
			return new FireAccess(provider);
		} catch (SQLException e) {
			log.error(e.getMessage(),e);
			return null;
		}
	}
	
	public FireAccess getAccess() {
		return getAccess(null);
	}
	
	public void shutdown() {
		try {
			if (providers == null) return;
			for (String key : providers.keySet()) {
				ConnectionProvider provider = providers.get(key);
				if(provider == null) continue;
				provider.close();
				log.info("Unloading datasource: " + provider.getName());
				provider = null;
			}
		}
        catch (Exception e) {
        	log.error(e.getMessage(),e);
        }
	}
	
}
