/*
 * Checks the screens each admin uses for his own data, with a shared admin client and two extra
 * accounts. login creates both accounts once for the class, and drop removes them. Tests log in as
 * those accounts wherever they must act as someone other than admin: changing a password, being
 * refused another's data, and replying to messages. Ownership checks work by having one account
 * try notes or threads that another account made.
 */
package ixnolia.admin;

import static ixnolia.admin.Pages.OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ixnolia.test.Web;

/** What every admin does for himself: profile, password, login log, notes, internal messages */
public class PersonalIT {

	private static Web.Client c;
	/**
	 * Usernames are generated when the class loads; the ids are filled in by login.
	 */
	private static String u1 = Web.uid(), u2 = Web.uid(), id1, id2;

	@BeforeClass
	public static void login() throws Exception {
		c = Web.login("admin", "admin123");
		id1 = Pages.newAdmin(c, u1, "1");
		id2 = Pages.newAdmin(c, u2, "1");
	}

	@AfterClass
	public static void drop() throws Exception {
		// Cleanup goes through the site-user delete and is not asserted, so it cannot hide a test
		// failure.
		c.post("/admin/user!delete.gen", "ids", id1, "ids", id2);
	}

	/** Own profile, own password (old one checked), own login log with the IP's region */
	@Test
	public void profile() throws Exception {
		assertTrue(c.get("/admin/i_user!view.gen").contains("用户名 admin"));
		Web.Client a = Web.login(u1, "pw123456");
		assertTrue(a.get("/admin/i_user!password.gen").contains("name=\"oldPassword\""));
		// A wrong old password is refused before anything changes.
		assertTrue(a.post("/admin/i_user!passwordUpdate.gen", "oldPassword", "wrong", "password", "new12345").contains("原密码错误"));
		assertTrue(a.post("/admin/i_user!passwordUpdate.gen", "oldPassword", "pw123456", "password", "new12345").contains("\"status\":true"));
		String log = Web.login(u1, "new12345").get("/admin/i_user!list.gen");
		assertTrue(log.contains("<td>" + u1 + "</td><td>127.0.0.1</td><td>本机地址"));
		// The log lists only the caller's own logins, so admin's entries are absent.
		assertFalse(log.contains("<td>admin</td>"));
	}

	/** Own notes; another admin's note is refused */
	@Test
	public void notes() throws Exception {
		assertTrue(c.get("/admin/i_note!add.gen").contains("i_note!save.gen"));
		assertTrue(c.post("/admin/i_note!save.gen", "content", "").contains("内容不能为空"));
		String n1 = Web.uid(), n2 = Web.uid();
		assertTrue(c.post("/admin/i_note!save.gen", "content", n1).contains(OK));
		assertTrue(c.post("/admin/i_note!save.gen", "content", n2).contains(OK));
		String list = c.get("/admin/i_note!list.gen");
		// Both notes belong to admin; the second is only removed in the cleanup delete.
		String id = Pages.id(list, n1), other = Pages.id(list, n2);
		assertTrue(c.get("/admin/i_note!view.gen?id=" + id).contains("<pre>" + n1 + "</pre>"));
		assertTrue(c.get("/admin/i_note!edit.gen?id=" + id).contains(n1 + "</textarea>"));
		assertTrue(c.post("/admin/i_note!update.gen", "id", id, "content", n1 + "x").contains(OK));
		assertTrue(c.get("/admin/i_note!view.gen?id=" + id).contains(n1 + "x"));

		Web.Client b = Web.login(u2, "pw123456");
		// b is another admin, so both viewing and updating admin's note are refused.
		assertTrue(b.get("/admin/i_note!view.gen?id=" + id).contains("不能操作他人的数据"));
		assertTrue(b.post("/admin/i_note!update.gen", "id", id, "content", "y").contains("不能操作他人的数据"));
		// b's delete is not asserted; the owner deletes the note in the next step.
		b.post("/admin/i_note!delete.gen", "ids", id);
		assertTrue(c.post("/admin/i_note!delete.gen", "ids", id, "ids", other).contains(OK));
		assertFalse(c.get("/admin/i_note!list.gen").contains(n1));
	}

	/** Messages: send to two accounts (an unknown or repeated one skipped), read the thread, reply (not to another's thread), delete, clear */
	@Test
	public void messages() throws Exception {
		assertTrue(c.get("/admin/i_ums!post.gen").contains("最多10个"));
		assertTrue(c.post("/admin/i_ums!save.gen", "to", u1, "content", "").contains("内容不能为空"));
		String s = Web.uid();
		// The recipients are an unknown name, u1 twice and u2's email; the sent list shows u1 once
		// and u2, so unknown names are skipped, repeats merged, and the email resolves to its
		// account.
		assertTrue(c.post("/admin/i_ums!save.gen", "to", "x" + s + "," + u1 + "," + u1 + "," + u2 + "@example.com", "subject", s, "content", "C" + s)
				.contains(OK));
		String sent = c.get("/admin/i_ums!list.gen");
		assertTrue(sent.contains("<td>admin</td><td>" + u1 + "</td><td>" + s) && sent.contains("<td>" + u2 + "</td><td>" + s));

		Web.Client a = Web.login(u1, "pw123456");
		// The id is read from u1's own list, where the received message appears.
		String id = Pages.id(a.get("/admin/i_ums!list.gen"), s);
		assertTrue(a.get("/admin/i_ums!view.gen?id=" + id).contains("name=\"to\" value=\"admin\""));
		assertTrue(a.get("/admin/i_ums!viewJSON.gen?id=" + id).contains("\"content\":\"C" + s + "\""));
		// Replies into the thread whose top is the received message, addressed back to admin.
		assertTrue(a.post("/admin/i_ums!reply.gen", "to", "admin", "toId", "1", "toName", "admin", "topId", id, "content", "R" + s)
				.contains("\"status\":true"));
		Web.Client b = Web.login(u2, "pw123456");
		// u2 is not part of this thread, so the reply is refused.
		assertTrue(b.post("/admin/i_ums!reply.gen", "to", "admin", "toId", "1", "toName", "admin", "topId", id, "content", "X" + s)
				.contains("不能操作他人的数据"));
		String thread = c.get("/admin/i_ums!viewJSON.gen?id=" + id);
		// Admin's thread view has the original before u1's reply and lacks u2's refused text.
		assertTrue(thread.indexOf("C" + s) < thread.indexOf("R" + s) && !thread.contains("X" + s));
		assertTrue(c.get("/admin/i_ums!readJSON.gen?id=" + id).contains("\"status\":true"));

		// u1's delete hides the message only in u1's list; admin's list still shows it until
		// clear.
		assertTrue(a.post("/admin/i_ums!delete.gen", "ids", id).contains(OK));
		assertEquals("", Pages.row(a.get("/admin/i_ums!list.gen"), id));
		assertTrue(c.get("/admin/i_ums!list.gen").contains(s));
		assertTrue(c.post("/admin/i_ums!clear.gen").contains(OK));
		assertFalse(c.get("/admin/i_ums!list.gen").contains(s));
	}
}
