/*
 * Sends mail through a grapes Mail object built from settings in the ActionContext config. The
 * constructor reads the enable flag, the SMTP settings, the format and the signature once. Each
 * send then checks the flag, may append the signature to the content, and passes everything to
 * Mail. When the configured type is "smtp", the server settings are applied to the shared Mail
 * object on every send.
 */
package ixnolia.service.impl;

import grapes.Grapes;
import grapes.mail.Mail;

import java.util.Map;

import ixnolia.action.ActionContext;
import ixnolia.service.MailService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MailServiceImpl implements MailService {
	private Logger logger = LoggerFactory.getLogger(this.getClass().getName());
	private Mail mail;
	
	private Map<String, Object> config;
	
	private String smtpType;
	private String smtpServer;
	private String smtpEmail;
	private String smtpName;
	private String smtpUsername;
	private String smtpPassword;
	private String smtpFormat;
	private String smtpSign;
	private int smtpPort = 25;
	
	private boolean mailStatus;
	
	public MailServiceImpl() {
		super();
		this.config = ActionContext.getContext().getConfig();
		
		// This key must hold a Boolean, because the value is unboxed here and a missing entry
		// would throw during construction.
		this.mailStatus = (Boolean) this.config.get("mail@status");
		
		this.smtpType = (String) this.config.get("mail.smtp.type");
		this.smtpServer = (String) this.config.get("mail.smtp.server");
		// The field's initial value of 25 is passed alongside the configured text, so a port is
		// still set when the config holds no usable number.
		this.smtpPort = Grapes.isInteger((String) this.config.get("mail.smtp.port"), this.smtpPort);
		this.smtpEmail = (String) this.config.get("mail.smtp.email");
		this.smtpName = (String) this.config.get("mail.smtp.name");
		this.smtpUsername = (String) this.config.get("mail.smtp.username");
		this.smtpPassword = (String) this.config.get("mail.smtp.password");
		this.smtpFormat = (String) this.config.get("mail.smtp.format");
		
		this.smtpSign = (String) this.config.get("mail.smtp.sign");
		
		// The Mail object is built with the configured format and kept for every later send.
		this.mail = new Mail(this.smtpFormat);
	}

	/**
	 * Returns false with an error log when mail is disabled. Otherwise the result comes from
	 * Mail.sender, whose last argument is false for the "smtp" type and true for any other type.
	 */
	public boolean sender(String receivers, String senders, String subject, String content, long model, boolean addsign) {
		if (!this.mailStatus) {
			this.logger.error("Mail status is false,please check the config file[ixnolia-config.xml].");
			return false;
		}
		
		// The signature is appended only for the "text" or "html" formats, with a separator line
		// suited to each format. Any other format leaves the content unchanged. A null content
		// becomes the text "null" before the signature is added.
		if (addsign && Grapes.isNotEmpty(this.smtpSign)) {
			if ("text".equalsIgnoreCase(this.smtpFormat)) {
				content = new StringBuilder(String.valueOf(content)).append("\r\t----------------------------------------------------------------------------------------------------\r\t").append(this.smtpSign).toString();
			} else if ("html".equalsIgnoreCase(this.smtpFormat)) {
				content = new StringBuilder(String.valueOf(content)).append("<br>----------------------------------------------------------------------------------------------------<br>").append(this.smtpSign).toString();
			}
		}
		
		if ("smtp".equalsIgnoreCase(this.smtpType)) {
			// The server settings are set again on each call, so a config change is picked up only
			// if it is made in these fields.
			this.mail.setSMTP(this.smtpServer, this.smtpPort, this.smtpUsername, this.smtpPassword);
			return this.mail.sender(this.smtpEmail, this.smtpName, receivers, senders, subject, content, model, false);
		} else {
			return this.mail.sender(this.smtpEmail, this.smtpName, receivers, senders, subject, content, model, true);
		}
	}

	/**
	 * Sends with the signature enabled.
	 */
	public boolean sender(String receivers, String senders, String subject, String content, long model) {
		return sender(receivers, senders, subject, content, model, true);
	}
	
}
