package ixnolia.parse;

import java.util.Map;
import java.util.Properties;

/**
 * 模板解析提供者，一个实例为所有请求共用
 */
public interface ParseProvider {

	/**
	 * 读取ixnolia-parse.xml的parse配置
	 */
	void configure(Properties properties);

	/**
	 * 解析模板，失败时返回null并由error()给出原因
	 * @param template 相对结果目录的模板路径
	 * @param outs 给模板的变量
	 * @param flag 保留
	 */
	String parse(String template, Map<String, Object> outs, boolean flag);

	/**
	 * 当前线程最近一次解析的错误
	 */
	String error();
}
