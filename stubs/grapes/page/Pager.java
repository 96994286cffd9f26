// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes.page;

import java.util.List;

/**
 * One page of results with its paging values (a JavaBean read by the templates).
 */
@SuppressWarnings("rawtypes")
public class Pager {

	public static final int PAGESIZE = 20;

	/** How DataPage splits content: off = one page, manu = at the manual page breaks. */
	public enum PageWay {
		off, manu
	}

	private String pageName;
	private int pageSize = PAGESIZE;
	private int pageNumber;
	private int pageCount;
	private int totalCount;
	private List results;

	public Pager() {
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/** The current page, 1-based (0 = not given). */
	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	/** Rows of the current page, null when there are none. */
	public List getResults() {
		return results;
	}

	public void setResults(List results) {
		this.results = results;
	}

	/**
	 * Fills the counts from the total and clamps the page number into 1..pageCount; returns the
	 * offset of the first row of the page. A pageSize of 0 or less puts every row on one page.
	 */
	int paginate(int total) {
		this.totalCount = total;
		if (pageSize <= 0) pageSize = Math.max(total, 1);
		this.pageCount = (total + pageSize - 1) / pageSize;
		if (pageNumber < 1) pageNumber = 1;
		if (pageCount > 0 && pageNumber > pageCount) pageNumber = pageCount;
		return (pageNumber - 1) * pageSize;
	}
}
