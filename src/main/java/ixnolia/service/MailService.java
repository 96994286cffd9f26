/*
 * Contract for sending one mail; the shorter overload leaves out the addsign flag that the longer
 * one takes.
 */
package ixnolia.service;

public interface MailService {
	
	/**
	 * 获取邮件是否发送成功。
	 */
	boolean sender(String receivers, String senders, String subject, String content, long model, boolean addsign);
	
	/**
	 * 获取邮件是否发送成功。
	 */
	boolean sender(String receivers, String senders, String subject, String content, long model);

}
