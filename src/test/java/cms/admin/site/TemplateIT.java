/*
 * Writes, backs up, copies and deletes template files through the admin handlers, and checks the
 * results directly in the WAR's default front template folder. It then sends paths that climb out
 * of that folder and checks that they are refused or confined, and that web.xml above the folder
 * survives the delete.
 */
package cms.admin.site;

import static cms.admin.site.Site.A;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ixnolia.test.Web;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Template files (TemplateAction) in the running WAR's front template folder.
 */
public class TemplateIT {

	@Test
	public void templatesAreWrittenBackedUpCopiedAndDeleted() throws Exception {
		Web.Client c = Web.login("admin", "admin123");
		String name = Web.uid();
		File folder = new File(System.getProperty("war", "target/ixnolia-1.0"), "WEB-INF/template/cms/default");
		// The comment block becomes the Home cell of the list, and the markup in the content is
		// escaped inside the editor's textarea.
		assertTrue(c.post(A + "template!save.gen", "filename", name + ".jsp", "content", "[comment]Home[/comment]<p>a & b</p>").contains("\"status\":true"));
		String page = c.get(A + "template!list.gen?pageSize=1000");
		assertTrue(page, page.contains("template!edit.gen?parent=&filename=" + name + ".jsp") && page.contains("<td>Home</td>"));
		page = c.get(A + "template!edit.gen?filename=" + name + ".jsp");
		assertTrue(page, page.contains("&lt;p&gt;a &amp; b&lt;/p&gt;</textarea>"));

		// isbak keeps the previous content as exactly one name_*.bak file next to the rewritten
		// file.
		assertTrue(c.post(A + "template!save.gen", "filename", name + ".jsp", "content", "two", "isbak", "true").contains("\"status\":true"));
		assertEquals("two", new String(Files.readAllBytes(new File(folder, name + ".jsp").toPath()), StandardCharsets.UTF_8));
		String[] baks = folder.list((d, n) -> n.startsWith(name + "_") && n.endsWith(".bak"));
		assertEquals(1, baks.length);
		// The copy is requested under a .htm name, but the file check below finds it under .jsp.
		assertTrue(c.post(A + "template!copy.gen", "name", name + ".jsp", "newname", name + "c.htm").contains("\"status\":true"));
		assertTrue(new File(folder, name + "c.jsp").isFile());

		// nothing outside the template folder
		Site.refused(c.post(A + "template!save.gen", "filename", "../../../web.xml", "content", "x"), "文件地址错误");
		Site.refused(c.post(A + "template!copy.gen", "name", name + ".jsp", "newname", "../../" + name), "文件地址错误");
		assertTrue(c.get(A + "template!edit.gen?filename=../../../web.xml").contains("文件不存在"));
		// A parent that climbs out of the folder is listed as the template root.
		assertTrue(c.get(A + "template!list.gen?parent=../../").contains("<h1>模板文件：/</h1>"));

		// The web.xml path is included in the delete, and the last check shows the file still
		// exists.
		c.post(A + "template!delete.gen", "ids", name + ".jsp", "ids", name + "c.jsp", "ids", baks[0], "ids", "../../../web.xml");
		assertFalse(c.get(A + "template!list.gen?pageSize=1000").contains(name));
		assertTrue(new File(folder, "../../../web.xml").isFile());
	}
}
