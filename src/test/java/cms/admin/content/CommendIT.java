/*
 * End-to-end test of recommendation positions: creating, renaming and choosing positions, adding
 * contents to them from the content list's batch form, each article's commend count, removing
 * entries and deleting a position. Positions p1 and p2 and articles x, y, d and w are made in
 * order, and later steps rely on the entries made earlier, checked through the pages and Web.db
 * queries.
 */
package cms.admin.content;

import static cms.admin.content.Admin.TAG;
import static ixnolia.test.Web.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ixnolia.test.Web;

import org.junit.Test;

/**
 * Recommendation positions and their entries.
 */
public class CommendIT {

	@Test
	public void positionsAndEntries() throws Exception {
		Admin a = new Admin();
		assertTrue(a.get("commend!add.gen").contains("action=\"commend!save.gen\""));
		// Saving without a name shows the empty-name error.
		assertTrue(a.post("commend!save.gen", "description", "d").contains("名称不能为空"));
		String p1 = Web.id(a.post("commend!save.gen", "name", TAG + "-p1", "template", "t.jsp"));
		String p2 = Web.id(a.post("commend!save.gen", "name", TAG + "-p2"));
		a.post("commend!update.gen", "id", p1, "name", TAG + "-p1b", "template", "t.jsp");
		assertTrue(a.get("commend!edit.gen?id=" + p1).contains("value=\"" + TAG + "-p1b\""));
		String choose = a.get("commend!choose.gen");
		assertTrue(choose, choose.contains(TAG + "-p1b") && choose.contains(TAG + "-p2"));

		// entries come from the content list's batch form; only published contents are taken
		String node = a.node();
		String x = a.article(node, TAG + "-x"), y = a.article(node, TAG + "-y"), d = a.article(node, TAG + "-d", "status", "1");
		// d is saved with status 1, not published, so the batch adds only x and y to p1.
		a.post("content!commend.gen", "ids", x, "ids", y, "ids", d, "commendIds", p1);
		// p1's list row shows its new name followed by an entry count cell of 2; (?s) lets .* span
		// the page's line breaks.
		assertTrue(a.get("commend!list.gen?keyword=" + TAG + "&find=name").matches("(?s).*" + TAG + "-p1b</td>\\s*<td>2</td>.*"));
		String entries = a.get("commend!content.gen?commendId=" + p1);
		assertTrue(entries, entries.contains(TAG + "-x") && entries.contains(TAG + "-y") && !entries.contains(TAG + "-d"));
		// an article's count is the number of positions it is in, on save and on update; the log names them
		String w = a.article(node, TAG + "-w", "commend", p1), count = "select commend from ixnolia_content where id=?";
		assertEquals("1", db(count, w));
		a.post("model/article!update.gen", "id", w, "nodeId", node, "modelId", "article", "title", TAG + "-w", "status", "6", "content", "w",
				"commend", p1, "commend", p2);
		assertEquals("2", db(count, w));
		// The content log records each added position as id:name after a fixed text.
		assertEquals("1", db("select count(*) from ixnolia_content_log where content_id=? and info like ?", w, "%推荐了内容: " + p2 + ":" + TAG + "-p2"));

		String q = "select id from ixnolia_commend_data where commend_id=? and content_id=?";
		// An entry can be removed by its own id through commend!remove, or by position and content
		// id through commendDataDelete, which also logs a cancel entry for that content.
		a.get("commend!remove.gen?ids=" + db(q, p1, x));
		assertNull(db(q, p1, x));
		assertTrue(a.get("content!commendDataDelete.gen?commendId=" + p1 + "&contentId=" + y).contains("操作成功"));
		assertNull(db(q, p1, y));
		assertEquals("1", db("select count(*) from ixnolia_content_log where content_id=? and action='commend' and info like '%取消%'", y));

		// x is added back so that deleting p1 must also remove its entries.
		a.post("content!commend.gen", "ids", x, "commendIds", p1);
		a.get("commend!delete.gen?ids=" + p1);
		assertNull(db("select id from ixnolia_commend where id=?", p1));
		assertNull(db("select id from ixnolia_commend_data where commend_id=?", p1));
		String list = a.get("commend!list.gen?keyword=" + TAG + "&find=name");
		assertTrue(list, list.contains(TAG + "-p2") && !list.contains(TAG + "-p1b"));
	}
}
