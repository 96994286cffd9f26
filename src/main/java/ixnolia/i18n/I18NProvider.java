/*
 * Contract for loading a locale's messages from a named file and looking them up, filling in
 * either positional or named arguments.
 */
package ixnolia.i18n;

import java.util.Locale;
import java.util.Map;

/**
 * 国际化资源提供者
 */
public interface I18NProvider {

	void configure(String fileName, String filePath, Locale locale);

	void configure(String fileName, Locale locale);

	String getValue(String key);

	/**
	 * {0}形式的参数
	 */
	String getValue(String key, Object... args);

	/**
	 * {name}形式的参数
	 */
	String getValue(String key, Map<String, Object> map);

	/**
	 * 资源是否已加载
	 */
	boolean isFlag();
}
