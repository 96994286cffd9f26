package ixnolia.config;

import grapes.Grapes;
import grapes.pack.HTTP;
import grapes.tools.Server;

import java.util.Map;

public class BuildConfig extends Config{
	public static String ID = "1";
	public static String NAME = "ExampleCMS";
	public static String DESCRIPTION = "2020";
	public static String VERSION = "4.0";
	public static String RELEASE = "20201010";
	
	public static String CHECK_URL = "http://www.cmsvendor.example/cms/check!auth.gen";

	public BuildConfig(Map<String, Object> config) {
		logger.info(BuildConfig.getVersion());
		checkAuth(config);
	}
	
	private void checkAuth(Map<String, Object> config){
		boolean isCheck = (Boolean) config.get("check");
		if (!isCheck) return; // 取消检查
		
		if (!Grapes.isPing("http://www.cmsvendor.example/")) return;
		
		StringBuffer url = new StringBuffer(CHECK_URL);
		url.append("?id=").append(ID);
		url.append("&domain=").append(config.get("host"));
		url.append("&title=").append(Grapes.ascii(config.get("title")+""));
		url.append("&email=").append(config.get("email"));
		url.append("&company=").append(Grapes.ascii(config.get("company")+""));
		url.append("&remark=").append(Grapes.ascii(Server.getServerIP()));
		
		HTTP.get(url.toString());
	}
	
	public static String getVersion(){
		return new StringBuilder(String.valueOf(NAME)).append(" ").append(VERSION).append("(").append(RELEASE).append(")").toString();
	}
	
	public static void main(String[] args) {
		System.out.println(BuildConfig.getVersion());
	}
}
