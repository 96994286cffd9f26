package fire;

import grapes.Grapes;

/**
 * Bean locator: a name such as "cronDaoImpl" gives a new instance of
 * &lt;module&gt;.dao.impl.CronDaoImpl (services in &lt;module&gt;.service.impl). The module defaults to ixnolia.
 * Every call returns a new instance, since DAOs and services hold a per-request access.
 */
public class FireImpl {
	// 默认模块
	public static final String MODULE = "ixnolia";
	
	public static FireImpl getInstance() {
		return FireImplHolder.instance;
	}
	
	private static class FireImplHolder {
		private static FireImpl instance = new FireImpl();
	}
	
	private FireImpl() {
		
	}
	
	public static Object getServiceImpl(String name) {
		return getServiceImpl(MODULE, name);
	}
	
	public static Object getServiceImpl(String module, String name) {
		return newInstance(module + ".service.impl." + Grapes.capitalize(name));
	}
	
	public static Object getDaoImpl(String name) {
		return getDaoImpl(MODULE, name);
	}
	
	public static Object getDaoImpl(String module, String name) {
		return newInstance(module + ".dao.impl." + Grapes.capitalize(name));
	}
	
	private static Object newInstance(String className) {
		try {
			return Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new FireException("Unable to create: " + className, e);
		}
	}
	
}
