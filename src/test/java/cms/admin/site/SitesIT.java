/*
 * Switches the site-group feature on by rewriting the running WAR's config file so that a fresh
 * channel is the group parent. It then checks list, edit, update, status and delete for the groups
 * under that parent. The original config text is written back in the finally block and the parent
 * channel is deleted, so the last assertion finds the feature off again.
 */
package cms.admin.site;

import static cms.admin.site.Site.A;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ixnolia.test.Web;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Site groups (SitesAction): the children of cms.domain.parent, switched on in the running WAR's
 * copy of ixnolia-config.xml for the test.
 */
public class SitesIT {

	@Test
	public void groupsAreListedEditedHiddenAndDeleted() throws Exception {
		Web.Client c = Web.login("admin", "admin123");
		String name = Web.uid();
		assertTrue(c.get(A + "sites!list.gen").contains("站群功能未开启"));

		String parent = Web.id(c.post(A + "node!save.gen", "parentId", "0", "name", name, "alias", name));
		String one = Web.id(c.post(A + "node!save.gen", "parentId", parent, "name", name + "g1", "alias", name + "g1"));
		String two = Web.id(c.post(A + "node!save.gen", "parentId", parent, "name", name + "g2", "alias", name + "g2"));
		String sub = Web.id(c.post(A + "node!save.gen", "parentId", one, "name", name + "s", "alias", name + "s"));
		File file = new File(System.getProperty("war", "target/ixnolia-1.0"), "WEB-INF/classes/ixnolia-config.xml");
		String config = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// Only the literal domain status element and the empty parent element are replaced; if the
		// file holds other text, nothing changes and the list stays disabled.
		Files.write(file.toPath(), config.replace("<domain status=\"false\">", "<domain status=\"true\">")
				.replace("<parent></parent>", "<parent>" + parent + "</parent>").getBytes(StandardCharsets.UTF_8));
		try {
			String page = c.get(A + "sites!list.gen");
			// Only the direct children g1 and g2 are groups. The grandchild s must not appear, and
			// it is matched by its name followed by a tag.
			assertTrue(page, page.contains(name + "g1") && page.contains(name + "g2") && !page.contains(name + "s<"));
			page = c.get(A + "sites!edit.gen?id=" + one);
			assertTrue(page, page.contains("<option value=\"" + parent + "\" selected>") && page.contains("name=\"nodeTemp\""));

			// the hidden flag and nodeTemp go down to the group's channels
			Site.refused(c.post(A + "sites!update.gen", "id", one, "parentId", parent, "name", name), "别名不能为空");
			Web.id(c.post(A + "sites!update.gen", "id", one, "parentId", parent, "name", name + "g1", "alias", name + "g1",
					"isHide", "1", "nodeTemp", "sub.jsp"));
			// isHide and nodeTemp set on group one must show on its child channel s.
			page = c.get(A + "node!edit.gen?id=" + sub);
			assertTrue(page, page.contains("name=\"isHide\" value=\"1\" checked") && page.contains("name=\"template\" value=\"sub.jsp\""));
			// Setting status 0 on the group clears the hidden flag on its channels again.
			c.post(A + "sites!status.gen", "ids", one, "status", "0");
			assertFalse(c.get(A + "node!edit.gen?id=" + sub).contains("name=\"isHide\" value=\"1\" checked"));

			assertTrue(c.post(A + "sites!delete.gen", "ids", two).contains("操作成功"));
			assertFalse(c.get(A + "sites!list.gen").contains(name + "g2"));
		} finally {
			Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
			c.post(A + "node!delete.gen", "ids", parent);
		}
		assertTrue(c.get(A + "sites!list.gen").contains("站群功能未开启"));
	}
}
