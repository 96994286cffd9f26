// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes.mail;

import grapes.Grapes;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends mail with JavaMail, as "text" or "html".
 */
public class Mail {
	private static final Logger logger = LoggerFactory.getLogger(Mail.class);

	private final String format;
	private String server;
	private int port = 25;
	private String username;
	private String password;

	public Mail(String format) {
		this.format = format;
	}

	public void setSMTP(String server, int port, String username, String password) {
		this.server = server;
		this.port = port;
		this.username = username;
		this.password = password;
	}

	/**
	 * Sends content to receivers (separated by "," or ";"). type is the recipient kind ("to",
	 * "cc", "bcc"); model, when positive, is the sent date in ms. flag true sends without the
	 * SMTP server set here, through the JVM's mail.smtp.* system properties. True on success.
	 */
	public boolean sender(String fromEmail, String fromName, String receivers, String type, String subject, String content, long model, boolean flag) {
		try {
			Properties props = new Properties();
			props.putAll(System.getProperties());
			boolean auth = !flag && Grapes.isNotEmpty(username);
			if (!flag && Grapes.isNotEmpty(server)) {
				props.put("mail.smtp.host", server);
				props.put("mail.smtp.port", String.valueOf(port));
			}
			props.put("mail.smtp.auth", String.valueOf(auth));
			Session session = Session.getInstance(props);
			MimeMessage msg = new MimeMessage(session);
			if (Grapes.isNotEmpty(fromEmail)) {
				msg.setFrom(new InternetAddress(fromEmail, fromName, "UTF-8"));
			}
			Message.RecipientType rt = "cc".equalsIgnoreCase(type) ? Message.RecipientType.CC
					: "bcc".equalsIgnoreCase(type) ? Message.RecipientType.BCC : Message.RecipientType.TO;
			msg.setRecipients(rt, InternetAddress.parse(receivers.replace(';', ',')));
			msg.setSubject(subject, "UTF-8");
			if ("html".equalsIgnoreCase(format)) {
				msg.setContent(content, "text/html;charset=UTF-8");
			} else {
				msg.setText(content, "UTF-8");
			}
			msg.setSentDate(model > 0 ? new Date(model) : new Date());
			if (auth) {
				Transport.send(msg, username, password);
			} else {
				Transport.send(msg);
			}
			return true;
		} catch (Exception e) {
			logger.error("Mail to " + receivers + " failed: " + e.getMessage(), e);
			return false;
		}
	}
}
