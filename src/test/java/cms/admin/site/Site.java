package cms.admin.site;

import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * What the site-admin page tests share: the JSON answers of the handlers.
 */
final class Site {
	static final String A = "/cms/admin/";

	private Site() {
	}

	static void refused(String answer, String message) {
		assertTrue(answer, answer.contains("\"status\":false") && answer.contains(message));
	}

	/** The store of a JSON answer as text */
	static String store(String answer) throws Exception {
		return new ObjectMapper().readTree(answer).path("store").asText();
	}
}
