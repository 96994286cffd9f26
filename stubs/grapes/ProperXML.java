// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes;

import java.io.Serializable;
import java.util.Locale;
import java.util.Properties;

/**
 * Locale messages from an XML properties file (java.util.Properties XML format). A "*" in the
 * file name stands for "_" + locale ("i18n*.xml" tries i18n_zh_CN.xml, i18n_zh.xml, then i18n.xml).
 */
public class ProperXML implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Properties props;

	public ProperXML(String fileName, String filePath, Locale locale) {
		this.props = Proper.load(fileName, filePath, locale, true);
	}

	public ProperXML(String fileName, Locale locale) {
		this.props = Proper.load(fileName, null, locale, true);
	}

	public String getValue(String key) {
		return Proper.message(props, key);
	}

	public String getValue(String key, Object... args) {
		return Proper.message(props, key, args);
	}
}
