/*
 * Exercises the content-model admin handlers with a unique id. A save without an id is refused; a
 * save and an update by that id follow, and the list, view and edit pages must show the update. A
 * delete that names both the new model and the built-in article model removes only the new one.
 */
package cms.admin.site;

import static cms.admin.site.Site.A;
import static org.junit.Assert.assertTrue;

import ixnolia.test.Web;

import org.junit.Test;

/**
 * Content models (ModelAction): save and update by id, list, view, and delete that keeps system
 * models.
 */
public class ModelIT {

	@Test
	public void modelsAreAddedEditedAndDeletedButSystemModelsKept() throws Exception {
		Web.Client c = Web.login("admin", "admin123");
		String id = Web.uid();
		assertTrue(c.get(A + "model!add.gen").contains("action=\"model!save.gen\""));
		Site.refused(c.post(A + "model!save.gen", "name", "x"), "ID不能为空");
		Web.id(c.post(A + "model!save.gen", "id", id, "name", "M-" + id, "template", "m/show.jsp", "sort", "90"));
		Web.id(c.post(A + "model!update.gen", "id", id, "name", "M2-" + id, "template", "m/show.jsp", "isDisabled", "1"));
		assertTrue(c.get(A + "model!list.gen?pageSize=100").contains("M2-" + id));
		String page = c.get(A + "model!view.gen?id=" + id);
		assertTrue(page, page.contains("<tr><th>禁用</th><td>是</td></tr>") && page.contains("m/show.jsp"));
		assertTrue(c.get(A + "model!edit.gen?id=" + id).contains("action=\"model!update.gen\""));

		// The article model is sent alongside the new id and the call reports success, yet the
		// view below still shows article, so delete skips it.
		assertTrue(c.post(A + "model!delete.gen", "ids", id, "ids", "article").contains("操作成功"));
		assertTrue(c.get(A + "model!view.gen?id=" + id).contains("数据不存在"));
		assertTrue(c.get(A + "model!view.gen?id=article").contains("<h1>内容模型：图文</h1>"));
	}
}
