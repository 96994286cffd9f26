/*
 * Loads the main ixnolia XML configuration into one map, fills in defaults, and keeps it in the
 * cache inherited from Config so that later calls reuse it. The no-argument getMaps is the only
 * place the file is read; the two keyed overloads read from that map and turn a missing key into a
 * default string. After defaults are applied, the on/off flags are stored as Boolean values. Lines
 * of the form "name: value" under safe/header/type are parsed into a list of key/value maps under
 * "safe.header". The static constants supply both the version string and the fixed entries written
 * into each loaded map.
 */
package ixnolia.config;

import grapes.Dates;
import grapes.Grapes;
import grapes.Locales;
import grapes.cache.Cache;
import grapes.pack.xml.XMLConvert;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * <p>
 * 操作配置文件类
 * </p>
 */
public class IxnoLiaConfig extends Config {
	/**
	 * Public and not final, and resolved again on each uncached load, so assigning it before the
	 * first load changes which file is read.
	 */
	public static String CONFIG_FILE = "ixnolia-config.xml";
	
	/**
	 * Key under which the parsed map is stored in and looked up from the shared cache.
	 */
	private String cacheKey = Cache.getKey("ixnolia", "config");
	
	/**
	 * Auth key used when the config sets none: random for each start, so it cannot be known.
	 */
	private String authkey = Grapes.uuid();
	
	public static String CHARSET = Grapes.CHARSET;
	
	public static String POWERED_BY = "Powered-by";
	public static String URL = "www.vendor.example";
	public static String COPYRIGHT = " © vendor.example All rights reserved";
	/**
	 * Built once during class initialisation from CHARSET, so changing CHARSET later does not
	 * change this value.
	 */
	public static String COPYRIGHT_TYPE = "text/plain;charset="+CHARSET;
	
	public static String NAME = "IxnoLiaSDF";
	public static String DESCRIPTION = "2014";
	public static String VERSION = "4.0";
	public static String RELEASE = "20201010";
	
	/**
	 * Holder idiom: the instance is created on the first getInstance call, and JVM class
	 * initialisation creates it only once even under concurrent calls.
	 */
	private static class IxnoLiaConfigHolder {  
        private static IxnoLiaConfig instance = new IxnoLiaConfig();  
    }  
	
	public static IxnoLiaConfig getInstance(){  
        return IxnoLiaConfigHolder.instance;  
    }
	private IxnoLiaConfig(){
		logger.info(getVersion());
	}
	
	/**
	 * 取得配置信息
	 * @param key KEY
	 * @return Object
	 */
	public String getMaps(String key){
		// With "" as the fallback, a missing key gives an empty string rather than null.
		return getMaps(key,"");
	}	
	/**
	 * 取得配置信息
	 * @param key KEY
	 * @param defaultValue 默认值
	 * @return Object
	 */
	public String getMaps(String key,String defaultValue){
		// The entry's toString is returned, so Boolean flags come back as "true" or "false" and
		// the safe.header list comes back in its list string form.
		Object value = getMaps().get(key);
		if(value!=null) return value.toString();
		return defaultValue;
	}
	/**
	 * 取得所有配置信息
	 * @return Map<String,Object>
	 */
	@SuppressWarnings("unchecked")
	public Map<String,Object> getMaps(){
		//缓存取得
		Map<String,Object> cached = (Map<String, Object>) cache.getData(cacheKey);
		// A cache hit skips the file entirely, so edits to the file are not seen while the cached
		// map remains.
		if(cached!=null) return cached;
		
		Map<String,Object> data = new HashMap<String,Object>();
		try {			
			//判断文件是否存在
			File file = Grapes.getResourceFile(CONFIG_FILE);
			// With no file, an empty map is returned without being cached, so each later call
			// looks for the file again.
			if(file==null) return data;
			//最后修改时间
			setLastTime(file.lastModified());
			
			XMLConvert xml = new XMLConvert(file);
			// The nodes under the ixnolia root are converted to a map; a null result is replaced
			// with an empty map so the defaults below still apply.
			data = (Map<String, Object>) xml.getMap("/ixnolia");
			if(data==null) data = new HashMap<String,Object>();
			// These five entries overwrite any values the file sets under the same names.
			data.put("name", NAME);
			data.put("description", DESCRIPTION);
			data.put("url", URL);
			data.put("version", VERSION);
			data.put("release", RELEASE);
			//默认项目标题
			if(Grapes.isEmpty((String)data.get("title"))) data.put("title",getVersion());
			//默认时区
			if(Grapes.isEmpty((String)data.get("timezoneid"))) data.put("timezoneid",Dates.getDefaultTimezoneid());
			//默认语言
			if(Grapes.isEmpty((String)data.get("locale"))) data.put("locale",Locales.getDefault().toString());
			//默认编码
			if(Grapes.isEmpty((String)data.get("charset"))) data.put("charset","UTF-8");
			//远程URL
			if(Grapes.isEmpty((String)data.get("dynamie.url"))) data.put("dynamie.url","");
			//远程URL
			if(Grapes.isEmpty((String)data.get("statie.url"))) data.put("statie.url","");
			//默认URI
			if(Grapes.isEmpty((String)data.get("statie.uri"))) data.put("statie.uri","statie/");
			//本地发布目录
			if(Grapes.isEmpty((String)data.get("publish.lrl"))) data.put("publish.lrl","");
			//远程发布URL
			if(Grapes.isEmpty((String)data.get("publish.url"))) data.put("publish.url","");
			//默认发布URI
			if(Grapes.isEmpty((String)data.get("publish.uri"))) data.put("publish.uri","publish/www/");
			//默认发布默认页
			if(Grapes.isEmpty((String)data.get("publish.index"))) data.put("publish.index","index.html");
			//远程上传URL
			if(Grapes.isEmpty((String)data.get("upload.url"))) data.put("upload.url","");
			//默认上传URI
			if(Grapes.isEmpty((String)data.get("upload.uri"))) data.put("upload.uri","temp/upload/");
			//默认上传大小
			if(Grapes.isEmpty((String)data.get("upload.size"))) data.put("upload.size","1M");
			//默认下载URI
			if(Grapes.isEmpty((String)data.get("download.uri"))) data.put("download.uri","temp/download/");
			//默认Safe-authKey（未配置时每次启动随机生成）
			if(Grapes.isEmpty((String)data.get("safe.authkey"))) data.put("safe.authkey",authkey);
			//默认MOBILE
			if(Grapes.isEmpty((String)data.get("mobile"))) data.put("mobile","false");
			//默认IECACHE
			if(Grapes.isEmpty((String)data.get("iecache"))) data.put("iecache","true");
			//默认check
			if(Grapes.isEmpty((String)data.get("check"))) data.put("check","true");
			//默认上传
			if(Grapes.isEmpty((String)data.get("upload@status"))) data.put("upload@status","false");
			//默认下载
			if(Grapes.isEmpty((String)data.get("download@status"))) data.put("download@status","true");
			//默认邮件
			if(Grapes.isEmpty((String)data.get("mail@status"))) data.put("mail@status","false");
			//默认短信
			if(Grapes.isEmpty((String)data.get("sms@status"))) data.put("sms@status","false");
			//短信批量
			if(Grapes.isEmpty((String)data.get("sms.mobile@batch"))) data.put("sms.mobile@batch","false");
			//多手机连接符号
			if(Grapes.isEmpty((String)data.get("sms.mobile.gap"))) data.put("sms.mobile.gap",";");
			//SMTP邮件显示
			if(Grapes.isEmpty((String)data.get("mail.smtp.format"))) data.put("mail.smtp.format","html");
			//SMTP邮件发送签名
			if(Grapes.isEmpty((String)data.get("mail.smtp.sign"))) data.put("mail.smtp.sign","IxnoLia-让Java(Web)软件开发变得更敏捷! " + URL);
			//短信发送签名
			if(Grapes.isEmpty((String)data.get("sms.sign"))) data.put("sms.sign","【"+NAME+"】");
			
			// Once defaults are in place, each flag string is replaced by a Boolean, with the
			// second argument as the fallback; for example, an absent "mobile" became "false"
			// above and is stored here as Boolean false.
			data.put("mobile",Grapes.isBoolean((String)data.get("mobile"),false));
			data.put("iecache",Grapes.isBoolean((String)data.get("iecache"),true));
			data.put("check",Grapes.isBoolean((String)data.get("check"),true));
			data.put("upload@status",Grapes.isBoolean((String)data.get("upload@status"),false));
			data.put("download@status",Grapes.isBoolean((String)data.get("download@status"),true));
			data.put("mail@status",Grapes.isBoolean((String)data.get("mail@status"),false));
			data.put("sms@status",Grapes.isBoolean((String)data.get("sms@status"),false));
			data.put("sms.mobile@batch",Grapes.isBoolean((String)data.get("sms.mobile@batch"),false));
		
			//认证头信息
			data.remove("safe.header.type");
			// Any flat "safe.header.type" value was removed above; the header lines are read here
			// directly from the XML instead.
			List<Element> list = (List<Element>) xml.getXmlOperate().selectNodes("/ixnolia/safe/header/type");
			List<Map<String,Object>> dataHeader = new ArrayList<Map<String,Object>>();
			for(Element element:list){
				String text = element.getText();
				// Texts with no colon, or with a colon as the first character, are skipped because
				// indexOf returns -1 or 0.
				if(Grapes.isEmpty(text) || text.indexOf(':')<=0) continue;
				
				String key = text.substring(0,text.indexOf(':'));
				// Only the first colon splits the text, so "X-Test: a:b" gives key "X-Test" and
				// value "a:b" after trimming.
				String value = text.substring(text.indexOf(':')+1);
				if(Grapes.isEmpty(key)) continue;
				key = key.trim();value=Grapes.isNotEmpty(value)?value.trim():value;
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("key", key);map.put("value", value);
				dataHeader.add(map);
			}
			// The list is stored even when no header line qualified, so callers get an empty list
			// rather than a missing entry.
			if(dataHeader!=null) data.put("safe.header", dataHeader);
			
			//保存到缓存中
			cache.addData(cacheKey, data);
		} catch (Exception e) {
			// On an exception only the message is logged, and the map built so far is returned
			// without being cached.
			logger.error(e.getMessage());			
		}
		return data;
	}
	
	/**
	 * 可视化当前版本
	 * @return
	 */
	public static String getVersion(){
		// With the current constants this gives "IxnoLiaSDF 4.0(20201010)", also used as the
		// default title.
		return NAME+" "+VERSION+"("+RELEASE+")";
	}
	public static void main(String[] args) {
		System.out.println(getVersion());
	}
}
