/*
 * Builds a small channel tree through the admin node handlers: two roots, a and c, and b under a.
 * It then checks alias uniqueness, inheritance of settings from a to b, moving b under c, and
 * deleting both roots together with their contents. Ids returned by the saves feed every later
 * call, so the steps must run in this order.
 */
package cms.admin.site;

import static cms.admin.site.Site.A;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ixnolia.test.Web;

import org.junit.Test;

/**
 * The channel tree (admin NodeAction): add, edit, inherit, alias check, move, picker, delete.
 */
public class NodeIT {

	/**
	 * Puts parentId, name and an alias equal to the name ahead of any extra pairs and returns the
	 * new id. For example, save(c, "0", "x", "models", "article") posts six plus two values.
	 */
	private static String save(Web.Client c, String parentId, String name, String... more) throws Exception {
		String[] pairs = new String[6 + more.length];
		System.arraycopy(new String[] {"parentId", parentId, "name", name, "alias", name}, 0, pairs, 0, 6);
		System.arraycopy(more, 0, pairs, 6, more.length);
		return Web.id(c.post(A + "node!save.gen", pairs));
	}

	@Test
	public void treeIsBuiltEditedMovedAndDeleted() throws Exception {
		Web.Client c = Web.login("admin", "admin123");
		String name = Web.uid();
		assertTrue(c.get(A + "node!list.gen").contains("node!listJSON.gen?id="));
		assertTrue(c.get(A + "node!add.gen?parentId=0").contains("name=\"models\" value=\"article\""));
		String a = save(c, "0", name + "a", "models", "article", "article", "article/a.jsp");
		String b = save(c, a, name + "b");
		String other = save(c, "0", name + "c");
		assertTrue(c.get(A + "node!listJSON.gen").contains("\"name\":\"" + name + "a\""));
		assertTrue(c.get(A + "node!listJSON.gen?id=" + a).contains("\"id\":\"" + b + "\""));

		// the alias is taken once
		Site.refused(c.post(A + "node!save.gen", "parentId", "0", "name", "x", "alias", name + "b"), "别名已被使用");
		// With no id, the check treats the alias as new and refuses it. With a's own id the check
		// passes, because a may keep its own alias.
		Site.refused(c.get(A + "node!isNodeAliasJSON.gen?parentId=0&alias=" + name + "a"), "别名已被使用");
		assertTrue(c.get(A + "node!isNodeAliasJSON.gen?id=" + a + "&parentId=0&alias=" + name + "a").contains("\"status\":true"));

		// the edit form holds the model map; only the checked inherit fields reach the child
		String page = c.get(A + "node!edit.gen?id=" + a);
		assertTrue(page, page.contains("name=\"models\" value=\"article\" checked") && page.contains("value=\"article/a.jsp\""));
		// inherit is only rule, so b receives the URL rule but not the template, which stays
		// node.jsp as the edit page below shows.
		Web.id(c.post(A + "node!update.gen", "id", a, "parentId", "0", "name", name + "a2", "alias", name + "a",
				"urlRule", "n/${id}/", "template", "a-node.jsp", "inherit", "rule"));
		page = c.get(A + "node!edit.gen?id=" + b);
		assertTrue(page, page.contains("name=\"urlRule\" value=\"n/${id}/\""));
		assertTrue(page, page.contains("name=\"template\" value=\"node.jsp\""));

		// moved under another parent, picked there, then deleted with its contents
		assertTrue(c.post(A + "node!dropJSON.gen", "id", b, "pid", other).contains("\"status\":true"));
		// A drop without a target pid is refused as a parameter error.
		Site.refused(c.post(A + "node!dropJSON.gen", "id", b), "参数错误");
		assertTrue(c.get(A + "node!listJSON.gen?id=" + other).contains("\"id\":\"" + b + "\""));
		assertTrue(c.get(A + "node!choose.gen?pid=" + other).contains(name + "c"));
		String content = Web.id(c.post(A + "model/article!save.gen", "nodeId", b, "modelId", "article", "title", name, "status", "6"));
		assertTrue(c.post(A + "node!delete.gen", "ids", a, "ids", other).contains("操作成功"));
		// The content saved in b is set to status 0 rather than left published; b itself goes with
		// c, its parent after the move.
		assertEquals("0", Web.db("select status from ixnolia_content where id=?", content));
		assertFalse(c.get(A + "node!listJSON.gen").contains(name));
		assertTrue(c.get(A + "node!edit.gen?id=" + b).contains("数据不存在"));
	}
}
