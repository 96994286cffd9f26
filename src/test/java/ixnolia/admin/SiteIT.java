/*
 * Checks guestbook moderation and the app list through an admin client logged in once for the
 * class. guestbook posts two messages, moves them through pass and reply, and ends by clearing the
 * whole guestbook. apps writes its rows straight into the ixnolia_app table with Web.db because no
 * screen creates them, and removes them the same way.
 */
package ixnolia.admin;

import static ixnolia.admin.Pages.OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import ixnolia.test.Web;

/** Guestbook moderation and the registered apps */
public class SiteIT {

	private static Web.Client c;

	@BeforeClass
	public static void login() throws Exception {
		c = Web.login("admin", "admin123");
	}

	/** Guestbook: add, list, view with the IP's region, pass, reply, delete, clear */
	@Test
	public void guestbook() throws Exception {
		assertTrue(c.get("/admin/guestbook!add.gen").contains("<select name=\"category\">"));
		// A save with a subject but no content is refused.
		assertTrue(c.post("/admin/guestbook!save.gen", "subject", "s").contains("内容不能为空"));
		String s1 = Web.uid(), s2 = Web.uid(), list = "/admin/guestbook!list.gen?orderBy=time&order=desc";
		assertTrue(c.post("/admin/guestbook!save.gen", "subject", s1, "content", "C" + s1, "isPublic", "1").contains(OK));
		// No subject is given, so this message is found in the list by its content.
		assertTrue(c.post("/admin/guestbook!save.gen", "content", "C" + s2).contains(OK));
		String html = c.get(list);
		String id1 = Pages.id(html, s1), id2 = Pages.id(html, "C" + s2);
		assertTrue(Pages.row(html, id1).contains("<td>admin</td>"));
		// The view resolves the loopback IP to its region text.
		assertTrue(c.get("/admin/guestbook!view.gen?id=" + id1).contains("IP 127.0.0.1 本机地址"));
		assertTrue(c.get("/admin/guestbook!view.gen?id=" + id2).contains("姓名 平台管理员"));

		// Pass sets status 1 on both messages.
		assertTrue(c.post("/admin/guestbook!pass.gen", "ids", id1, "ids", id2).contains(OK));
		assertTrue(Pages.row(c.get(list), id1).contains("<td>1</td>"));
		assertTrue(c.post("/admin/guestbook!update.gen", "id", id1, "reply", "").contains("内容不能为空"));
		// A reply sets status 2 and is shown under the message.
		assertTrue(c.post("/admin/guestbook!update.gen", "id", id1, "reply", "R" + s1, "isPublic", "1").contains(OK));
		assertTrue(c.get("/admin/guestbook!view.gen?id=" + id1).contains("状态 2 公开 1<br>回复 R" + s1));
		// a replied message stays replied
		assertTrue(c.post("/admin/guestbook!pass.gen", "ids", id1).contains(OK));
		assertTrue(Pages.row(c.get(list), id1).contains("<td>2</td>"));

		assertTrue(c.post("/admin/guestbook!delete.gen", "ids", id2).contains(OK));
		assertEquals("", Pages.row(c.get(list), id2));
		// Clear removes every guestbook message, not only the test's, so the total reads 0.
		assertTrue(c.post("/admin/guestbook!clear.gen").contains(OK));
		assertTrue(c.get(list).contains("共0条"));
	}

	/** Registered apps (no screen adds them): list and view, for a logged-in admin only */
	@Test
	public void apps() throws Exception {
		String a1 = Web.uid(), a2 = Web.uid();
		Web.db("insert into ixnolia_app (id, name) values (?, ?), (?, ?)", a1, "应用" + a1, a2, "应用" + a2);
		String list = c.get("/admin/app!list.gen?pageSize=500");
		assertTrue(list.contains("应用" + a1) && list.contains("应用" + a2));
		assertTrue(c.get("/admin/app!view.gen?id=" + a2).contains("名称 应用" + a2));
		// An unknown id gives the no-such-data text.
		assertTrue(c.get("/admin/app!view.gen?id=x" + a2).contains("数据不存在"));
		// A client with no session is sent to log in.
		assertTrue(new Web.Client().get("/admin/app!list.gen").contains("请先登录"));
		Web.db("delete from ixnolia_app where id in (?, ?)", a1, a2);
	}
}
