/*
 * Reads the captcha image groups from an XML file and hands out one random entry at a time.
 * getProps caches, per group name, a list of entries that each hold a resource name and an answer;
 * getRand copies a randomly chosen entry and replaces its name with a freshly opened image stream.
 * The static fields hold the session attribute names and attempt limit that the captcha handlers
 * share.
 */
package ixnolia.config;

import grapes.Grapes;
import grapes.cache.Cache;
import grapes.pack.xml.XMLConvert;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * 图片验证码配置
 * 
 */
public class CaptchaConfig extends Config {
	// <Singleton>
	private static class CaptchaConfigHolder {
		private static CaptchaConfig instance = new CaptchaConfig();
	}

	public static CaptchaConfig getInstance() {
		return CaptchaConfigHolder.instance;
	}

	// </Singleton>
	public static int CAPTCHA_COUNT = 3;

	public static String SESSION_CAPTCHA_STAT = "captcha_stat";
	public static String SESSION_CAPTCHA_KEY = "captcha";

	public static String CONFIG_FILE = "ixnolia-captcha.xml";

	/**
	 * 私有构造
	 */
	private CaptchaConfig() {
	};

	/**
	 * 获取预设值的名称和值
	 * 
	 * @param key
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> getProps(String key) {
		// An empty group name falls back to the "file" group.
		if (Grapes.isEmpty(key)) {
			key = "file";
		}
		String cacheKey = Cache.getKey("ixnolia", "captcha", key);
		List<Map<String, Object>> list = (List<Map<String, Object>>) cache.getData(cacheKey);
		if (list != null) {
			return list;
		}
		list = new ArrayList<Map<String, Object>>();
		try (InputStream is = Grapes.getResourceStream(this, CONFIG_FILE)) {
			// A missing config file returns an empty list without caching it.
			if (is == null) {
				return list;
			}
			XMLConvert xml = new XMLConvert(is);

			String xpath = "/jspgen/props[@name='captcha']/*";
			List<Element> groups = xml.getXmlOperate().selectNodes(xpath);
			for (Element group : groups) {
				// Only the group element whose tag name equals the key is read.
				if (!key.equals(group.getName())) {
					continue;
				}
				List<Element> elements = group.elements("prop");
				for (Element element : elements) {
					Map<String, Object> item = new HashMap<String, Object>();
					String name = element.attributeValue("name");
					String value = element.getText();
					// Entries without a name attribute are skipped; an entry without text has no
					// "answer" key.
					if (name != null) {
						// 图片资源名，流在getRand中打开(缓存的流只能读一次)
						item.put("name", name);
						if (value != null) {
							item.put("answer", value.trim());
						}
						list.add(item);
					}
				}
			}
			// The list is cached only after a complete read; on an exception it is logged and
			// whatever was read is returned uncached.
			cache.addData(cacheKey, list);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return list;
	}

	/**
	 * 随机获取配置的验证码图片及值
	 * 
	 * @param type
	 * @return
	 */
	public Map<String, Object> getRand(String type) {
		List<Map<String, Object>> list = getProps(type);
		if (list.size() > 0) {
			// The chosen entry is copied so the cached entry keeps its resource name rather than a
			// stream.
			Map<String, Object> item = new HashMap<String, Object>(list.get(Grapes.rand(list.size() - 1)));
			// Each call opens a new stream for the image, which the caller reads once.
			item.put("name", Grapes.getResourceStream(this, (String) item.get("name")));
			return item;
		}
		return null;
	}
}
