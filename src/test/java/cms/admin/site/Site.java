package cms.admin.site;

import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import ixnolia.test.Web;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * What the site-admin page tests share: the logged-in admin, the JSON answers of the save
 * handlers and a look-up in the database.
 */
final class Site {
	static final String A = "/cms/admin/";

	private Site() {
	}

	static Web.Client admin() throws Exception {
		Web.Client c = new Web.Client();
		Web.login(c);
		return c;
	}

	/** A name no other test uses */
	static String tag(String name) {
		return name + System.nanoTime();
	}

	/** The id of what a save or update handler answered with status true */
	static String saved(String answer) throws Exception {
		JsonNode json = new ObjectMapper().readTree(answer);
		assertTrue(answer, json.path("status").asBoolean());
		return json.path("store").path("id").asText();
	}

	static void refused(String answer, String message) {
		assertTrue(answer, answer.contains("\"status\":false") && answer.contains(message));
	}

	/** The store of a JSON answer as text */
	static String store(String answer) throws Exception {
		return new ObjectMapper().readTree(answer).path("store").asText();
	}

	static Object value(String sql, Object... args) throws Exception {
		Class.forName("org.mariadb.jdbc.Driver");
		try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/ixnolia", "ixnolia", "ixnolia");
				PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getObject(1) : null;
		}
	}
}
