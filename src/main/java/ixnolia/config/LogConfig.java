/*
 * Reads and writes operation-log rules from XML resources, turning each rule into a LogBean keyed
 * by type or by type and method, and caching the map for each file. getMaps reads a file;
 * setConfig with a map writes the beans as XML, passes the text to the string overload, which
 * hands file name and cache key to Config.update, and on success caches the given map. All three
 * methods pick the file and cache key from the project by the same rule, which must stay identical
 * so that reads and writes use the same file and key.
 */
package ixnolia.config;

import grapes.Grapes;
import grapes.cache.Cache;
import grapes.pack.xml.XMLConvert;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.config.bean.LogBean;

import org.dom4j.Element;

/**
 * <p>操作日志配置</p>
 * <p>App-Log及Jspgen-Log配置操作</p>
 */
public class LogConfig extends Config{
	/**操作日志文件*/
	private static String appLogFile = "app-log.xml";
	private static String ixnoliaLogFile = "ixnolia-log.xml";
	
	/**
	 * Joins type and method into a map key: type "user" and method "save" give "user.save".
	 */
	public static String SEPARATOR = ".";
	
	private static class LogConfigHolder {  
        private static LogConfig instance = new LogConfig();  
    }  	
	public static LogConfig getInstance(){  
        return LogConfigHolder.instance;  
    }
	
	private LogConfig(){}
	
	/**
	 * An empty project selects category "ixnolia"; otherwise category "app" and name
	 * project+"app-log.xml", e.g. "shop" gives "shopapp-log.xml".
	 */
	@SuppressWarnings("unchecked")
	public Map<String,LogBean> getMaps(String project) {	
		String category="ixnolia";
		String name = ixnoliaLogFile;
		if(Grapes.isNotEmpty(project)){
			category="app";
			name = project+appLogFile;
		}
		
		// The key contains both category and file name, so each project's rules are cached
		// separately.
		String key = Cache.getKey(category, "log", name);
		//缓存取得
		Map<String,LogBean> cached = (Map<String, LogBean>) cache.getData(key);
		if(cached!=null) return cached;
		
		Map<String,LogBean> data = new HashMap<String,LogBean>();
		//判断文件是否存在
		try (InputStream in = Grapes.getResourceStream(this, name)) {
			// A missing resource gives an empty map that is not cached.
			if(in==null) return data;			
			
			XMLConvert xml = new XMLConvert(in);
			// 根元素为setConfig写入的ixnolia或原有的jspgen
			List<Element> list = (List<Element>) xml.getXmlOperate().selectNodes("/*/props[@name='log']/*");
			for(Element element:list){
				LogBean logBean = new LogBean();
				logBean.setMethod(element.attributeValue("method"));
				logBean.setOperation(element.attributeValue("operation"));
				logBean.setType(element.attributeValue("type"));
				
				// Rules missing a type or a method are dropped.
				if(Grapes.isEmpty(logBean.getType())) continue;
				if(Grapes.isEmpty(logBean.getMethod())) continue;
				
				// Method "*" stores the rule under the bare type; a later rule with the same key
				// replaces an earlier one.
				if("*".equals(logBean.getMethod())){
					data.put(logBean.getType(),logBean);
				}else{
					data.put(logBean.getType()+SEPARATOR+logBean.getMethod(),logBean);
				}
			}
			cache.addData(key, data);
		} catch (Exception e) {
			logger.error(e.getMessage());			
		}
		return data;		
	}
	
	/**
	 * Synchronized so that concurrent writes through the singleton happen one after another.
	 */
	public synchronized boolean setConfig(String project,String xml){
		String category="ixnolia";
		String name = ixnoliaLogFile;
		if(Grapes.isNotEmpty(project)){
			category="app";
			name = project+appLogFile;
		}
		// Must match the key built in getMaps so that update works on the entry readers use.
		String key = Cache.getKey(category, "log", name);
		
		return super.update(name, key, xml);
	}
	
	/**
	 * 保存日志配置
	 * @param project 项目名
	 * @param maps 日志配置
	 * @return boolean
	 */
	public boolean setConfig(String project,Map<String,LogBean> maps){
		String category="ixnolia";
		String name = ixnoliaLogFile;
		if(Grapes.isNotEmpty(project)){
			category="app";
			name = project+appLogFile;
		}
		String key = Cache.getKey(category, "log", name);		
		
		// Only the beans' fields are written, not the map keys; on the next read the keys are
		// rebuilt from type and method.
		StringBuffer data = new StringBuffer("<?xml version=\"1.0\" encoding=\""+IxnoLiaConfig.CHARSET+"\"?>\r\n");
		data.append("<ixnolia version=\""+IxnoLiaConfig.VERSION+"\">\r\n");
		data.append("\t<!-- 操作日志设置 -->\r\n");
		data.append("\t<props name=\"log\">\r\n");
		for(String k:maps.keySet()){
			LogBean logBean = maps.get(k);
			data.append("\t\t<prop operation=\""+Grapes.unhtml(logBean.getOperation())+"\" method=\""+Grapes.unhtml(logBean.getMethod())+"\" type=\""+Grapes.unhtml(logBean.getType())+"\" />\r\n");
		}
		data.append("\t</props>\r\n");
		data.append("</ixnolia>");
		
		// The write goes through the synchronized string overload; only on success is the caller's
		// map cached, so no re-read is needed.
		boolean status = setConfig(project, data.toString());
		if(status){
			//缓存
			cache.addData(key, maps);
		}
		return status;
	}	
}
