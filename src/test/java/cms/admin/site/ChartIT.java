/*
 * Checks the admin dashboard by reading its counts before and after two articles are saved into a
 * fresh channel, then checks the department and user ranking pages. Counts are compared with
 * greater-than rather than equality, so other content in the database does not break the test. The
 * monthly series is indexed by the current month, and the channel is deleted at the end.
 */
package cms.admin.site;

import static cms.admin.site.Site.A;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixnolia.test.Web;

import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The dashboard (ChartAction): counts, monthly lines, the review list and the rankings of the
 * admin's department.
 */
public class ChartIT {
	/**
	 * The first group is the article count the test treats as today's; the second group is never
	 * read.
	 */
	private static final Pattern ARTICLE = Pattern.compile("<tr><th>文章</th><td>(\\d+)</td><td>(\\d+)</td></tr>");
	/**
	 * Captures the comma-separated monthly series, which is asserted below to hold twelve values.
	 */
	private static final Pattern LINE = Pattern.compile("<tr><th>信息发布</th><td>([\\d,]+)</td></tr>");

	/**
	 * Fails with the whole page as the message when the pattern is absent, so callers can read
	 * groups without checking first.
	 */
	private static Matcher find(Pattern p, String page) {
		Matcher m = p.matcher(page);
		assertTrue(page, m.find());
		return m;
	}

	@Test
	public void dashboardCountsAndRanksTheDepartment() throws Exception {
		Web.Client c = Web.login("admin", "admin123");
		String name = Web.uid();
		String page = c.get(A + "chart.gen");
		int today = Integer.parseInt(find(ARTICLE, page).group(1));
		// A zero-based index into the monthly series: January is 0 and December is 11.
		int month = LocalDate.now().getMonthValue() - 1;
		int inMonth = Integer.parseInt(find(LINE, page).group(1).split(",")[month]);

		String node = Web.id(c.post(A + "node!save.gen", "parentId", "0", "name", name, "alias", name));
		// Status 6 and status 3 give one article counted as published and one that the dashboard
		// lists for review; the review list is matched by the title ending in r.
		Web.id(c.post(A + "model/article!save.gen", "nodeId", node, "modelId", "article", "title", name + "p", "status", "6"));
		Web.id(c.post(A + "model/article!save.gen", "nodeId", node, "modelId", "article", "title", name + "r", "status", "3"));
		page = c.get(A + "chart.gen?year=" + LocalDate.now().getYear());
		assertTrue(page, Integer.parseInt(find(ARTICLE, page).group(1)) > today);
		String[] line = find(LINE, page).group(1).split(",");
		assertEquals(12, line.length);
		assertTrue(Integer.parseInt(line[month]) > inMonth);
		assertTrue(page, page.contains("<h2>待审核</h2>") && page.contains("<li>" + name + "r</li>"));
		assertTrue(page, page.contains("<h2>单位发布排行</h2>") && page.contains("总部"));

		String date = LocalDate.now().toString();
		// order names a sort of the ranking, and %20 is the encoded space before desc.
		page = c.get(A + "chart!rank.gen?startDate=" + date + "&endDate=" + date + "&order=status3%20desc,name");
		// The regex requires the headquarters row to have nonzero first and third counts after its
		// two name cells.
		assertTrue(page, page.matches("(?s).*<tr><td>总部</td><td>总部</td><td>[1-9]\\d*</td><td>\\d+</td><td>[1-9]\\d*</td></tr>.*"));
		// an order that is not a column of the ranking falls back to the count
		page = c.get(A + "chart!rank.gen?order=title;drop");
		assertTrue(page, page.contains("<tr><td>总部</td>"));
		page = c.get(A + "chart!ranker.gen?startDate=" + date + "&endDate=" + date);
		assertTrue(page, page.matches("(?s).*<tr><td>平台管理员</td><td>[1-9]\\d*</td><td>\\d+</td><td>[1-9]\\d*</td></tr>.*"));
		c.post(A + "node!delete.gen", "ids", node);
	}
}
