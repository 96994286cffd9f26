/*
 * Builds and caches an internationalization provider, keyed by app name, from XML message files.
 * getI18NProvider chooses the provider type from the file pattern, configures it with the file
 * pattern and locale, and caches the configured provider.
 */
package ixnolia.config;

import grapes.Grapes;
import grapes.cache.Cache;

import java.util.Locale;

import ixnolia.i18n.I18NProvider;
import ixnolia.i18n.provider.ProperProvider;
import ixnolia.i18n.provider.ProperXMLProvider;

/**
 * 国际化资源
 * 
 */
public class I18NConfig extends Config {
	// <Singleton>
	private static class I18NConfigHolder {
		private static I18NConfig instance = new I18NConfig();
	}

	public static I18NConfig getInstance() {
		return I18NConfigHolder.instance;
	}

	// </Singleton>
	private static String appFileSuffix = "app-i18n*.xml";
	private static String defaultFileName = "i18n*.xml";


	/**
	 * 私有构造
	 */
	private I18NConfig() {
	};

	/**
	 * 获取国际化资源提供者
	 * 
	 * @param appName
	 * @param locale
	 * @return
	 */
	public I18NProvider getI18NProvider(String appName, Locale locale) {
		String cacheType = "ixnolia";
		String fileName = defaultFileName;
		if (Grapes.isNotEmpty(appName)) {
			cacheType = "app";
			fileName = appName + appFileSuffix;
		}
		// The locale is not part of the key, so the provider configured for the first locale is
		// reused for later locales in the same app.
		String cacheKey = Cache.getKey(cacheType, "i18n", fileName);
		I18NProvider provider = (I18NProvider) cache.getData(cacheKey);
		if (provider != null) {
			return provider;
		}
		try {
			// Both patterns end in ".xml", so the XML provider is chosen in every case.
			if (Grapes.endsWithIgnoreCase(fileName, ".xml")) {
				provider = new ProperXMLProvider();
			} else {
				provider = new ProperProvider();
			}
			provider.configure(fileName, locale);
			cache.addData(cacheKey, provider);
		} catch (Exception e) {
			// If configure throws, the error is logged and the unconfigured provider is returned
			// without being cached.
			logger.error(e.getMessage());
		}
		return provider;
	}
}
