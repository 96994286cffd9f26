/*
 * Drives static generation of the site's home page in two requests. indexdo prepares an HtmlConfig
 * with a one-entry ID list and a build URL that carries size, time, user and, when given, isflag
 * as query parameters, then renders the "html" view with two script snippets for the page. That
 * build URL reaches indexbuild, which rebuilds an HtmlConfig from those same parameters, resolves
 * the index template, path and URL through CMSCommon, and hands everything to HtmlBuild. When
 * isflag is set, indexbuild streams a progress script to the response that calls htmlLoading on
 * the parent window.
 */
package cms.action.admin;

import cms.util.CMSCommon;

import grapes.Dates;
import grapes.Grapes;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import ixnolia.action.ActionContext;
import ixnolia.action.admin.BaseAdmin;
import ixnolia.html.HtmlAttribute;
import ixnolia.html.HtmlBuild;
import ixnolia.html.HtmlConfig;

public class HtmlAction extends BaseAdmin{
	
	/**
	 * 构建页面向导
	 */
	public String indexdo(){
		// Only one entry, "0", is queued, so size below is always 1 and the data-size message
		// reports 1.
		List<String> list = new ArrayList<String>();
		list.add("0");
		HtmlConfig hc = new HtmlConfig(); //生成配置参数 导入构建页面的ID
		hc.setList(list);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("size", list.size());
		// The start time and user travel in the URL because indexbuild runs as a separate request
		// and rebuilds its config only from request parameters.
		paramMap.put("time", Dates.getTimeMillis());
		paramMap.put("user", this.getLoginUser().getUsername());
		if(Grapes.isNotEmpty(getParameter("isflag"))){
			paramMap.put("isflag", Grapes.isBoolean(getParameter("isflag"), true));
		}
		hc.setBuildUrl(this.appendParams("html!indexbuild.gen", paramMap));
		this.setAttribute("hc", hc);
		this.setAttribute("ixnolia_html_create", "htmlCreate({'status':true, 'message':'" + getMessageValue("global.html_config_success") + "'});\n");
		this.setAttribute("ixnolia_html_message", "htmlMessage({'status':true, 'message':'" + getMessageValue("global.html_data_size", new Object[]{list.size()}) + "'});\n");
		return "html";
	}
	/**
	 * 构建首页
	 */
	public String indexbuild(){
		HtmlConfig hc = new HtmlConfig(); //生成配置参数
		hc.setActionUrl(getPublishLrl() + "/cms/index.gen");
		// Integer.parseInt and Long.parseLong throw NumberFormatException on a non-numeric size,
		// time or stat, and nothing in this method catches it.
		if(Grapes.isNotEmpty(getParameter("size"))){
			hc.setSize(Integer.parseInt(getParameter("size")));
		}
		if(Grapes.isNotEmpty(getParameter("time"))){
			hc.setTime(Long.parseLong(getParameter("time")));
		}
		if(Grapes.isNotEmpty(getParameter("user"))){
			hc.setUser(getParameter("user"));
		}
		if(Grapes.isNotEmpty(getParameter("isflag"))){
			hc.setIsflag(Grapes.isBoolean(getParameter("isflag"), true));
		}
		if(Grapes.isNotEmpty(getParameter("stat"))){
			hc.setStat(Integer.parseInt(getParameter("stat")));
		}
		// out stays null unless isflag is set; HtmlBuild then receives null and no progress script
		// is written to the response.
		PrintWriter out = null;
		try{
			if(hc.isIsflag()){
				out = ActionContext.getResponse("text/html").getWriter();
				out.flush();
			}			
            String path = "";
            String url = "";
            String templateFile = "";
            Map<String, Object> dataMap = null;
            HtmlAttribute htmlAttribute = new HtmlAttribute();
            String template = CMSCommon.getIndexTemplate(true);
    		htmlAttribute.setTemplate(template);
    		// CMSCommon formats both path and URL from the publish-index setting with no data map.
    		path = CMSCommon.getFormatPath(null, this.getPublishIndex(), dataMap);
    		url = CMSCommon.getFormatUrl(null, this.getPublishIndex(), dataMap);
    		htmlAttribute.setPath(path);
    		htmlAttribute.setUrl(url);
    		String actionUrl = hc.getActionUrl();
    		HtmlBuild hBuild = new HtmlBuild();
    		hBuild.html(actionUrl, hc, htmlAttribute, out);			
        	if(out != null){
        		// Below 100 the script reports progress and stat; at 100 or more it carries the
        		// completion message, built from the used time both formatted and raw.
        		if(hc.getLoading() < 100){
            		out.write("<script type=\"text/javascript\">window.parent.htmlLoading({'loading':'" + hc.getLoading() + "', 'usedTime':'" + Dates.getUnitTime(hc.getUsedTime(), false) + "', 'remainTime':'" + Dates.getUnitTime(hc.getRemainTime(), false) + "', 'stat':" + hc.getStat() + "});</script>\n");
            	}else{
            		out.write("<script type=\"text/javascript\">window.parent.htmlLoading({'loading':'" + hc.getLoading() + "', 'usedTime':'" + Dates.getUnitTime(hc.getUsedTime(), false) + "', 'remainTime':'" + Dates.getUnitTime(hc.getRemainTime(), false) + "', 'completed':'" + this.getMessageValue("global.html_completed", new Object[]{Dates.getUnitTime(hc.getUsedTime(), false), hc.getUsedTime()}) + "'});</script>\n");   		
            	}
            	out.flush();
        	}			
		}catch(IOException e){
			e.printStackTrace();
		}
		if(out != null){
			out.close();
			out = null;
		}
		return (hc.isIsflag()) ? "none" : "none";
	}
	/**
	 * Appends each map entry as key=value, asking Grapes.addParam for the separator on each round;
	 * values go in as their toString text, and HashMap iteration order decides the parameter
	 * order. An empty URL or an empty map returns the URL unchanged.
	 */
	private String appendParams(String actionUrl, Map<String, Object> paramMap){
		if(Grapes.isEmpty(actionUrl) || Grapes.isEmpty(paramMap)){
			return actionUrl;
		}
		Iterator<Entry<String,Object>> iterator = paramMap.entrySet().iterator();
		while (iterator.hasNext()) {
            Map.Entry<String,Object> entry = iterator.next();
            String split = Grapes.addParam(actionUrl, "?", "&");
            actionUrl = split + entry.getKey() + "=" + entry.getValue();
        }
		return actionUrl;
	}
}
