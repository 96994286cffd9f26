// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;

/**
 * Locale messages from a .properties file. A "*" in the file name stands for "_" + locale
 * ("msg*.properties" tries msg_zh_CN, msg_zh, then msg).
 */
public class Proper implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Properties props;

	public Proper(String fileName, String filePath, Locale locale) {
		this.props = load(fileName, filePath, locale, false);
	}

	public Proper(String fileName, Locale locale) {
		this.props = load(fileName, null, locale, false);
	}

	public String getValue(String key) {
		return message(props, key);
	}

	public String getValue(String key, Object... args) {
		return message(props, key, args);
	}

	static String message(Properties props, String key, Object... args) {
		String value = props.getProperty(key);
		if (value == null) return key;
		return args == null || args.length == 0 ? value : MessageFormat.format(value, args);
	}

	/** Loads the first candidate found, from the folder filePath or (when null) the classpath. */
	static Properties load(String fileName, String filePath, Locale locale, boolean xml) {
		String[] names = { fileName };
		if (fileName.contains("*")) {
			Locale l = locale == null ? Locale.getDefault() : locale;
			names = new String[] { fileName.replace("*", "_" + l), fileName.replace("*", "_" + l.getLanguage()), fileName.replace("*", "") };
		}
		for (String name : names) {
			InputStream in = null;
			try {
				if (filePath != null) {
					File f = new File(filePath, name);
					if (f.isFile()) in = new FileInputStream(f);
				} else {
					in = Proper.class.getClassLoader().getResourceAsStream(Grapes.removeStart(name, "/"));
				}
				if (in == null) continue;
				Properties p = new Properties();
				if (xml) p.loadFromXML(in);
				else p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				return p;
			} catch (IOException e) {
				throw new IllegalArgumentException("Cannot read messages " + name, e);
			} finally {
				if (in != null) try { in.close(); } catch (IOException e) { /* ignore */ }
			}
		}
		throw new IllegalArgumentException("Messages not found: " + fileName + (filePath == null ? "" : " in " + filePath));
	}
}
