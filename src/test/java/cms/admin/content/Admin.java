package cms.admin.content;

import ixnolia.test.Web;

/**
 * A browser logged in as the seeded admin, on the CMS admin pages, and the rows the content tests start from.
 */
class Admin {
	static final String TAG = Web.uid();
	private static int seq;
	final Web.Client c;

	Admin() throws Exception {
		c = Web.login("admin", "admin123");
	}

	String get(String path) throws Exception {
		return c.get("/cms/admin/" + path);
	}

	String post(String path, String... pairs) throws Exception {
		return c.post("/cms/admin/" + path, pairs);
	}

	/** A new root node for articles and surveys; its contents' static files are <nodeId>/<id>.html */
	String node() throws Exception {
		return Web.id(post("node!save.gen", "name", TAG, "alias", TAG + "-" + (++seq), "models", "article", "article", "",
				"models", "survey", "survey", "", "urlRuleShow", "${nodeId}/${id}.html"));
	}

	/** Saves an article (published unless status is given) through the article handler */
	String article(String nodeId, String title, String... more) throws Exception {
		String[] pairs = { "nodeId", nodeId, "modelId", "article", "title", title, "status", "6", "content", "<p>" + title + "</p>" };
		String[] all = new String[pairs.length + more.length];
		System.arraycopy(more, 0, all, 0, more.length);
		System.arraycopy(pairs, 0, all, more.length, pairs.length);
		return Web.id(post("model/article!save.gen", all));
	}
}
