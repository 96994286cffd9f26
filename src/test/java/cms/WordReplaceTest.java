package cms;

import static org.junit.Assert.assertEquals;

import cms.entity.Filterword;
import cms.service.FilterwordService;
import cms.util.CMSKeyword;

import fire.FireImpl;

import grapes.Grapes;

import java.util.HashMap;

import ixnolia.action.ActionContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The keyword links (KeywordAction.replace) and the filter words (FilterwordAction.replace).
 */
public class WordReplaceTest {
	private static final String TAG = "cmstest-" + System.nanoTime();
	private static FilterwordService filterwordService;

	@BeforeClass
	public static void open() {
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		filterwordService = (FilterwordService) FireImpl.getServiceImpl("cms", "filterwordServiceImpl");
	}

	@AfterClass
	public static void close() {
		ActionContext.getFireAccess().createSQL("delete from ixnolia_filterword where pattern like :t").setParameter("t", "%cmstest-%").executeUpdate();
		ActionContext.removeContext();
	}

	// the keyword links plain text only; links and images keep their text, in their order
	@Test
	public void keyword() {
		String link = "<a href=\"/k?$1\" target=\"_blank\">word</a>";
		String html = "word <a href=\"/x?$1\">word</a> <IMG alt=\"word\"> word";
		CMSKeyword keyword = new CMSKeyword();
		String out = keyword.startReplace(html).replace("word", link);
		assertEquals(link + " <a href=\"/x?$1\">word</a> <IMG alt=\"word\"> " + link, keyword.endReplace(out));
	}

	// the patterns run in ascending sort, each on the output of the one before
	@Test
	public void filterword() {
		Filterword second = new Filterword();
		second.setPattern("(" + TAG + ")-b");
		second.setReplacement("$1-c");
		second.setSort(2);
		filterwordService.save(second);
		Filterword first = new Filterword();
		first.setPattern(TAG + "-a");
		first.setReplacement(TAG + "-b");
		first.setSort(1);
		filterwordService.save(first);

		String content = "x " + TAG + "-a";
		for (Filterword word : filterwordService.getList("sort", "asc")) {
			content = Grapes.filter(content, word.getPattern(), word.getReplacement());
		}
		assertEquals("x " + TAG + "-c", content);
	}
}
