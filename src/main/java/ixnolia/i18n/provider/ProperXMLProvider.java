/*
 * Serves localized strings from a ProperXML instance, following the same pattern as the
 * properties-based provider. A configure call must come first; until it succeeds, lookups echo the
 * key and isFlag reports false.
 */
package ixnolia.i18n.provider;

import grapes.Grapes;
import grapes.ProperXML;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import ixnolia.i18n.I18NProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProperXMLProvider implements I18NProvider, Serializable {
	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(ProperXMLProvider.class);
	private ProperXML properXML = null;

	@Override
	public void configure(String file_name, String file_path, Locale locale) {
		// On failure the error is only logged, so an earlier ProperXML, or null, stays in use.
		try {
			properXML = new ProperXML(file_name, file_path, locale);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}

	@Override
	public void configure(String file_name, Locale locale) {
		properXML = new ProperXML(file_name, locale);
	}

	@Override
	public String getValue(String key) {
		String value = key;
		if (properXML != null) {
			value = properXML.getValue(key);
		}
		return value;
	}

	@Override
	public String getValue(String key, Object... args) {
		String value = key;
		if (properXML != null) {
			value = properXML.getValue(key, args);
		}
		return value;
	}

	@Override
	public String getValue(String key, Map<String, Object> map) {
		String value = key;
		if (properXML != null) {
			value = properXML.getValue(key);
			// Replace each {name} placeholder with the matching map value
			if (Grapes.isNotEmpty(value) && Grapes.isNotEmpty(map)) {
				Set<String> sets = map.keySet();
				Iterator<String> it = sets.iterator();
				while (it.hasNext()) {
					String field = it.next();
					value = value.replaceAll("\\{" + field + "\\}",
							String.valueOf(map.get(field)));
				}
			}
		}
		return value;
	}

	@Override
	public boolean isFlag() {
		if (properXML != null) {
			return true;
		} else {
			return false;
		}
	}

}
