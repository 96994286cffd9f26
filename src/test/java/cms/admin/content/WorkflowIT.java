/*
 * End-to-end test of the review workflow on one draft article: each status change, removal
 * together with its static file, restore, locking, and the content log written by each step.
 */
package cms.admin.content;

import static cms.admin.content.Admin.TAG;
import static ixnolia.test.Web.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The review workflow and locking, each step with its content log.
 */
public class WorkflowIT {

	@Test
	public void reviewPublishRemoveRestoreLock() throws Exception {
		Admin a = new Admin();
		String node = a.node();
		String id = a.article(node, TAG + "-flow", "status", "1");
		String q = "select status from ixnolia_content where id=?";
		// Each step holds the action, extra query text and the status expected after it: audit 3,
		// pass 6, reject with a reason 2, publish 6.
		for (String[] step : new String[][] { { "audit", "", "3" }, { "pass", "", "6" }, { "reject", "&reason=" + TAG + "-why", "2" }, { "publish", "", "6" } }) {
			assertTrue(a.get("content!" + step[0] + ".gen?ids=" + id + step[1]).contains("\"status\":true"));
			assertEquals(step[0], step[2], db(q, id));
		}

		// removing unpublishes the content and deletes its static file
		File html = new File(System.getProperty("war", "target/ixnolia-1.0"), "publish/www/" + node + "/" + id + ".html");
		html.getParentFile().mkdirs();
		Files.write(html.toPath(), "x".getBytes());
		a.get("content!remove.gen?ids=" + id + "&reason=" + TAG + "-gone");
		assertEquals("0", db(q, id));
		assertFalse(html.exists());
		a.get("content!restore.gen?ids=" + id);
		assertEquals("6", db(q, id));
		// The second restore acts on a published content, and the log below shows a single restore
		// entry.
		a.get("content!restore.gen?ids=" + id); // only a removed content is restored

		a.get("content!lock.gen?ids=" + id);
		assertEquals("1", db("select is_lock from ixnolia_content where id=?", id));
		a.get("content!unlock.gen?ids=" + id);
		assertEquals("0", db("select is_lock from ixnolia_content where id=?", id));

		// Log actions in time order, ties broken by numeric id; pass and reject both log as
		// checked.
		assertEquals("add,audit,checked,checked,publish,remove,restore,lock,unlock",
				db("select group_concat(action order by time, cast(id as unsigned)) from ixnolia_content_log where content_id=?", id));
		// Only the reject and remove reasons carry TAG, giving 2 log rows.
		assertEquals("2", db("select count(*) from ixnolia_content_log where content_id=? and info like ?", id, "%" + TAG + "-%"));
	}
}
