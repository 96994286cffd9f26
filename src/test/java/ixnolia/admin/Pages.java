package ixnolia.admin;

import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixnolia.test.Web;

/** What the admin page tests share: rows of list pages and new accounts. */
final class Pages {

	static final String OK = "<h1>操作成功</h1>";

	static String mobile() {
		return String.format("1%010d", System.nanoTime() % 10000000000L);
	}

	/** The line of a list page that holds the checkbox of id */
	static String row(String html, String id) {
		Matcher m = Pattern.compile(".*name=\"ids\" value=\"" + Pattern.quote(id) + "\".*").matcher(html);
		return m.find() ? m.group() : "";
	}

	/** The checkbox value (id) of the list row that shows text */
	static String id(String html, String text) {
		Matcher m = Pattern.compile("name=\"ids\" value=\"([^\"]+)\".*" + Pattern.quote(text)).matcher(html);
		assertTrue(text, m.find());
		return m.group(1);
	}

	/** Adds a back-end account (password pw123456) through admin!save and answers its id */
	static String newAdmin(Web.Client c, String username, String roleId) throws Exception {
		assertTrue(c.post("/admin/admin!save.gen", "username", username, "password", "pw123456", "email", username + "@example.com",
				"mobile", mobile(), "name", "N" + username, "roleId", roleId).contains(OK));
		return id(c.get("/admin/admin!list.gen"), username);
	}
}
