package cms.admin.site;

import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import ixnolia.test.Web;

/**
 * What the site-admin page tests share: the logged-in admin and the JSON answers of the save
 * handlers.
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
}
