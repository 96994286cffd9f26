/*
 * End-to-end test of moving one content to another node, moving all contents of a node,
 * cross-posting a content as reference rows in other nodes, and removing one related link, each
 * checked through Web.db queries on the rows.
 */
package cms.admin.content;

import static cms.admin.content.Admin.TAG;
import static ixnolia.test.Web.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Contents move to another node, a node's contents move, a content is cross-posted, a related link goes.
 */
public class MoveIT {

	@Test
	public void moveMoveNodeReferenceAndUnrelate() throws Exception {
		Admin a = new Admin();
		String n1 = a.node(), n2 = a.node(), n3 = a.node();
		String x = a.article(n1, TAG + "-x"), y = a.article(n1, TAG + "-y");
		String q = "select node_id from ixnolia_content where id=?";

		// A node id that does not exist (the TAG itself) gives the missing-node error and leaves x
		// where it is.
		assertTrue(a.get("content!move.gen?ids=" + x + "&nodeId=" + TAG).contains("栏目不存在"));
		a.get("content!move.gen?ids=" + x + "&nodeId=" + n2);
		assertEquals(n2, db(q, x));
		// The move log ends with oldNodeId:name->newNodeId:name, and every node made here is named
		// TAG.
		assertTrue(db("select info from ixnolia_content_log where content_id=? and action='move'", x).endsWith(n1 + ":" + TAG + "->" + n2 + ":" + TAG));

		assertTrue(a.get("content!movenode.gen").contains("action=\"content!updateNode.gen\""));
		// Moving n1's contents takes only y, since x has already moved to n2.
		a.post("content!updateNode.gen", "nodeIds", n1, "nodeId", n3);
		assertEquals(n3, db(q, y));
		assertEquals(n2, db(q, x));

		// the cross-post is a published reference row in each other node, listed there
		a.get("content!reference.gen?id=" + x + "&nodeIds=" + n1 + "," + n3);
		// One reference row per listed node is stored, both published with status 6.
		assertEquals("2", db("select count(*) from ixnolia_content where reference=? and status=6", x));
		assertTrue(a.get("content!list.gen?nodeId=" + n1).contains(TAG + "-x"));

		String z = a.article(n2, TAG + "-z", "related", x + "|" + TAG + "-x||u|1000|1", "related", y + "|" + TAG + "-y||u|1000|2");
		assertEquals("2", db("select count(*) from ixnolia_related where related_content_id=?", z));
		// Only the link from z to x goes; the one to y stays, leaving a count of 1.
		a.get("content!relatedDataDelete.gen?relatedContentId=" + z + "&contentId=" + x);
		assertNull(db("select id from ixnolia_related where related_content_id=? and content_id=?", z, x));
		assertEquals("1", db("select count(*) from ixnolia_related where related_content_id=?", z));
	}
}
