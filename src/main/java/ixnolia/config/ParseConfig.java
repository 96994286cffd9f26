/*
 * Reads template-parsing settings from ixnolia-parse.xml: flat properties, provider or tool
 * objects for a category, and rewrite rules. getProps adds two path entries derived from
 * ActionConfig's "ixnolia.result.uri", and getProperties copies that map into a Properties object,
 * which getMaps passes to each ParseProvider's configure. The constructor fetches the ActionConfig
 * singleton, so creating this instance also creates that one. getProps and getRewrite cache their
 * results under their own keys.
 */
package ixnolia.config;

import grapes.Grapes;
import grapes.cache.Cache;
import grapes.pack.xml.XMLConvert;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import ixnolia.parse.ParseProvider;

import org.dom4j.Element;

/**
 * <p>解析配置类</p>
 * <p>JSTL模板解析配置类</p>
 */
public class ParseConfig extends Config{
	/**功能配置文件*/
	public static final String CONFIG_FILE = "ixnolia-parse.xml";
	
	public static final String TEMPLATE_IMPORT = "jstl.template.import";
	
	public static final String RESULT_PATH = "resource.result.path";
	public static final String LOADER_PATH = "resource.loader.path";
	
	private ActionConfig actionConfig;	
	/**
	 * Computed once, when the singleton is created.
	 */
	private String resourcePath = Grapes.getResourcePath(this);
	
	private static class ParseConfigHolder {  
        private static ParseConfig instance = new ParseConfig();  
    }  	
	public static ParseConfig getInstance(){  
        return ParseConfigHolder.instance;  
    }
	private ParseConfig(){
		actionConfig = ActionConfig.getInstance();
	}
		
	@SuppressWarnings("unchecked")
	public Map<String,String> getProps() {		
		String key = Cache.getKey("ixnolia", "parse","props");
		//缓存取得
		Map<String,String> cached = (Map<String, String>) cache.getData(key);
		if(cached!=null) return cached;
		
		Map<String,String> data = new HashMap<String,String>();
		try{
			//判断文件是否存在
			File file = Grapes.getResourceFile(CONFIG_FILE);
			if(file==null) return data;
			//最后修改时间
			setLastTime(file.lastModified());
			XMLConvert xml = new XMLConvert(file);
			List<Element> list = (List<Element>) xml.getXmlOperate().selectNodes("/ixnolia/props[@name='parse']/prop");
			for(Element element:list){
				String k = element.attributeValue("name");
				// Elements without a name are skipped; the text is kept untrimmed, and a repeated
				// name keeps the last value.
				if(Grapes.isNotEmpty(k)) data.put(k,element.getText());
			}			
		}catch (Exception e) {
			logger.error(e.getMessage());			
		}
		//初始化
		data.put("resource.result.path", actionConfig.getProps("ixnolia.result.uri"));
		data.put("resource.loader.path", this.resourcePath+"../../"+actionConfig.getProps("ixnolia.result.uri"));
		//保存到缓存中
		cache.addData(key, data);		
		return data;
	}
	
	/**
	 * 取得properties
	 * @return Properties
	 */
	public Properties getProperties(){
		Properties properties = new Properties();
		properties.putAll(getProps());
		return properties;
	}
	
	/**
	 * 取得所有数据
	 * @param category 分类
	 * @return Map<String,Object>
	 */
	@SuppressWarnings("unchecked")
	public Map<String,Object> getMaps(String category) {		
		// An empty category gives null, not an empty map.
		if(Grapes.isEmpty(category)) return null;
		String key = Cache.getKey("ixnolia", "parse",category);
		//缓存取得
		Map<String,Object> cached = (Map<String, Object>) cache.getData(key);
		if(cached!=null) return cached;
		
		Map<String,Object> data = new HashMap<String,Object>();
		try{
			//判断文件是否存在
			File file = Grapes.getResourceFile(CONFIG_FILE);
			if(file==null) return data;
			//最后修改时间
			setLastTime(file.lastModified());
			XMLConvert xml = new XMLConvert(file);
			// The category becomes the element name in the selection path.
			List<Element> list = (List<Element>) xml.getXmlOperate().selectNodes("/ixnolia/parse/"+category);
			for(Element element:list){
				String k = element.attributeValue("name");
				String v = element.getText();
				// Entries missing a name attribute or text are skipped.
				if(k==null || v==null) continue;
				
				// Only the categories "type" and "tool", in any letter case, add entries; other
				// categories give an empty map. The result is returned without being added to the
				// cache here.
				if("type".equalsIgnoreCase(category)){
					ParseProvider provider = null;
					try{
						provider = (ParseProvider)Grapes.getBean(v);
						// Each provider receives the current properties; after the first call,
						// getProps returns its cached map.
						provider.configure(getProperties());
						data.put(k,provider);
						logger.info("Init template parse provider: "+k);
					}catch(Exception e){
						logger.error("Unable to init template parse provider: "+k);
					}
				}else if("tool".equalsIgnoreCase(category)){
					Object provider = null;
					try{
						provider = Grapes.getBean(v);
						data.put(k,provider);
						logger.info("Init template tool: "+k);
					}catch(Exception e){
						logger.warn("Unable to init template tool: "+k);
					}
				}
			}	
		}catch (Exception e) {
			// A failure outside the per-entry handling returns null, unlike the empty map returned
			// for a missing file.
			logger.error(e.getMessage());
			return null;			
		}
		return data;
	}
	
	/**
	 * 取得模板重写配置
	 * @return List<Map<String,String>>
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String,String>> getRewrite(){		
		String key = Cache.getKey("ixnolia", "parse","rewrite");
		//缓存取得
		List<Map<String,String>> cached = (List<Map<String, String>>) cache.getData(key);
		if(cached!=null) return cached;
		
		List<Map<String,String>> data = new ArrayList<Map<String,String>>();
		try{
			//判断文件是否存在
			File file = Grapes.getResourceFile(CONFIG_FILE);
			if(file==null) return data;
			//最后修改时间
			setLastTime(file.lastModified());
			XMLConvert xml = new XMLConvert(file);
			List<Element> list = (List<Element>) xml.getXmlOperate().selectNodes("/ixnolia/rewrite/rule");
			for(Element element:list){
				String text = element.getTextTrim();
				if(Grapes.isEmpty(text)) continue;
				// The trimmed text is split on single spaces and needs exactly two parts: "^/a$
				// /b.jsp" gives rule "^/a$" and target "/b.jsp", while a double space yields three
				// parts and the rule is skipped.
				String[] strings = text.split(" ");
				if(strings==null || strings.length!=2)continue;
				Map<String,String> map = new HashMap<String,String>();
				map.put("rule", strings[0]);map.put("to", strings[1]);
				data.add(map);
			}
			//保存到缓存中
			cache.addData(key, data);		
		}catch (Exception e) {
			logger.error(e.getMessage());
			// As in getMaps, a failure returns null, and nothing is cached for that call.
			return null;
		}
		return data;
	}	
}
