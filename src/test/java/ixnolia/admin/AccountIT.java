/*
 * Drives the admin account screens over HTTP as an integration test, using one client logged in as
 * admin that all tests share. Each test posts forms and checks the returned HTML or JSON for
 * expected fragments. Each test makes its own rows from fresh Web.uid values, finds their ids on
 * list pages through Pages.id and Pages.row, and deletes them at the end, so no test relies on
 * another's data. Some steps log in as the new accounts to see what their role, state or group
 * allows.
 */
package ixnolia.admin;

import static ixnolia.admin.Pages.OK;
import static ixnolia.admin.Pages.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import ixnolia.test.Web;

/** Accounts, roles, groups and API tokens (ixnolia.action.admin) */
public class AccountIT {

	/**
	 * Set once in login before any test runs and shared by all of them, so no test may log this
	 * client out.
	 */
	private static Web.Client c;

	@BeforeClass
	public static void login() throws Exception {
		// Runs once for the class; if this login fails, JUnit fails every test in the class.
		c = Web.login("admin", "admin123");
	}

	/** Admin accounts: add (user + detail + admin), list, choose, edit/update, disable/enable, delete */
	@Test
	public void admins() throws Exception {
		// The add form must offer a role choice, since newAdmin below posts a roleId.
		assertTrue(c.get("/admin/admin!add.gen").contains("<select name=\"roleId\">"));
		String u1 = Web.uid(), u2 = Web.uid();
		// A save without a name is refused with the empty-name message, so no account exists yet
		// for u1 and the same username can be used again in the next line.
		assertTrue(c.post("/admin/admin!save.gen", "username", u1, "password", "x", "email", u1 + "@example.com", "mobile", Pages.mobile())
				.contains("姓名不能为空"));
		// Both accounts get role 1 and the password pw123456 from Pages.newAdmin, which reads each
		// id back from the admin list.
		String id1 = Pages.newAdmin(c, u1, "1"), id2 = Pages.newAdmin(c, u2, "1");
		assertTrue(c.get("/admin/admin!choose.gen").contains(u2));
		// The admin save also made a site user under the same id, whose nickname is N plus the
		// username as newAdmin sets it.
		assertTrue(c.get("/admin/user!view.gen?id=" + id1).contains("昵称 N" + u1));
		assertTrue(c.get("/admin/admin!edit.gen?id=" + id1).contains("用户名 " + u1));
		// Renames the first account to M plus its username; the list row check after the disable
		// relies on this name.
		assertTrue(c.post("/admin/admin!update.gen", "id", id1, "name", "M" + u1, "roleId", "1", "mobile", Pages.mobile()).contains(OK));

		// Repeated ids pairs act on both accounts in one post.
		assertTrue(c.post("/admin/admin!disabled.gen", "ids", id1, "ids", id2).contains(OK));
		String list = c.get("/admin/admin!list.gen");
		// The row shows the new name, the role name shown for role 1, and the disabled flag 1.
		assertTrue(row(list, id1).contains("<td>M" + u1 + "</td><td>平台管理员</td><td>1</td>"));
		// a disabled account keeps its login but loses the admin pages
		assertTrue(Web.login(u1, "pw123456").get("/admin/i_user!view.gen").contains("没有操作权限"));
		// Re-enables only the first account, so the flag and the login check below concern id1
		// alone.
		assertTrue(c.post("/admin/admin!undisabled.gen", "ids", id1).contains(OK));
		assertTrue(row(c.get("/admin/admin!list.gen"), id1).contains("<td>0</td>"));
		// Once re-enabled, the same login reaches the own-profile page again.
		assertTrue(Web.login(u1, "pw123456").get("/admin/i_user!view.gen").contains("用户名 " + u1));

		assertTrue(c.post("/admin/admin!delete.gen", "ids", id1, "ids", id2).contains(OK));
		// Pages.row answers an empty string when no checkbox carries the id, so equality with
		// empty proves the account left the list.
		assertEquals("", row(c.get("/admin/admin!list.gen"), id1));
		// the user rows stay until the site user is deleted
		assertTrue(c.post("/admin/user!delete.gen", "ids", id1, "ids", id2).contains(OK));
	}

	/** Roles with the admin purview tree; the purview opens only the listed screens */
	@Test
	public void roles() throws Exception {
		// The role form lists action classes by class name as purview checkboxes.
		assertTrue(c.get("/admin/admin_role!add.gen").contains("value=\"ixnolia.action.admin.AdminAction\""));
		assertTrue(c.post("/admin/admin_role!save.gen", "name", "").contains("名称不能为空"));
		String n1 = Web.uid(), n2 = Web.uid();
		// Two roles with the same purview let one delete post with two ids be checked at the end.
		for (String n : new String[] { n1, n2 }) {
			assertTrue(c.post("/admin/admin_role!save.gen", "name", n, "sort", "5", "purview",
					"ixnolia.action.admin.IUserAction,ixnolia.action.admin.UserAction").contains(OK));
		}
		// pageSize=500 keeps the new rows on the first page so Pages.id can find them by name.
		String list = c.get("/admin/admin_role!list.gen?pageSize=500");
		String r1 = Pages.id(list, n1), r2 = Pages.id(list, n2);
		String edit = c.get("/admin/admin_role!edit.gen?id=" + r1);
		// The edit form marks only the saved purview classes as checked, so AreaAction is
		// unchecked before the update.
		assertTrue(edit.contains("value=\"ixnolia.action.admin.UserAction\" checked"));
		assertFalse(edit.contains("value=\"ixnolia.action.admin.AreaAction\" checked"));
		// Swaps UserAction for AreaAction; the access checks after the login below depend on
		// exactly this purview.
		assertTrue(c.post("/admin/admin_role!update.gen", "id", r1, "name", n1, "purview", "ixnolia.action.admin.IUserAction,ixnolia.action.admin.AreaAction").contains(OK));
		assertTrue(c.get("/admin/admin_role!edit.gen?id=" + r1).contains("value=\"ixnolia.action.admin.AreaAction\" checked"));

		// An account in role r1, so its rights are the two classes just saved.
		String u = Web.uid(), id = Pages.newAdmin(c, u, r1);
		Web.Client a = Web.login(u, "pw123456");
		assertTrue(a.get("/admin/area!input.gen").contains("area!listJSON.gen"));
		// The user list is refused with the no-permission text because UserAction is no longer in
		// the purview.
		assertTrue(a.get("/admin/user!list.gen").contains("没有操作权限"));
		// Cleans up through the site-user delete, the same way admins finishes.
		assertTrue(c.post("/admin/user!delete.gen", "ids", id).contains(OK));

		assertTrue(c.post("/admin/admin_role!delete.gen", "ids", r1, "ids", r2).contains(OK));
		assertFalse(c.get("/admin/admin_role!list.gen?pageSize=500").contains(n2));
	}

	/** User groups with the user purview tree; at least one group stays */
	@Test
	public void groups() throws Exception {
		String add = c.get("/admin/user_group!add.gen");
		assertTrue(add.contains("value=\"ixnolia.action.admin.INoteAction\""));
		// The group purview tree offers user-side classes such as INoteAction but not AdminAction.
		assertFalse(add.contains("ixnolia.action.admin.AdminAction"));
		assertTrue(c.post("/admin/user_group!save.gen", "name", "").contains("名称不能为空"));
		String n1 = Web.uid(), n2 = Web.uid();
		for (String n : new String[] { n1, n2 }) {
			assertTrue(c.post("/admin/user_group!save.gen", "name", n, "purview", "ixnolia.action.admin.INoteAction").contains(OK));
		}
		String list = c.get("/admin/user_group!list.gen?pageSize=500");
		String g1 = Pages.id(list, n1), g2 = Pages.id(list, n2);
		assertTrue(c.get("/admin/user_group!edit.gen?id=" + g1).contains("value=\"ixnolia.action.admin.INoteAction\" checked"));
		// The update sends no purview; only the new name and sort 3 are checked in the list row.
		assertTrue(c.post("/admin/user_group!update.gen", "id", g1, "name", n1 + "x", "sort", "3").contains(OK));
		assertTrue(row(c.get("/admin/user_group!list.gen?pageSize=500"), g1).contains(n1 + "x</td><td>3</td>"));

		// The 共N条 text in the list footer gives the total number of groups; the list was fetched
		// before the rename, which does not change the count.
		Matcher total = Pattern.compile("共(\\d+)条").matcher(list);
		assertTrue(total.find());
		// Builds name and value pairs that repeat g1 once per group; with a total of 3 this gives
		// ids,g1,ids,g1,ids,g1. A delete as large as the whole table must be refused with the
		// keep-at-least-one message.
		String[] all = new String[2 * Integer.parseInt(total.group(1))];
		for (int i = 0; i < all.length; i += 2) {
			all[i] = "ids";
			all[i + 1] = g1;
		}
		assertTrue(c.post("/admin/user_group!delete.gen", all).contains("至少保留一条数据"));
		// A normal delete of the two test groups still passes, because other groups remain.
		assertTrue(c.post("/admin/user_group!delete.gen", "ids", g1, "ids", g2).contains(OK));
		assertEquals("", row(c.get("/admin/user_group!list.gen?pageSize=500"), g1));
	}

	/** Site users: list, view, move out of and back into the admin group, lock, reset password, delete */
	@Test
	public void users() throws Exception {
		// One back-end account in role 1, plus a name g for a new user group.
		String u = Web.uid(), id = Pages.newAdmin(c, u, "1"), g = Web.uid();
		// The group is saved without a purview; it only serves as a target for moving the user.
		assertTrue(c.post("/admin/user_group!save.gen", "name", g).contains(OK));
		String gid = Pages.id(c.get("/admin/user_group!list.gen?pageSize=500"), g);
		assertTrue(row(c.get("/admin/user!list.gen?orderBy=regTime"), id).contains("<td>" + u + "</td><td>N" + u + "</td>"));
		String view = "/admin/user!view.gen?id=" + id;
		assertTrue(c.get(view).contains("后台用户 N" + u));
		assertTrue(c.get("/admin/user!edit.gen?id=" + id).contains("<option value=\"" + gid + "\">"));
		// An empty groupId is refused, so every user keeps a group.
		assertTrue(c.post("/admin/user!update.gen", "id", id, "groupId", "").contains("用户组不能为空"));
		// Moving the user into the new group removes the back-end marker from its view; moving it
		// back to group 1 restores it.
		assertTrue(c.post("/admin/user!update.gen", "id", id, "groupId", gid).contains(OK));
		assertFalse(c.get(view).contains("后台用户"));
		assertTrue(c.post("/admin/user!update.gen", "id", id, "groupId", "1").contains(OK));
		assertTrue(c.get(view).contains("后台用户"));

		assertTrue(c.post("/admin/user!lock.gen", "ids", id).contains(OK));
		assertTrue(c.get(view).contains("锁定 1"));
		// A fresh client, with no session, tries the login form and gets the locked message.
		assertTrue(new Web.Client().post("/login!login.gen", "username", u, "password", "pw123456").contains("用户已锁定"));
		assertTrue(c.post("/admin/user!unlock.gen", "ids", id).contains(OK));
		assertTrue(c.get(view).contains("锁定 0"));

		// The reset form needs no old password and names the user it acts on.
		assertTrue(c.get("/admin/user!password.gen?id=" + id).contains(u + " 新密码"));
		assertTrue(c.post("/admin/user!passwordUpdate.gen", "id", id, "password", "new12345").contains(OK));
		// Logs in with new12345 to exercise the reset password.
		Web.login(u, "new12345");

		assertTrue(c.get("/admin/user!choose.gen?orderBy=regTime").contains(u));
		assertTrue(c.post("/admin/user!delete.gen", "ids", id).contains(OK));
		// After the delete, the same view URL shows the no-such-data text.
		assertTrue(c.get(view).contains("数据不存在"));
		// The group cleanup result is not asserted.
		c.post("/admin/user_group!delete.gen", "ids", gid);
	}

	/** API tokens: add/save, list with expiry, edit/update, delete */
	@Test
	public void tokens() throws Exception {
		assertTrue(c.get("/admin/user_token!add.gen").contains("name=\"tokenExpiry\""));
		// A save with only a name answers JSON with status false.
		assertTrue(c.post("/admin/user_token!save.gen", "name", "x").contains("\"status\":false"));
		String t1 = Web.uid(), t2 = Web.uid();
		// The test picks the token ids itself; t1 gets an expiry of 30 and status 1, and the
		// answer is kept to read the generated token.
		String saved = c.post("/admin/user_token!save.gen", "id", t1, "name", "A" + t1, "tokenExpiry", "30", "status", "1");
		assertTrue(saved, saved.contains("\"status\":true"));
		assertTrue(c.post("/admin/user_token!save.gen", "id", t2, "name", "A" + t2).contains("\"status\":true"));
		// Pulls the generated token and its time in milliseconds from the JSON answer of the first
		// save.
		Matcher m = Pattern.compile("\"token\":\"(\\w+)\",\"tokenTime\":(\\d+)").matcher(saved);
		assertTrue(saved, m.find());
		String token = m.group(1);
		long time = Long.parseLong(m.group(2));
		// The list shows the expiry as tokenTime plus minutes times 60000; for a tokenTime of 1000
		// and 30 minutes the cell reads 1801000.
		assertTrue(row(c.get("/admin/user_token!list.gen?pageSize=500"), t1).contains("<td>" + (time + 30 * 60000L) + "</td>"));
		assertTrue(c.get("/admin/user_token!edit.gen?id=" + t1).contains(token));
		// a new expiry counts from the first token time
		assertTrue(c.post("/admin/user_token!update.gen", "id", t1, "name", "B" + t1, "tokenExpiry", "60").contains("\"status\":true"));
		// After the update the token is unchanged and the expiry is still counted from the first
		// tokenTime: 1000 plus 60 times 60000 gives 3601000.
		assertTrue(row(c.get("/admin/user_token!list.gen?pageSize=500"), t1).contains("<td>B" + t1 + "</td><td>" + token + "</td><td>0</td><td>" + (time + 60 * 60000L) + "</td>"));
		assertTrue(c.post("/admin/user_token!delete.gen", "ids", t1, "ids", t2).contains(OK));
		assertFalse(c.get("/admin/user_token!list.gen?pageSize=500").contains(t2));
	}
}
