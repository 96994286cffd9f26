/*
 * Reads fire-config.xml from the resources once, in the singleton's constructor, and answers
 * lookups of the data source entries in it. Each /fire/props element is one data source, with a
 * name and a status attribute. Its child elements become name-to-text pairs, which getProperties
 * copies into a Properties object for a connection provider. When the file is absent, getListName
 * returns an empty list, getProps an empty map and getProperties null. The string constants are
 * the property keys that the providers read.
 */
package fire.connection;

import grapes.Grapes;
import grapes.pack.xml.XMLOperate;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FireConfig {
	private static Logger log = LoggerFactory.getLogger(FireConfig.class);
	
	// 配置文件
	public static final String CONFIG_FILE = "fire-config.xml";
	
	
	
	public static final String CONNECTION_NAME_KEY = "name";
	// 默认连接池
	public static final String CONNECTION_NAME_DEFAULT = "IxnoLia";
	public static final String CONNECTION_SEPARATOR = "fire.connection.separator";
	/**
	 * 表前缀
	 */
	public static final String CONNECTION_TABLE_PREFIX = "fire.connection.table.prefix";
	
	// connection
	public static final String CONNECTION_PROVIDER = "fire.connection.provider";
	public static final String CONNECTION_DRIVER = "fire.connection.driver";
	public static final String CONNECTION_URL = "fire.connection.url";
	public static final String CONNECTION_USERNAME = "fire.connection.username";
	public static final String CONNECTION_PASSWORD = "fire.connection.password";
	public static final String CONNECTION_READONLY = "fire.connection.readonly";
	public static final String CONNECTION_ISOLATION = "fire.connection.isolation";
	public static final String CONNECTION_AUTOCOMMIT = "fire.connection.autocommit";
	public static final String CONNECTION_LOGSQL = "fire.connection.logsql";
	
	public static FireConfig getInstance() {
		return FireConfigHolder.instance;
	}
	
	private static class FireConfigHolder {
		private static FireConfig instance = new FireConfig();
	}
	
	/**
	 * The field is static and set only by the constructor, so it stays null until getInstance has
	 * run once.
	 */
	private static XMLOperate xmlOperate = null;
	
	private FireConfig() {
		InputStream in = Grapes.getResourceStream(this,CONFIG_FILE);
		if(in == null) return;
		xmlOperate = new XMLOperate(in);
	}
	
	public XMLOperate getXmlOperate() {
		return xmlOperate;
	}
	
	public List<String> getListName(boolean status) {
		List<String> list = new ArrayList<String>();
		if(xmlOperate == null)
			return list;
		try {
			// Status is matched as the literal text "true" or "false", so an entry with any other
			// status value, or with none, is never listed.
			for(Element element : (List<Element>) xmlOperate.selectNodes("/fire/props[@status=\'"+status+"\']")) {
				String name = element.attributeValue(CONNECTION_NAME_KEY);
				if(Grapes.isNotEmpty(name))
					list.add(name);
			}
		} catch (Exception e) {
			log.error(e.getMessage());
			// null, not an empty list, tells callers that the query itself failed.
			return null;
		}
		return list;
	}
	
	public List<String> getListName() {
		return getListName(true);
	}
	
	public Map<String,String> getProps(String key) {
		Map<String,String> props = new HashMap<String,String>();
		try {
			if(xmlOperate == null)
				getInstance();
			if(xmlOperate == null)
				return props;
			key = Grapes.isEmpty(key) ? CONNECTION_NAME_DEFAULT : key;
			// Only entries whose status is "true" are read. For key "main", each child element of
			// the props element named "main" adds its name attribute as the key and its text as
			// the value.
			for(Element element : (List<Element>) xmlOperate.selectNodes("/fire/props[@name=\'"+key+"\' and @status=\'true\']/*")) {
				props.put(element.attributeValue("name"), element.getText());
			}
			// The name key is added only when at least one child was found, so an entry without
			// children counts as not configured and yields null.
			if(Grapes.isNotEmpty(props)) {
				props.put(CONNECTION_NAME_KEY, key);
				return props;
			}
			log.error("Config is not available: "+key);
			return null;
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		return null;
	}
	
	public Map<String,String> getProps() {
		return getProps(null);
	}
	
	public Properties getProperties(String key) {
		Map<String,String> map = getProps(key);
		if(Grapes.isEmpty(map)) return null;
		Properties prop = new Properties();
		prop.putAll(map);
		return prop;
	}
	
	public Properties getProperties() {
		return getProperties(null);
	}
	
}
