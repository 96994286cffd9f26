/*
 * Runs four independent tests, one for each word list. Each test logs in, marks every row with a
 * unique prefix so list checks can match on it, and deletes its rows at the end. Filter words and
 * keywords are also applied to sample text through the replace handlers, whose JSON answer carries
 * the result in store, read with Site.store.
 */
package cms.admin.site;

import static cms.admin.site.Site.A;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ixnolia.test.Web;

import org.junit.Test;

/**
 * The word lists: filter words (FilterwordAction), keyword links (KeywordAction), hot search words
 * (SearchwordAction) and sources (SourceAction).
 */
public class WordIT {

	@Test
	public void filterWordsReplaceInSortOrder() throws Exception {
		Web.Client c = Web.login("admin", "admin123");
		String tag = Web.uid();
		Site.refused(c.post(A + "filterword!save.gen", "replacement", "x"), "匹配规则不能为空");
		// The pattern is a regular expression, so a+b matches aaab. The lower sort runs first:
		// first turns the tagged aaab into tagC, and then second turns tagC into ##.
		String first = Web.id(c.post(A + "filterword!save.gen", "pattern", tag + "a+b", "replacement", tag + "C", "sort", "-2"));
		String second = Web.id(c.post(A + "filterword!save.gen", "pattern", tag + "C", "replacement", "##", "sort", "-1"));
		assertEquals("go ## now", Site.store(c.post(A + "filterword!replace.gen", "content", "go " + tag + "aaab now")));
		// After this update, second yields ** instead; ab alone also matches a+b.
		Web.id(c.post(A + "filterword!update.gen", "id", second, "pattern", tag + "C", "replacement", "**", "sort", "-1"));
		assertEquals("go ** now", Site.store(c.post(A + "filterword!replace.gen", "content", "go " + tag + "ab now")));
		// A replace with no content is refused as a parameter error.
		Site.refused(c.post(A + "filterword!replace.gen"), "参数错误");
		assertTrue(c.get(A + "filterword!list.gen?pageSize=1000").contains(tag + "a+b"));
		assertTrue(c.get(A + "filterword!edit.gen?id=" + first).contains("action=\"filterword!update.gen\""));
		c.post(A + "filterword!delete.gen", "ids", first, "ids", second);
		assertFalse(c.get(A + "filterword!list.gen?pageSize=1000").contains(tag));
	}

	@Test
	public void keywordsBecomeLinks() throws Exception {
		Web.Client c = Web.login("admin", "admin123");
		String tag = Web.uid();
		Site.refused(c.post(A + "keyword!save.gen", "url", "http://k.example/"), "名称不能为空");
		String one = Web.id(c.post(A + "keyword!save.gen", "name", tag + "one", "url", "http://k.example/1"));
		String two = Web.id(c.post(A + "keyword!save.gen", "name", tag + "two", "url", "http://k.example/0"));
		Web.id(c.post(A + "keyword!update.gen", "id", two, "name", tag + "two", "url", "http://k.example/2"));
		// Each keyword name becomes a link to its url, opening in a new window, and two's link
		// uses the url set by the update.
		assertEquals("<a href=\"http://k.example/1\" target=\"_blank\">" + tag + "one</a> and <a href=\"http://k.example/2\" target=\"_blank\">" + tag + "two</a>",
				Site.store(c.post(A + "keyword!replace.gen", "content", tag + "one and " + tag + "two")));
		// a later keyword found inside an earlier one's link leaves that link whole
		String three = Web.id(c.post(A + "keyword!save.gen", "name", tag, "url", "http://k.example/3", "sort", "1"));
		// The bare tag also occurs inside tagone, but the expected text links only the standalone
		// occurrence to /3 and keeps one's link as it was.
		assertEquals("<a href=\"http://k.example/1\" target=\"_blank\">" + tag + "one</a> and <a href=\"http://k.example/3\" target=\"_blank\">" + tag + "</a>",
				Site.store(c.post(A + "keyword!replace.gen", "content", tag + "one and " + tag)));
		assertTrue(c.get(A + "keyword!list.gen?pageSize=1000").contains(tag + "one"));
		assertTrue(c.get(A + "keyword!edit.gen?id=" + one).contains("value=\"http://k.example/1\""));
		c.post(A + "keyword!delete.gen", "ids", one, "ids", two, "ids", three);
		assertFalse(c.get(A + "keyword!list.gen?pageSize=1000").contains(tag));
	}

	@Test
	public void searchWordsAreHiddenDeletedAndCleared() throws Exception {
		Web.Client c = Web.login("admin", "admin123");
		String tag = Web.uid();
		Site.refused(c.post(A + "searchword!save.gen", "pv", "3"), "名称不能为空");
		String one = Web.id(c.post(A + "searchword!save.gen", "name", tag + "one", "pv", "3", "genre", "默认"));
		String two = Web.id(c.post(A + "searchword!save.gen", "name", tag + "two", "pv", "5"));
		assertTrue(c.get(A + "searchword!add.gen").contains("name=\"genre\""));
		assertTrue(c.get(A + "searchword!edit.gen?id=" + one).contains("value=\"" + tag + "one\""));
		// Status 0 hides both words. In the whitespace-free list, one's row keeps its pv of 3 and
		// shows the hidden label.
		c.post(A + "searchword!status.gen", "ids", one, "ids", two, "status", "0");
		String page = c.get(A + "searchword!list.gen?pageSize=1000").replaceAll("\\s+", "");
		assertTrue(page, page.contains(tag + "one</td><td></td><td>3</td><td>隐藏</td>"));
		c.post(A + "searchword!delete.gen", "ids", one);
		page = c.get(A + "searchword!list.gen?pageSize=1000");
		assertTrue(page.contains(tag + "two") && !page.contains(tag + "one"));
		// clear empties the list, so the remaining word two is gone as well.
		assertTrue(c.get(A + "searchword!clear.gen").contains("操作成功"));
		assertFalse(c.get(A + "searchword!list.gen?pageSize=1000").contains(tag));
	}

	@Test
	public void sourcesAreManagedAndPicked() throws Exception {
		Web.Client c = Web.login("admin", "admin123");
		String tag = Web.uid();
		Site.refused(c.post(A + "source!save.gen", "url", "http://s.example/"), "名称不能为空");
		String one = Web.id(c.post(A + "source!save.gen", "name", tag + "one", "url", "http://s.example/", "count", "2"));
		String two = Web.id(c.post(A + "source!save.gen", "name", tag + "two"));
		// The update replaces both url and count, which the list and edit pages then show.
		Web.id(c.post(A + "source!update.gen", "id", one, "name", tag + "one", "url", "http://s1.example/", "count", "4"));
		assertTrue(c.get(A + "source!list.gen?pageSize=1000").contains("http://s1.example/"));
		assertTrue(c.get(A + "source!edit.gen?id=" + one).contains("name=\"count\" value=\"4\""));
		// The picker gives each source a data-id, including two, which was saved with only a name.
		String page = c.get(A + "source!choose.gen?pageSize=1000");
		assertTrue(page, page.contains("data-id=\"" + two + "\""));
		c.post(A + "source!delete.gen", "ids", one, "ids", two);
		assertFalse(c.get(A + "source!list.gen?pageSize=1000").contains(tag));
	}
}
