/*
 * Starts a GreenMail SMTP server and seeds a guestbook category and a public message with a reply
 * before the tests; the server is stopped and Site closed afterwards. One test reads the form. The
 * other posts a message, first with a wrong captcha and then with the right one, waits for the
 * mail, and looks the message up by id and phone. The mail checks read the first message the
 * server received.
 */
package cms.front;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import fire.FireImpl;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import ixnolia.entity.Dictionary;
import ixnolia.entity.Guestbook;
import ixnolia.service.DictionaryService;
import ixnolia.service.GuestbookService;
import ixnolia.test.Web;

/**
 * The guestbook form, a message saved behind the captcha and mailed to mail.smtp.tomail
 * (GreenMail on the mail.smtp port of ixnolia-config.xml), and its look-up by id and phone.
 */
public class GuestbookIT {
	private static final String TAG = Site.TAG;
	private static GreenMail mail;
	private static Dictionary category;

	@BeforeClass
	public static void setUp() throws Exception {
		Web.start();
		Site.open();
		// The server must be running before the post that sends the mail.
		mail = new GreenMail(ServerSetupTest.SMTP);
		mail.start();
		category = new Dictionary();
		// The category sits under dictionary parent 1, and the form test expects it as an option.
		category.setParentId("1");
		category.setName(TAG + "类");
		category = ((DictionaryService) FireImpl.getServiceImpl("dictionaryServiceImpl")).save(category);
		// Public and with a reply, so the form page must list it together with its reply.
		Guestbook shown = new Guestbook();
		shown.setSubject(TAG + " 公开");
		shown.setReply(TAG + " 已回复");
		shown.setIsPublic(1);
		shown.setTime(System.currentTimeMillis());
		((GuestbookService) FireImpl.getServiceImpl("guestbookServiceImpl")).save(shown);
	}

	@AfterClass
	public static void tearDown() {
		mail.stop();
		Site.close();
	}

	@Test
	public void formWithCategoriesCaptchaAndPublicMessages() throws Exception {
		String page = new Web.Client().get("/cms/guestbook.gen");
		assertTrue(page, page.contains("<option value=\"" + category.getId() + "\">" + TAG + "类</option>"));
		assertTrue(page.contains(">总部</option>"));
		assertTrue(page.contains("core!captcha.gen"));
		assertTrue(page.contains(TAG + " 公开"));
		assertTrue(page.contains("回复: " + TAG + " 已回复"));
	}

	@Test
	public void messageSavedMailedAndLookedUpByPhone() throws Exception {
		Web.Client c = new Web.Client();
		// The captcha value sits at index 1, so it can be replaced with the real value before the
		// second post.
		String[] form = { "captcha", "wrong", "category", category.getId(), "departmentId", "1", "name", "访客", "phone", "13800000000",
				"email", "v@example.com", "subject", TAG + " 主题", "content", "留言内容" };
		// The returned captcha is ignored, so that the wrong answer is checked against a real
		// captcha held in the session.
		Web.captcha(c);
		assertTrue(c.post("/cms/guestbook!result.gen", form).contains("验证码错误"));
		form[1] = Web.captcha(c);
		// The new id is read from the result page, and the look-up below needs it together with
		// the phone.
		String id = Site.find("<span id=\"id\">([^<]+)</span>", c.post("/cms/guestbook!result.gen", form));
		assertNotNull(id);
		// Waits up to 5 seconds for one mail, which must carry the subject and go to the
		// configured address.
		assertTrue(mail.waitForIncomingEmail(5000, 1));
		MimeMessage sent = mail.getReceivedMessages()[0];
		assertEquals(TAG + " 主题", sent.getSubject());
		assertArrayEquals(new InternetAddress[] { new InternetAddress("admin@localhost") }, sent.getRecipients(Message.RecipientType.TO));

		String page = c.get("/cms/guestbook!show.gen?id=" + id + "&phone=13800000000");
		assertTrue(page, page.contains("<h1 id=\"subject\">" + TAG + " 主题</h1>"));
		assertTrue(page.contains(TAG + "类"));
		assertTrue(page.contains("总部"));
		assertTrue(page.contains("暂无回复"));
		// A different phone is refused, so the id alone does not reveal the message.
		assertTrue(c.get("/cms/guestbook!show.gen?id=" + id + "&phone=13900000000").contains("参数错误"));
		assertTrue(c.get("/cms/guestbook!find.gen").contains("action=\"guestbook!show.gen\""));
	}
}
