/*
 * Reads publish points from ixnolia-psn.xml into Psn objects keyed by id and caches the map under
 * one key; setConfig with a map writes them back as XML through Config.update and, on success,
 * caches the given map. Id and name come from attributes; url and path come from child elements.
 */
package ixnolia.config;

import grapes.Grapes;
import grapes.cache.Cache;
import grapes.pack.xml.XMLConvert;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.config.bean.Psn;

import org.dom4j.Element;

/**
 * <p>操作配置</p>
 */
public class PsnConfig extends Config{
	/**发布点配置文件*/
	private static String psnFile = "ixnolia-psn.xml";
	
	private String cacheKey = Cache.getKey("ixnolia", "psn");
	
	private static class PsnConfigHolder {  
        private static PsnConfig instance = new PsnConfig();  
    }  	
	public static PsnConfig getInstance(){  
        return PsnConfigHolder.instance;  
    }
	
	private PsnConfig(){}	
	
	@SuppressWarnings("unchecked")
	public Map<String,Psn> getMaps() {
		//缓存取得
		Map<String,Psn> cached = (Map<String, Psn>) cache.getData(cacheKey);
		if(cached!=null) return cached;
		
		Map<String,Psn> data = new HashMap<String,Psn>();
		//判断文件是否存在
		try (InputStream in = Grapes.getResourceStream(this, psnFile)) {
			// A missing resource gives an empty map that is not cached.
			if(in==null) return data;			
			
			XMLConvert xml = new XMLConvert(in);
			List<Element> list = (List<Element>) xml.getXmlOperate().selectNodes("/ixnolia/publish/sn");
			for(Element element:list){
				Psn psn = new Psn();
				psn.setId(element.attributeValue("id"));
				psn.setName(element.attributeValue("name"));
				psn.setUrl(element.elementText("url"));				
				psn.setPath(element.elementText("path"));				
				
				// Entries without an id are dropped; a repeated id keeps the last entry.
				if(Grapes.isEmpty(psn.getId())) continue;
				data.put(psn.getId(),psn);
			}
			cache.addData(cacheKey, data);
		} catch (Exception e) {
			logger.error(e.getMessage());			
		}
		return data;		
	}

	/**
	 * Synchronized so that concurrent writes through the singleton happen one after another.
	 */
	public synchronized boolean setConfig(String xml){					
		return super.update(psnFile, cacheKey, xml);
	}
	
	/**
	 * 保存发布点配置
	 * @param maps 发布点列表
	 * @return boolean
	 */
	public boolean setConfig(Map<String,Psn> maps){
		StringBuffer data = new StringBuffer("<?xml version=\"1.0\" encoding=\""+IxnoLiaConfig.CHARSET+"\"?>\r\n");
		data.append("<ixnolia version=\""+IxnoLiaConfig.VERSION+"\">\r\n");
		data.append("\t<!-- 发布点设置 -->\r\n");
		data.append("\t<publish>\r\n");
		// Counts entries written so far, so the explanatory XML comments appear only inside the
		// first sn element.
		int i = 0;
		for(Object k:maps.keySet()){
			Psn psn = maps.get(k);
			data.append("\t\t<sn id=\""+Grapes.unhtml(psn.getId())+"\" name=\""+Grapes.unhtml(psn.getName())+"\">\r\n");
			if(i==0){
				data.append("\t\t\t<!-- 客户端调用地址(域名) -->\r\n");
			}
			data.append("\t\t\t<url>"+Grapes.unhtml(psn.getUrl())+"</url>\r\n");
			if(i==0){
				data.append("\t\t\t<!-- 服务端保存目录(为空则为项目根目录下) -->\r\n");
			}
			data.append("\t\t\t<path>"+Grapes.unhtml(psn.getPath())+"</path>\r\n");
			data.append("\t\t</sn>\r\n");
			i++;
		}
		data.append("\t</publish>\r\n");
		data.append("</ixnolia>");
		
		// On success the caller's map is cached as is, so getMaps returns it without reading the
		// file again.
		boolean status = setConfig(data.toString());
		if(status){
			//缓存
			cache.addData(cacheKey, maps);
		}
		return status;
	}	
}
