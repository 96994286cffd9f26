/*
 * Drives the ad-area and ad admin handlers over HTTP as the logged-in admin. It creates one area
 * under a unique name, adds three ads with different time windows to it, and checks that the list
 * labels each ad by its window. Later steps reuse the ids returned by the saves, so the order
 * matters: the ads need the area, and the closing checks need the deletes before them.
 */
package cms.admin.site;

import static cms.admin.site.Site.A;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ixnolia.test.Web;

import org.junit.Test;

/**
 * Ad areas (AdareaAction) and their ads (AdAction), whose list tells not started, running and ended.
 */
public class AdIT {

	@Test
	public void areasAndTheirAdsAreManaged() throws Exception {
		Web.Client c = Web.login("admin", "admin123");
		String name = Web.uid();
		// A save without a name is refused, so this call creates no area.
		Site.refused(c.post(A + "adarea!save.gen", "width", "300"), "名称不能为空");
		String area = Web.id(c.post(A + "adarea!save.gen", "name", name, "width", "300", "height", "90"));
		Web.id(c.post(A + "adarea!update.gen", "id", area, "name", name, "width", "320", "height", "90"));
		assertTrue(c.get(A + "adarea!list.gen?pageSize=1000").contains("ad!list.gen?adareaId=" + area));
		assertTrue(c.get(A + "adarea!view.gen?id=" + area).contains("<tr><th>宽</th><td>320</td></tr>"));
		assertTrue(c.get(A + "adarea!edit.gen?id=" + area).contains("action=\"adarea!update.gen\""));

		assertTrue(c.get(A + "ad!add.gen").contains("广告位不能为空"));
		assertTrue(c.get(A + "ad!add.gen?adareaId=" + area).contains("name=\"adareaId\" value=\"" + area + "\""));
		Site.refused(c.post(A + "ad!save.gen", "name", "x"), "广告位不能为空");
		// The dates choose the three states the list must show: start and end both in 2001 give
		// ended, a start in 2099 gives not started, and a 2001 start with no end gives running.
		String ended = Web.id(c.post(A + "ad!save.gen", "adareaId", area, "name", "ended", "startTime", "2001-01-01", "endTime", "2001-02-01"));
		Web.id(c.post(A + "ad!save.gen", "adareaId", area, "name", "waiting", "startTime", "2099-01-01 08:00:00"));
		String running = Web.id(c.post(A + "ad!save.gen", "adareaId", area, "name", "running", "startTime", "2001-01-01"));
		Web.id(c.post(A + "ad!update.gen", "id", running, "adareaId", area, "name", "running", "url", "http://ad.example/"));
		String page = c.get(A + "ad!list.gen?adareaId=" + area);
		// Whitespace is stripped from the page, so the row match does not depend on how the
		// template lays out its cells.
		assertTrue(page, page.replaceAll("\\s+", "").contains("<td>ended</td><td></td><td></td><td>0</td><td>已结束</td>"));
		assertTrue(page, page.replaceAll("\\s+", "").contains("<td>waiting</td><td></td><td></td><td>0</td><td>未开始</td>"));
		assertTrue(page, page.replaceAll("\\s+", "").contains("<td>running</td><td></td><td>http://ad.example/</td><td>0</td><td>投放中</td>"));
		assertTrue(c.get(A + "ad!edit.gen?id=" + ended).contains("action=\"ad!update.gen\""));

		c.post(A + "ad!delete.gen", "ids", ended);
		assertFalse(c.get(A + "ad!list.gen?adareaId=" + area).contains("ended"));
		// Deleting the area also removes the running ad still in it, and that ad's edit page then
		// reports missing data.
		c.post(A + "adarea!delete.gen", "ids", area);
		assertTrue(c.get(A + "adarea!view.gen?id=" + area).contains("数据不存在"));
		assertTrue(c.get(A + "ad!edit.gen?id=" + running).contains("数据不存在"));
	}
}
