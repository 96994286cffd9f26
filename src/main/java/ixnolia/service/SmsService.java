/*
 * Contract for sending one SMS text to one or more numbers given in a single string.
 */
package ixnolia.service;

public interface SmsService {
	
	/**
	 * 获取多个短信是否发送成功。
	 * 全部发送出错只记录一份错误日志，单个发送多个错误则记录多份错误日志。
	 */
	boolean sender(String mobiles, String content, long model);
	
}
