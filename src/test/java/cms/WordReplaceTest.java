package cms;

import static org.junit.Assert.assertEquals;

import cms.util.CMSKeyword;

import org.junit.Test;

/**
 * The keyword links (KeywordAction.replace).
 */
public class WordReplaceTest {

	// the keyword links plain text only; links and images keep their text, in their order
	@Test
	public void keyword() {
		String link = "<a href=\"/k?$1\" target=\"_blank\">word</a>";
		String html = "word <a href=\"/x?$1\">word</a> <IMG alt=\"word\"> word";
		CMSKeyword keyword = new CMSKeyword();
		String out = keyword.startReplace(html).replace("word", link);
		assertEquals(link + " <a href=\"/x?$1\">word</a> <IMG alt=\"word\"> " + link, keyword.endReplace(out));
	}
}
