/*
 * Seeds a root channel with a sub-channel and a second root, then puts one article with the same
 * kw-plus-TAG title start into the sub-channel and one into the other root. It then checks the
 * search form and the search results over HTTP, and Site.close runs after all tests. The counting
 * check expects exactly two searches for the keyword by the time it reads the count.
 */
package cms.front;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cms.entity.Node;

import fire.FireAccess;
import fire.FireBuild;

import java.net.URLEncoder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ixnolia.test.Web;

/**
 * The search form, and results for a keyword in a node subtree; the keyword is counted.
 */
public class FindIT {
	private static final String TAG = Site.TAG;
	private static Node top;

	@BeforeClass
	public static void setUp() throws Exception {
		Web.start();
		Site.open();
		long now = System.currentTimeMillis();
		top = Site.node("0", TAG + "find", 0);
		Node sub = Site.node(top.getId(), TAG + "findsub", 0);
		Node other = Site.node("0", TAG + "other", 0);
		// Both articles share the keyword, but only this one lies in top's subtree, so only it may
		// match a search limited to top.
		Site.save(Site.content(sub, "article", "kw" + TAG + " 子栏目", now));
		Site.save(Site.content(other, "article", "kw" + TAG + " 其他栏目", now));
	}

	@AfterClass
	public static void tearDown() {
		Site.close();
	}

	@Test
	public void formListsTheTopNodes() throws Exception {
		String page = new Web.Client().get("/cms/find.gen");
		assertTrue(page, page.contains("<option value=\"" + top.getId() + "\">" + TAG + "find</option>"));
	}

	@Test
	public void keywordInASubtreeIsFoundAndCounted() throws Exception {
		Web.Client c = new Web.Client();
		String keyword = URLEncoder.encode("kw" + TAG, "UTF-8");
		String page = c.get("/cms/find!search.gen?nodeId=" + top.getId() + "&keyword=" + keyword);
		// Each hit shows the title link followed by the channel path, top and then sub.
		assertTrue(page, page.contains("kw" + TAG + " 子栏目</a> " + TAG + "find " + TAG + "findsub"));
		assertFalse(page.contains("其他栏目"));
		// Without a nodeId, both articles are found.
		assertTrue(c.get("/cms/find!search.gen?keyword=" + keyword).contains("<span id=\"total\">2</span>"));
		FireAccess access = FireBuild.getInstance().getAccess();
		try {
			// Each search adds to the pv of the keyword's row, so the two searches above give 2.
			Object pv = access.createSQL("select pv from ixnolia_searchword where name=:name").setParameter("name", "kw" + TAG).unresult();
			assertEquals(2, ((Number) pv).intValue());
		} finally {
			access.close();
		}
	}
}
