package cms.admin.content;

import static cms.admin.content.Admin.TAG;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The content frame, a node's content list with its status filters and row menus, the date-range search, the picker.
 */
public class ContentListIT {

	@Test
	public void frameListSearchAndPicker() throws Exception {
		Admin a = new Admin();
		assertTrue(a.get("content!index.gen").contains("node!listJSON.gen"));
		String node = a.node();
		String pub = a.article(node, TAG + "-pub");
		String draft = a.article(node, TAG + "-draft", "status", "1");
		String old = a.article(node, TAG + "-old", "time", "2001-02-03 10:00:00");

		// published by default, with the menu of a published row and the add links of the node's models
		String list = a.get("content!list.gen?nodeId=" + node);
		assertTrue(list, list.contains(TAG + "-pub") && list.contains(TAG + "-old") && !list.contains(TAG + "-draft"));
		assertTrue(list, list.contains("content!lock.gen?ids=" + pub) && list.contains("content!move.gen?ids=" + pub));
		assertTrue(list, list.contains("model/survey!add.gen?nodeId=" + node + "&amp;modelId=survey"));
		list = a.get("content!list.gen?nodeId=" + node + "&status=1");
		assertTrue(list, list.contains(TAG + "-draft") && !list.contains(TAG + "-pub"));
		assertTrue(list, list.contains("model/article!delete.gen?ids=" + draft) && !list.contains("content!lock.gen?ids=" + draft));

		// the date range bounds the content time; without one it is this year
		String found = a.get("content!search.gen?startDate=2001-02-01&endDate=2001-02-28&keyword=" + TAG);
		assertTrue(found, found.contains("model/article!view.gen?id=" + old) && !found.contains(TAG + "-pub"));
		found = a.get("content!search.gen?keyword=" + TAG);
		assertTrue(found, found.contains(TAG + "-pub") && !found.contains(TAG + "-old"));

		// the picker offers published contents with their show address as related entries
		String pick = a.get("content!choose.gen?keyword=" + TAG + "-pub");
		assertTrue(pick, pick.contains("data-v=\"" + pub + "|" + TAG + "-pub||") && pick.contains("cms/show.gen?id=" + pub + "\""));
		assertFalse(pick, pick.contains(TAG + "-draft"));
	}
}
