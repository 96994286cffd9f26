/*
 * Loads the Quartz scheduling properties from the ixnolia-quartz.xml resource into a name-to-value
 * map, fills in defaults for missing entries, and keeps the result in the inherited cache under
 * one key. A single lazily created instance serves every caller, and getProps(name) reads through
 * the map form. Writing goes the other way. setConfig(map) renders the four properties as XML text
 * and passes it to setConfig(String), which hands the file name, cache key and text to the
 * inherited update; on success the given map is put in the cache.
 */
package ixnolia.config;

import grapes.Grapes;
import grapes.cache.Cache;
import grapes.pack.xml.XMLConvert;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class QuartzConfig extends Config 
{
	/**
	 * One fixed key for the whole property map, so every getProps call and both setConfig variants
	 * read and replace the same cache entry.
	 */
	private String CACHE_KEY = Cache.getKey("ixnolia","quartz","props");
	
	/**
	 * The nested holder class is only loaded on the first call, so the instance is created lazily
	 * and the JVM's class initialisation makes that creation happen once.
	 */
	public static QuartzConfig getInstance()
	{
		return QuartzConfigHolder.INSTANCE;
	}
	
	private static class QuartzConfigHolder
	{
		private static QuartzConfig INSTANCE = new QuartzConfig();
	}
	
	private QuartzConfig()
	{
		
	}
	
	private static String FILE_NAME = "ixnolia-quartz.xml";
	public final String QUARTZ_LOG = "ixnolia.quartz.log";
	public final String QUARTZ_SOURCE = "ixnolia.quartz.source";
	public final String QUARTZ_SCANNING = "ixnolia.quartz.scanning";
	public final String QUARTZ_EXPRESSION = "ixnolia.quartz.expression";
	
	/**
	 * 获取单个配置属性
	 * 
	 * @param name 配置名称
	 * @return
	 */
	public String getProps(String name)
	{		
		return (String) getProps().get(name);
	}	
	
	/**
	 * 获取系统配置
	 * 
	 * @return
	 */
	public Map<String,String> getProps()
	{
		// A cached map is returned as is, so later edits to the file are not seen until a
		// setConfig call replaces the entry.
		Map<String,String> data = (Map<String,String>) cache.getData(CACHE_KEY);
		if ( data != null ) return data;
		
		data = new HashMap<String,String>();
		
		try ( InputStream is = Grapes.getResourceStream(this,FILE_NAME) )
		{
			// With no resource stream, the empty map is returned before defaults are applied and
			// nothing is cached, so the next call looks for the file again.
			if ( is == null ) return data;
			
			XMLConvert convert = new XMLConvert(is);
			List<Element> list = convert.getXmlOperate().selectNodes("/ixnolia/props[@name='quartz']/prop");
			for ( Element v : list )
			{
				// Each prop is keyed by its name attribute, and a repeated name overwrites the
				// earlier value.
				data.put(v.attributeValue("name"),v.getText());
			}
		} 
		catch (Exception e) 
		{
			logger.error(e.getMessage());
		}
		
		// An empty result gets all four defaults. Otherwise each key whose value Grapes.isEmpty
		// rejects is filled on its own, so a file that sets only the expression still ends up with
		// the log flag "true" and the scanner "ixnolia.quartz.JobScan".
		if ( Grapes.isEmpty(data) ) 
		{
			data.put(QUARTZ_LOG,"true");
			data.put(QUARTZ_SOURCE,"");
			data.put(QUARTZ_SCANNING,"ixnolia.quartz.JobScan");
			data.put(QUARTZ_EXPRESSION,"0 * * * * ?");
		}
		else
		{
			//默认设置缺失项的默认值
			if( Grapes.isEmpty(data.get(QUARTZ_LOG)) )
			{
				data.put(QUARTZ_LOG,"true");
			}
			if( Grapes.isEmpty(data.get(QUARTZ_SOURCE)) )
			{
				data.put(QUARTZ_SOURCE,"");
			}
			if( Grapes.isEmpty(data.get(QUARTZ_SCANNING)) )
			{
				data.put(QUARTZ_SCANNING,"ixnolia.quartz.JobScan");
			}
			if( Grapes.isEmpty(data.get(QUARTZ_EXPRESSION)) )
			{
				data.put(QUARTZ_EXPRESSION,"0 * * * * ?");
			}
		}
		
		cache.addData(CACHE_KEY, data);
		return data;
	}
	
	/**
	 * 设置XML定时服务配置文件
	 * 
	 * @param configfile
	 * @return
	 */
	public synchronized boolean setConfig(String configfile)
	{
		return super.update(FILE_NAME,CACHE_KEY,configfile);
	}
	
	/**
	 * 
	 * 添加系统配置
	 * 
	 * @param map 节点项
	 * @return
	 */
	public boolean setConfig(Map<String,String> map)
	{
		StringBuffer sb = new StringBuffer(); 
		sb.append("<?xml version=\"1.0\" encoding=\"" + ixnolia.config.IxnoLiaConfig.CHARSET + "\"?>\r\n");
		sb.append("<ixnolia version=\"" + ixnolia.config.IxnoLiaConfig.VERSION + "\">\r\n");
		sb.append("	<!-- 定时初始化 -->\r\n");
		sb.append("	<props name=\"quartz\">\r\n");
		sb.append("		<!-- 运行信息记录到日志(日志级别：DEBUG) -->\r\n");
		sb.append("		<prop name=\"ixnolia.quartz.log\">" + map.get(QUARTZ_LOG) + "</prop>\r\n");
		sb.append("		<prop name=\"ixnolia.quartz.source\">" + map.get(QUARTZ_SOURCE) + "</prop>\r\n");
		sb.append("		<prop name=\"ixnolia.quartz.scanning\">" +  map.get(QUARTZ_SCANNING) + "</prop>\r\n");
		sb.append("		<prop name=\"ixnolia.quartz.expression\">" +  map.get(QUARTZ_EXPRESSION) + "</prop>\r\n");
		sb.append("	</props>\r\n");
		sb.append("</ixnolia>");
		
		// The map's values are written unescaped into the element text, and a missing key is
		// rendered as "null" by the string concatenation.
		boolean success = setConfig(sb.toString());
		if (success) cache.addData(CACHE_KEY,map);
		
		return success; 
	}
}
