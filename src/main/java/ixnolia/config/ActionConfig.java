/*
 * Loads the action framework settings and per-space action mappings from XML and caches both,
 * filling missing settings with defaults. Request paths are turned into an ActionUri: getUri picks
 * the path, getUriPrefix decides whether it is an action and strips its extension, and getAnalyze
 * splits the rest into space, action and method, plus app id and app URI for paths under /apps/.
 * getActionMap supplies the class name and result entries per space, from the main file or from an
 * app's own file.
 */
package ixnolia.config;

import grapes.Files;
import grapes.Grapes;
import grapes.cache.Cache;
import grapes.pack.xml.XMLConvert;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import ixnolia.config.bean.ActionUri;

import org.dom4j.Element;

/**
 * jspgen配置
 * 
 */
public class ActionConfig extends Config {
	// <Singleton>
	private static class ActionConfigHolder {
		/**
		 * The holder idiom creates the instance once, on first use of getInstance.
		 */
		private static ActionConfig instance = new ActionConfig();
	}

	public static ActionConfig getInstance() {
		return ActionConfigHolder.instance;
	}

	// </Singleton>
	public static final String APP_PREFIX = "/apps/";
	public static final String APP_CONFIG_FILE = "app-action.xml";

	public static final String CONFIG_FILE = "ixnolia-action.xml";

	/**
	 * Joins a space name to a result name in getActionMap keys, such as "/admin/.success".
	 */
	public static final String ACTION_RESULT_SEPARATOR = ".";
	public static final String ACTION_DEVMODE = "ixnolia.devMode";
	public static final String ACTION_ANTIATTACK = "ixnolia.antiAttack";
	public static final String ACTION_FORMHASH = "ixnolia.formHash";
	public static final String ACTION_FORMHASH_NAME = "formHash";
	public static final String ACTION_FORMHASH_INVALIDURI = "ixnolia.formHash.ignoredURI";

	public static final String ACTION_INDEX = "ixnolia.action.index";
	public static final String ACTION_EXTEEMPTY = "ixnolia.action.exteempty";
	public static final String ACTION_EXTENSION = "ixnolia.action.extension";
	public static final String ACTION_SEPARATOR = "ixnolia.action.separator";

	public static final String ACTION_RESULT_URI = "ixnolia.result.uri";
	public static final String ACTION_TEMPLATE_AUTO = "ixnolia.template.auto";
	public static final String ACTION_TEMPLATE_DEFAULT = "ixnolia.template.default";

	/**
	 * Listed method names such as begin and end are the lifecycle hooks actions override.
	 */
	public static final String ACTION_RESERVED_METHOD = "service,begin,end";
	public static final String ACTION_DEFAULT_SERVICE = "service";
	public static final String ACTION_DEFAULT_METHOD = "execute";

	public static final String ACTION_REDIRECT = "redirect:";
	public static final String ACTION_FORWARD = "forward:";

	public static final String ACTION_RESULT_NONE = "none";
	public static final String ACTION_RESULT_ERROR = "error";
	public static final String ACTION_RESULT_SUCCESS = "success";

	public static final String ACTION_RESULT_HTML = "html";

	/**
	 * 私有构造
	 */
	private ActionConfig() {
	};

	/**
	 * 获取配置值
	 * 
	 * @param key
	 * @return
	 */
	public String getProps(String key) {
		return getProps(key, "");
	}

	/**
	 * 获取配置值
	 * 
	 * @param key
	 * @param def
	 * @return
	 */
	public String getProps(String key, String def) {
		// Any stored value is returned through toString; a missing key gives def.
		Object value = getProps().get(key);
		if (value != null) {
			return value.toString();
		} else {
			return def;
		}
	}

	/**
	 * 获取配置集合
	 * 
	 * @return
	 */
	public Map<String, String> getProps() {
		String cacheKey = Cache.getKey("ixnolia", "action", "props");
		// The map is read once per cache key and reused until that entry is removed.
		Map<String, String> map = (Map<String, String>) cache.getData(cacheKey);
		if (map != null) {
			return map;
		}
		map = new HashMap<String, String>();
		try {
			File file = Grapes.getResourceFile(CONFIG_FILE);
			// A missing file returns the empty map before defaults are filled in and without
			// caching it, so each call looks for the file again.
			if (file == null) {
				return map;
			}
			// The file's modification time is recorded on this instance.
			setLastTime(file.lastModified());
			XMLConvert xml = new XMLConvert(file);

			String xpath = "/ixnolia/props[@name='action']/prop";
			List<Element> elements = xml.getXmlOperate().selectNodes(xpath);
			for (Element element : elements) {
				map.put(element.attributeValue("name"), element.getText());
			}
		} catch (Exception e) {
			// A parse failure is only logged; the defaults below are applied and the result is
			// cached.
			logger.error(e.getMessage());
		}

		// An empty map receives every default; otherwise only keys that are missing or empty are
		// filled, so configured values are kept.
		if (Grapes.isEmpty(map)) {
			map.put(ACTION_DEVMODE, "true");
			map.put(ACTION_ANTIATTACK, "false");
			map.put(ACTION_FORMHASH, "false");
			map.put(ACTION_INDEX, "false");
			map.put(ACTION_EXTEEMPTY, "false");
			map.put(ACTION_EXTENSION, "gen");
			map.put(ACTION_SEPARATOR, "!");
			map.put(ACTION_RESULT_URI, "/WEB-INF/template/");
			map.put(ACTION_TEMPLATE_AUTO, "true");
			map.put(ACTION_TEMPLATE_DEFAULT, "${space}/${action}_${result}.jsp");
		} else {
			if (Grapes.isEmpty(map.get(ACTION_DEVMODE))) {
				map.put(ACTION_DEVMODE, "true");
			}
			if (Grapes.isEmpty(map.get(ACTION_ANTIATTACK))) {
				map.put(ACTION_ANTIATTACK, "false");
			}
			if (Grapes.isEmpty(map.get(ACTION_FORMHASH))) {
				map.put(ACTION_FORMHASH, "false");
			}
			if (Grapes.isEmpty(map.get(ACTION_INDEX))) {
				map.put(ACTION_INDEX, "false");
			}
			if (Grapes.isEmpty(map.get(ACTION_EXTEEMPTY))) {
				map.put(ACTION_EXTEEMPTY, "false");
			}
			if (Grapes.isEmpty(map.get(ACTION_EXTENSION))) {
				map.put(ACTION_EXTENSION, "gen");
			}
			if (Grapes.isEmpty(map.get(ACTION_SEPARATOR))) {
				map.put(ACTION_SEPARATOR, "!");
			}
			if (Grapes.isEmpty(map.get(ACTION_RESULT_URI))) {
				map.put(ACTION_RESULT_URI, "/WEB-INF/template/");
			}
			if (Grapes.isEmpty(map.get(ACTION_TEMPLATE_AUTO))) {
				map.put(ACTION_TEMPLATE_AUTO, "true");
			}
			if (Grapes.isEmpty(map.get(ACTION_TEMPLATE_DEFAULT))) {
				map.put(ACTION_TEMPLATE_DEFAULT, "${space}/${action}_${result}.jsp");
			}
		}

		cache.addData(cacheKey, map);

		return map;
	}

	public ActionUri getAnalyze(HttpServletRequest request, Map<String, String> props) {
		String path = getUri(request);
		return getAnalyze(path, props);
	}

	public ActionUri getAnalyze(HttpServletRequest request) {
		return getAnalyze(request, null);
	}

	public ActionUri getAnalyze(String path, Map<String, String> props) {
		// With default settings, "/admin/user!list.gen" gives prefix "/admin/user!list", action
		// "user", method "list" and space "/admin/".
		path = Files.format(path);
		String prefix = getUriPrefix(path, props);
		// A null prefix means the path is not handled as an action, and no ActionUri is built.
		if (Grapes.isEmpty(prefix)) {
			return null;
		}
		if (Grapes.isEmpty(props)) {
			props = getProps();
		}
		ActionUri actionUri = new ActionUri();
		actionUri.setUri(path);

		// action名称(含method部分)
		String fullName = prefix;
		// The text after the last slash is the action part; with no slash, i is -1 and the whole
		// prefix is used.
		int i = Grapes.lastIndexOf(prefix, "/");
		if ((i + 1) < prefix.length()) {
			fullName = prefix.substring(i + 1);
		}
		String actionName = Grapes.removeStart(fullName, "/");

		// method名称
		String methodName = "execute";

		// The action part is split on the configured separator; without it the method stays
		// "execute", and an empty half keeps its default.
		String[] actionNames = Grapes.split(fullName, props.get(ACTION_SEPARATOR));
		if (actionNames.length > 1) {
			if (Grapes.isNotEmpty(actionNames[0])) {
				actionName = actionNames[0].trim();
			}
			if (Grapes.isNotEmpty(actionNames[1])) {
				methodName = actionNames[1].trim();
			}
		}

		actionUri.setActionName(actionName);
		actionUri.setMethodName(methodName);

		// 空间名称
		String spaceName = Grapes.removeEnd(prefix, fullName);
		if (Grapes.isNotEmpty(spaceName)) {
			// For "/apps/blog/post.gen" the space is "/apps/blog/", its third slash is at index
			// 10, so the app URI is "/apps/blog/", the app id "blog" and the space "/". A space
			// with fewer than three slashes is treated as an ordinary space.
			int index = Grapes.ordinalIndexOf(spaceName, "/", 3);
			if (Grapes.startsWithIgnoreCase(spaceName, APP_PREFIX) && index > 0
					&& (index + 1) <= spaceName.length()) {
				// App空间
				actionUri.setAppUri(spaceName.substring(0, index + 1));
				actionUri.setAppId(spaceName.substring(APP_PREFIX.length(), index));
				actionUri.setSpaceName(spaceName.substring(index));
			} else {
				// 普通空间
				actionUri.setSpaceName(spaceName);
			}
		} else {
			// 默认空间
			actionUri.setSpaceName("/");
		}

		if (Grapes.isNotEmpty(actionUri)) {
			return actionUri;
		}

		return null;
	}

	protected String getUriPrefix(String path, Map<String, String> props) {
		if (Grapes.isEmpty(path)) {
			return null;
		}
		if (Grapes.isEmpty(props)) {
			props = getProps();
		}
		// A path ending in "/" maps to its index action only when ixnolia.action.index is true, so
		// "/admin/" becomes "/admin/index".
		if (path.endsWith("/")) {
			if (Grapes.getBoolean(props.get(ACTION_INDEX))) {
				return path + "index";
			} else {
				return null;
			}
		}
		// A path without an extension is accepted unchanged only when ixnolia.action.exteempty is
		// true.
		if (Grapes.isEmpty(Files.getExte(path))) {
			if (Grapes.getBoolean(props.get(ACTION_EXTEEMPTY))) {
				return path;
			} else {
				return null;
			}
		}

		// The extension setting may list several extensions; the first one that matches is
		// stripped, so "user.gen" gives "user", and an unlisted extension returns null.
		String exteStr = props.get(ACTION_EXTENSION);
		String exte[] = Grapes.split(exteStr);
		for (String ext : exte) {
			if (path.endsWith("." + ext)) {
				return path.substring(0, path.length() - (ext.length() + 1));
			}
		}
		return null;
	}

	protected String getUriPrefix(String path) {
		return getUriPrefix(path, null);
	}

	protected String getUri(HttpServletRequest request) {
		// Inside an include, the included servlet path is used instead of the outer request's
		// path.
		String path = (String) request.getAttribute("javax.servlet.include.servlet_path");
		if (Grapes.isNotEmpty(path)) {
			return path;
		}
		path = request.getServletPath();
		if (Grapes.isNotEmpty(path)) {
			return path;
		}
		// Fallback when there is no servlet path: the request URI with the context path cut off.
		path = request.getRequestURI().substring(request.getContextPath().length());
		return path;
	}

	public Map<String, String> getActionMap() {
		return getActionMap(null, null, null);
	}

	public Map<String, String> getActionMap(String appName) {
		return getActionMap(appName, null, null);
	}

	public Map<String, String> getActionMap(String appName, String spaceName) {
		return getActionMap(appName, spaceName, null);
	}

	/**
	 * 获取Space中的Action类名配置
	 * 
	 * @param appName
	 * @param spaceName
	 * @return
	 */
	public Map<String, String> getActionMap(String appName, String spaceName, Map<String, String> props) {
		// An app name switches to that app's own file, appName + "app-action.xml", and to a
		// separate "app" cache type.
		String cacheType = "ixnolia";
		String fileName = CONFIG_FILE;
		if (Grapes.isNotEmpty(appName)) {
			cacheType = "app";
			fileName = appName + APP_CONFIG_FILE;
		}
		if (Grapes.isEmpty(props)) {
			props = getProps();
		}
		StringBuffer sb = new StringBuffer("/ixnolia/actions/action");
		if (Grapes.isNotEmpty(spaceName)) {
			// The space name is inserted into the XPath as a quoted literal, so only that space's
			// action element is selected.
			sb.append("[@space='" + spaceName + "']");
		}
		// The space name is part of the key, so each space, and the unfiltered lookup, is cached
		// separately.
		String cacheKey = Cache.getKey(cacheType, "actions", fileName, spaceName);
		Map<String, String> map = (Map<String, String>) cache.getData(cacheKey);
		if (map != null) {
			return map;
		}
		map = new HashMap<String, String>();
		try {
			XMLConvert xml = new XMLConvert(Grapes.getResourceFile(fileName));

			List<Element> elements = xml.getXmlOperate().selectNodes(sb.toString());
			for (Element element : elements) {
				String attSpace = element.attributeValue("space");
				String attType = element.attributeValue("type");
				if (attSpace != null && attType != null) {
					// The space maps to the trimmed class name from its type attribute.
					map.put(attSpace, attType.trim());
				}
				// space节点下所有节点
				@SuppressWarnings("unchecked")
				List<Element> children = element.elements();
				if (children.size() > 0) {
					for (Element child : children) {
						String key = child.attributeValue("name");
						String val = child.getText();
						if (key != null && val != null) {
							// Each child with a name attribute becomes "space.name", such as
							// "/admin/.success", holding its trimmed text.
							map.put(attSpace + ACTION_RESULT_SEPARATOR + key, val.trim());
						}
					}
				}
			}
			// 若有space配置,再加入全局结果配置
			if (Grapes.isNotEmpty(map)) {
				// The global results are read from the main config as a stream located through
				// this class and stored under their bare names beside the space entries.
				XMLConvert initXml = new XMLConvert(Grapes.getResourceStream(this, CONFIG_FILE));
				elements = initXml.getXmlOperate().selectNodes("/ixnolia/results/result");
				for (Element element : elements) {
					String key = element.attributeValue("name");
					String val = element.getText();
					if (key != null && val != null) {
						map.put(key, val.trim());
					}
				}
				// Only a non-empty map is cached; an empty result returns null and is looked up
				// again on the next call.
				cache.addData(cacheKey, map);
			} else {
				return null;
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			// Any read or parse error is logged and gives null, which is not cached.
			map = null;
		}
		return map;
	}
}
