/*
 * Serves localized strings from a Proper instance, built by one of the configure methods. Until
 * configure succeeds, every lookup returns the key unchanged and isFlag is false.
 */
package ixnolia.i18n.provider;

import grapes.Grapes;
import grapes.Proper;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import ixnolia.i18n.I18NProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProperProvider implements I18NProvider, Serializable {
	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(ProperProvider.class);
	private Proper proper = null;

	@Override
	public void configure(final String file_name, String file_path, final Locale locale) {
		try {
			proper = new Proper(file_name, file_path, locale);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}

	@Override
	public void configure(final String file_name, final Locale locale) {
		proper = new Proper(file_name, locale);
	}

	@Override
	public String getValue(final String key) {
		String value = key;
		if (proper != null) {
			value = proper.getValue(key);
		}
		return value;
	}

	@Override
	public String getValue(final String key, final Object...args) {
		String value = key;
		if (proper != null) {
			value = proper.getValue(key, args);
		}
		return value;
	}

	@Override
	public String getValue(final String key, final Map<String, Object> map) {
		String value = key;
		if (proper != null) {
			value = proper.getValue(key);
			// Replace each {name} placeholder with the matching map value
			if (Grapes.isNotEmpty(value) && Grapes.isNotEmpty(map)) {
				Set<String> set = map.keySet();
				Iterator<String> it = set.iterator();
				while (it.hasNext()) {
					String field = it.next();
					value = value.replaceAll("\\{" + field + "\\}", String.valueOf(map.get(field)));
				}
			}
		}
		return value;
	}

	@Override
	public boolean isFlag() {
		if (proper != null) {
			return true;
		} else {
			return false;
		}
	}
}
