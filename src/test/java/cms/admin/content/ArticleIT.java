/*
 * End-to-end test of the article admin pages through a logged-in browser. It saves an article with
 * tags, a source, extra key/value fields, a cross-post node, a recommendation position, a related
 * entry and page titles, then checks the view page and the database rows, and goes on to copying,
 * editing, locking and deletion. Each step works on ids saved by the steps before it, checked
 * through the pages and Web.db queries.
 */
package cms.admin.content;

import static cms.admin.content.Admin.TAG;
import static ixnolia.test.Web.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ixnolia.test.Web;

import org.junit.Test;

/**
 * An article is added in a node and model, saved with all its parts, edited, copied, updated, viewed and deleted.
 */
public class ArticleIT {

	@Test
	public void writeEditCopyUpdateViewDelete() throws Exception {
		Admin a = new Admin();
		String node = a.node();
		String other = a.node();
		String rel = a.article(node, TAG + "-rel");
		String pos = Web.id(a.post("commend!save.gen", "name", TAG + "-pos"));
		String form = a.get("model/article!add.gen?nodeId=" + node + "&modelId=article");
		// The add form must post to save and carry both the key[] extension fields and the
		// pageTitle field.
		assertTrue(form, form.contains("action=\"article!save.gen\"") && form.contains("name=\"key[]\"") && form.contains("name=\"pageTitle\""));
		// Without modelId the add page shows the empty-model error, and saving without a title
		// shows the empty-title error.
		assertTrue(a.get("model/article!add.gen?nodeId=" + node).contains("模型不能为空"));
		assertTrue(a.post("model/article!save.gen", "nodeId", node, "modelId", "article").contains("标题不能为空"));
		// With title p1#p2 (the # sent as %23) and size 2, the output holds one li for each part
		// followed by one empty li.
		assertTrue(a.get("model/article!pagetitle.gen?title=p1%23p2&size=2").contains("<li>p1</li><li>p2</li><li></li>"));

		// The related value is a pipe-separated entry whose title holds quotes, and nodeIds names
		// the second node, which gets a reference row checked below.
		String id = a.article(node, TAG + "-art", "tags", "t1,t2", "source", TAG + "-src", "key[]", "k1", "value[]", "v1",
				"nodeIds", other, "commend", pos, "related", rel + "|" + TAG + "-rel \"q\"||http://x/" + rel + "|1000|2",
				"subtitle", "sub", "author", "au", "pageTitle", "p1#p2");
		String view = a.get("model/article!view.gen?id=" + id);
		for (String s : new String[] { "t1,t2", TAG + "-src", "k1=v1", TAG + "-pos", TAG + "-rel", "sub", "p1#p2", "<p>" + TAG + "-art</p>" }) {
			assertTrue(s + " in " + view, view.contains(s));
		}
		// The cross-post is a content row in the other node whose reference is the article id; the
		// source name is stored in its own table.
		assertEquals("1", db("select count(*) from ixnolia_content where reference=? and node_id=?", id, other));
		assertEquals(TAG + "-src", db("select name from ixnolia_source where name=?", TAG + "-src"));

		// a copy is a new content; the original keeps editing as itself
		String copy = a.get("model/article!edit.gen?copy=1&id=" + id);
		// The copy form posts to save with an empty id but the original title, so saving it would
		// make a new content.
		assertTrue(copy, copy.contains("action=\"article!save.gen\"") && copy.contains("name=\"id\" value=\"\"") && copy.contains("value=\"" + TAG + "-art\""));
		String edit = a.get("model/article!edit.gen?id=" + id);
		assertTrue(edit, edit.contains("action=\"article!update.gen\"") && edit.contains("name=\"id\" value=\"" + id + "\""));
		// the related entry's title keeps its quotes in the form
		assertTrue(edit, edit.contains("value=\"" + rel + "|" + TAG + "-rel &quot;q&quot;||http://x/" + rel + "|1000|2\""));
		a.post("model/article!update.gen", "id", id, "nodeId", node, "modelId", "article", "title", TAG + "-art2", "status", "6", "content", "new body");
		view = a.get("model/article!view.gen?id=" + id);
		assertTrue(view, view.contains(TAG + "-art2") && view.contains("new body"));

		// a locked content refuses editing
		a.get("content!lock.gen?ids=" + id);
		// While the content is locked the edit page shows the locked message; unlocking it again
		// comes before the delete.
		assertTrue(a.get("model/article!edit.gen?id=" + id).contains("内容已锁定"));
		a.get("content!unlock.gen?ids=" + id);

		assertTrue(a.get("model/article!delete.gen?ids=" + id).contains("操作成功"));
		// Deleting removes both the content row and the article model row.
		assertNull(db("select id from ixnolia_content where id=?", id));
		assertNull(db("select id from ixnolia_article where id=?", id));
	}
}
