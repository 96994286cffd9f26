// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes.page;

import grapes.Grapes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Pages long content: with PageWay.manu it is split at the page-break marker, one part per
 * page; with off it is one page. The pager's results hold the current page's part. pageSize
 * is not used, since a page is always one part.
 */
public class DataPage {
	private final Pager pager = new Pager();

	public DataPage() {
	}

	public void setPager(String pagebreak, String content, String pageName, Pager.PageWay way, int pageSize, int pageNumber) {
		List<String> parts = new ArrayList<String>();
		if (content != null) {
			if (way == Pager.PageWay.manu && Grapes.isNotEmpty(pagebreak)) {
				parts.addAll(Arrays.asList(content.split(Pattern.quote(pagebreak))));
			} else {
				parts.add(content);
			}
		}
		pager.setPageName(pageName);
		pager.setPageSize(1);
		pager.setPageNumber(pageNumber);
		int offset = pager.paginate(parts.size());
		if (Grapes.isNotEmpty(parts)) {
			List<String> page = new ArrayList<String>();
			page.add(parts.get(offset));
			pager.setResults(page);
		}
	}

	public Pager getPager() {
		return pager;
	}
}
