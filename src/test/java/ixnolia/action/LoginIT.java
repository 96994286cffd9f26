/*
 * Drives login, logout and admin access over HTTP with fresh clients, checking pages, redirects
 * and the database. The first test logs in as admin, checks a login log row was written, reaches
 * the admin pages and logs out. The role test inserts a role, user and admin sharing one id, and
 * deletes them in finally. A client that is not logged in is always sent to the login page.
 */
package ixnolia.action;

import static ixnolia.test.Web.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixnolia.test.Web;

import org.junit.Test;

/**
 * Login page and handler (LoginAction) with the admin pages behind BaseAdmin.
 */
public class LoginIT {
	/**
	 * The admin list needs a role that lists the admin action.
	 */
	private static final String ADMIN_PAGE = "/admin/admin!list.gen";
	/**
	 * The password change page belongs to IUserAction, which the limited role grants.
	 */
	private static final String OWN_PAGE = "/admin/i_user!passwordUpdate.gen";

	// the admin pages refuse a browser that is not logged in and link it to the login page
	private static void assertSentToLogin(Web.Client c) throws Exception {
		String page = c.get(ADMIN_PAGE);
		assertTrue(page, page.contains("请先登录"));
		assertTrue(page, page.contains("href=\"/login.gen\""));
	}

	@Test
	public void adminLogsInReachesAdminPagesAndLogsOut() throws Exception {
		Web.Client c = new Web.Client();
		assertSentToLogin(c);
		assertTrue(c.get("/login.gen").contains("name=\"password\""));

		// One second of slack so the login row counts even if clocks differ slightly.
		long since = System.currentTimeMillis() - 1000;
		String logs = "select count(*) from ixnolia_login_log where user_id = '1' and time >= ?";
		int before = Integer.parseInt(db(logs, since));
		c.post("/login!login.gen", "username", "admin", "password", "admin123");
		// A login that works answers 302 to the user view; the client does not follow it.
		assertEquals(302, c.status);
		assertTrue(c.location, c.location.endsWith("/admin/i_user!view.gen"));
		assertTrue(Integer.parseInt(db(logs, since)) > before);
		String page = c.get(c.location);
		assertEquals(200, c.status);
		assertTrue(page, page.contains("admin@example.com"));
		// A post with no fields gets the empty old password message, which shows the session
		// reached this page.
		assertTrue(c.post(OWN_PAGE).contains("\"message\":\"原密码不能为空\""));

		c.get("/login!logout.gen");
		assertEquals(302, c.status);
		assertTrue(c.location, c.location.endsWith("/login.gen"));
		assertSentToLogin(c);
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		Web.Client c = new Web.Client();
		String page = c.post("/login!login.gen", "username", "admin", "password", "admin1234");
		// A wrong password shows the login form again and leaves the client logged out.
		assertTrue(page, page.contains("密码错误"));
		assertTrue(page.contains("name=\"password\""));
		assertSentToLogin(c);
	}

	// an admin outside the platform role reaches only the actions its role lists
	@Test
	public void roleGrantsOnlyItsPurview() throws Exception {
		String id = "uc" + System.nanoTime();
		// The purview lists only IUserAction.
		db("insert into ixnolia_admin_role (id, name, purview) values (?, ?, 'ixnolia.action.admin.IUserAction')", id, id);
		// Copying admin's password hash and salt lets this user log in with admin's password.
		db("insert into ixnolia_user (id, username, password, salt, group_id) select ?, ?, password, salt, '1' from ixnolia_user where id = '1'", id, id);
		db("insert into ixnolia_admin (id, name, role_id, is_disabled) values (?, ?, ?, 0)", id, id, id);
		try {
			Web.Client c = new Web.Client();
			c.post("/login!login.gen", "username", id, "password", "admin123");
			assertTrue(c.post(OWN_PAGE).contains("\"message\":\"原密码不能为空\""));
			String page = c.get(ADMIN_PAGE);
			// The admin list is refused with the no-permission message.
			assertTrue(page, page.contains("没有操作权限"));
		} finally {
			db("delete from ixnolia_admin where id = ?", id);
			db("delete from ixnolia_user where id = ?", id);
			db("delete from ixnolia_admin_role where id = ?", id);
		}
	}
}
