package cms.admin.content;

import static org.junit.Assert.assertTrue;

import ixnolia.test.Web;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A browser logged in as the seeded admin, on the CMS admin pages, and the rows the content tests start from.
 */
class Admin {
	static final String TAG = "cmsadm1-" + System.nanoTime();
	private static int seq;
	final Web.Client c = new Web.Client();

	Admin() throws Exception {
		Web.login(c);
	}

	String get(String path) throws Exception {
		return c.get("/cms/admin/" + path);
	}

	String post(String path, String... pairs) throws Exception {
		return c.post("/cms/admin/" + path, pairs);
	}

	/** A new root node for articles and surveys; its contents' static files are <nodeId>/<id>.html */
	String node() throws Exception {
		return id(post("node!save.gen", "name", TAG, "alias", TAG + "-" + (++seq), "models", "article", "article", "",
				"models", "survey", "survey", "", "urlRuleShow", "${nodeId}/${id}.html"));
	}

	/** Saves an article (published unless status is given) through the article handler */
	String article(String nodeId, String title, String... more) throws Exception {
		String[] pairs = { "nodeId", nodeId, "modelId", "article", "title", title, "status", "6", "content", "<p>" + title + "</p>" };
		String[] all = new String[pairs.length + more.length];
		System.arraycopy(more, 0, all, 0, more.length);
		System.arraycopy(pairs, 0, all, more.length, pairs.length);
		return id(post("model/article!save.gen", all));
	}

	/** The first "id" of a JSON answer */
	static String id(String json) {
		Matcher m = Pattern.compile("\"id\":\"([^\"]+)\"").matcher(json);
		assertTrue(json, m.find());
		return m.group(1);
	}
}
