/*
 * Builds, once for the class, a small tree of channel nodes and contents in different publish
 * states through the services, then requests the running site over HTTP and checks the pages.
 * setUp starts the server and opens the service context with Site.open before any save, and
 * tearDown removes that context. All tests share the same static rows, and names carry Site.TAG so
 * a check such as TAG + "R" matches only this run's rows. Each view counter is bumped in one test
 * only, so its expected values start at 1. The sub-domain test rewrites the deployed config file
 * and restores its bytes and time in a finally block.
 */
package cms.front;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cms.entity.Article;
import cms.entity.Content;
import cms.entity.Node;
import cms.entity.Related;
import cms.service.ArticleService;
import cms.service.RelatedService;

import fire.FireImpl;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ixnolia.entity.Area;
import ixnolia.entity.Department;
import ixnolia.service.AreaService;
import ixnolia.service.DepartmentService;
import ixnolia.test.Web;

/**
 * The home page, a channel page, a content page and its print page, with the node, data,
 * show and tree tags of the default templates.
 */
public class SiteIT {
	private static final String TAG = Site.TAG;
	/**
	 * root is a visible top-level node, hidden a top-level node with isHide 1, and channel sits
	 * under root.
	 */
	private static Node root, hidden, channel;
	/**
	 * first, paged and last are published a second apart; draft, future and expired each fail a
	 * different publish check.
	 */
	private static Content first, paged, last, draft, future, expired;

	@BeforeClass
	public static void setUp() throws Exception {
		Web.start();
		// Site.open sets an ActionContext on this thread, as a request would, so the services can
		// be called from the test.
		Site.open();
		long now = System.currentTimeMillis();
		// Parent id "0" makes a top-level node; the last argument is isHide.
		root = Site.node("0", TAG + "R", 0);
		hidden = Site.node("0", TAG + "H", 1);
		// As a child of root, channel stays off the home page, which lists only the top level.
		channel = Site.node(root.getId(), TAG + "C", 0);
		// The area pair and the department give paged a place in two trees, which its show page
		// prints as paths.
		AreaService areas = (AreaService) FireImpl.getServiceImpl("areaServiceImpl");
		Area province = new Area();
		province.setParentId("0");
		province.setName(TAG + "省");
		province = areas.save(province);
		Area city = new Area();
		city.setParentId(province.getId());
		city.setName(TAG + "市");
		city = areas.save(city);
		Department department = new Department();
		// Department "1" is an existing one, so the printed department path begins with its name.
		department.setParentId("1");
		department.setName(TAG + "部");
		department = ((DepartmentService) FireImpl.getServiceImpl("departmentServiceImpl")).save(department);

		// Times three, two and one second back give first, paged and last a fixed order, which the
		// channel list and paged's neighbour links rely on.
		first = Site.save(Site.content(channel, "article", TAG + " first", now - 3000));
		paged = Site.content(channel, "article", TAG + " paged", now - 2000);
		paged.setAreaId(city.getId());
		paged.setDepartmentId(department.getId());
		paged = Site.save(paged);
		Article article = new Article();
		article.setId(paged.getId());
		// The hr with class pagebreak splits the body into two pages, page one by default and page
		// two with page=2.
		article.setContent("<p>page one</p><hr class=\"pagebreak\"><p>page two</p>");
		((ArticleService) FireImpl.getServiceImpl("cms", "articleServiceImpl")).save(article);
		last = Site.save(Site.content(channel, "article", TAG + " last", now - 1000));
		draft = Site.content(channel, "article", TAG + " draft", now);
		draft.setStatus(Content.STATUS_DRAFT);
		draft = Site.save(draft);
		future = Site.content(channel, "article", TAG + " future", now);
		// 86400000 ms is one day, so future is published but not yet due.
		future.setPublishTime(now + 86400000L);
		future = Site.save(future);
		expired = Site.content(channel, "article", TAG + " expired", now);
		// An unpublish time a second in the past puts expired out of its window.
		expired.setUnpublishTime(now - 1000);
		expired = Site.save(expired);
	}

	@AfterClass
	public static void tearDown() {
		Site.close();
	}

	@Test
	public void homeListsVisibleNodesAndPublishedContents() throws Exception {
		// A fresh client holds no session, so this is the page any visitor sees.
		String page = new Web.Client().get("/cms/index.gen");
		assertTrue(page, page.contains(">" + TAG + "R</a>"));
		assertFalse(page.contains(TAG + "H"));
		assertFalse(page.contains(TAG + "C"));
		assertTrue(page.contains(">" + TAG + " paged</a>"));
		assertFalse(page.contains(TAG + " draft"));
		assertFalse(page.contains(TAG + " future"));
		assertFalse(page.contains(TAG + " expired"));
	}

	@Test
	public void subDomainShowsItsSiteOrTheDisabledMessage() throws Exception {
		// The war property names the deployed folder, target/ixnolia-1.0 when it is unset.
		File config = new File(System.getProperty("war", "target/ixnolia-1.0"), "WEB-INF/classes/ixnolia-config.xml");
		byte[] text = Files.readAllBytes(config.toPath());
		long time = config.lastModified();
		// 站群: sites are the nodes under cms.domain.parent, reached as <alias>.<host>
		Files.write(config.toPath(), new String(text, UTF_8).replace("<domain status=\"false\">\n\t\t\t<parent></parent>",
				"<domain status=\"true\">\n\t\t\t<parent>" + root.getId() + "</parent>").getBytes(UTF_8));
		// The modification time moves two seconds on so the rewritten file is seen as changed;
		// restoring below sets the old time back.
		config.setLastModified(time + 2000);
		try {
			// Site.node sets each alias to the lower-cased name, so the sub-domain TAG + "c"
			// reaches the channel.
			assertTrue(host(TAG + "c.example.com").contains("<h1>" + TAG + "C</h1>"));
			// The response is trimmed, so endsWith checks the last text of the hidden node's
			// answer.
			assertTrue(host(TAG + "h.example.com").endsWith("站点已停用"));
		} finally {
			Files.write(config.toPath(), text);
			config.setLastModified(time);
		}
		// With the old config back, the same host gets the ordinary home page and its default
		// title.
		assertTrue(host(TAG + "c.example.com").contains("<title>IxnoLia CMS</title>"));
	}

	@Test
	public void channelPageAndItsPageViews() throws Exception {
		Web.Client c = new Web.Client();
		String page = c.get("/cms/node.gen?id=" + channel.getId());
		assertTrue(page, page.contains("<h1>" + TAG + "C</h1>"));
		assertTrue(page.contains(">" + TAG + "R</a>"));
		assertTrue(page.contains(">" + TAG + " first</a>"));
		assertTrue(page.contains(">" + TAG + " last</a>"));
		assertFalse(page.contains(TAG + " draft"));
		// genre=pv adds one to the channel's page views and answers the new count in store: 1,
		// then 2, as the node is new.
		assertTrue(c.get("/cms/node!update.gen?genre=pv&id=" + channel.getId()).contains("\"store\":1"));
		assertTrue(c.get("/cms/node!update.gen?genre=pv&id=" + channel.getId()).contains("\"store\":2"));
		// A genre other than the known counters is refused with an error message.
		assertTrue(c.get("/cms/node!update.gen?genre=x&id=" + channel.getId()).contains("参数错误"));
		assertTrue(c.get("/cms/node.gen?id=" + hidden.getId()).contains("栏目已停用"));
	}

	@Test
	public void contentPagesWithNeighboursTreesAndPrint() throws Exception {
		Web.Client c = new Web.Client();
		String page = c.get("/cms/show.gen?id=" + paged.getId());
		assertTrue(page, page.contains("<div id=\"body\"><p>page one</p></div>"));
		// The link to page 2 joins its parameters with &amp; as HTML escapes the ampersand.
		assertTrue(page.contains("show.gen?id=" + paged.getId() + "&amp;page=2\">2</a>"));
		// first and last are paged's neighbours by publish time, one before and one after.
		assertTrue(page.contains(">" + TAG + " first</a>"));
		assertTrue(page.contains(">" + TAG + " last</a>"));
		// Both tree paths are printed top-down with a space between levels.
		assertTrue(page.contains(TAG + "省 " + TAG + "市"));
		assertTrue(page.contains("总部 " + TAG + "部"));
		assertTrue(c.get("/cms/show.gen?page=2&id=" + paged.getId()).contains("<div id=\"body\"><p>page two</p></div>"));
		String print = c.get("/cms/show!print.gen?id=" + paged.getId());
		// The print page shows the whole body, the pagebreak included, instead of one page.
		assertTrue(print, print.contains("<p>page one</p><hr class=\"pagebreak\"><p>page two</p>"));
		assertTrue(print.contains("window.print()"));
	}

	@Test
	public void staticContentPageKeepsRelatedWhoseNodeIsHidden() throws Exception {
		// gone is published in the hidden node, so only its relation from last links to it.
		Content gone = Site.save(Site.content(hidden, "article", TAG + " gone", System.currentTimeMillis()));
		RelatedService related = (RelatedService) FireImpl.getServiceImpl("cms", "relatedServiceImpl");
		// Each Related row ties last to one content and copies that content's title and time.
		for (Content c : new Content[] { first, gone }) {
			Related r = new Related();
			r.setRelatedContentId(last.getId());
			r.setContentId(c.getId());
			r.setTitle(c.getTitle());
			r.setTime(c.getTime());
			related.save(r);
		}
		// html=true rebuilds each link by its node's rule; the hidden node's content keeps its show address
		String list = Site.find("(?s)<ul id=\"related\">(.*?)</ul>", new Web.Client().get("/cms/show.gen?html=true&id=" + last.getId()));
		assertTrue(list, list.contains(">" + TAG + " first</a>") && list.contains("show.gen?id=" + gone.getId() + "\">" + TAG + " gone</a>"));
	}

	@Test
	public void contentCounters() throws Exception {
		Web.Client c = new Web.Client();
		String show = "/cms/show!update.gen?id=" + last.getId() + "&genre=";
		// The agree count answers 1 and then 2; with read=true the next call answers 2 again, so
		// it reads without counting.
		assertTrue(c.get(show + "agree").contains("\"store\":1"));
		assertTrue(c.get(show + "agree").contains("\"store\":2"));
		assertTrue(c.get(show + "agree&read=true").contains("\"store\":2"));
		// disagree and pv have their own counters, each starting at 1 on this row.
		assertTrue(c.get(show + "disagree").contains("\"store\":1"));
		assertTrue(c.get(show + "pv").contains("\"store\":1"));
		// The counters refuse a draft with the same message as its page.
		assertTrue(c.get("/cms/show!update.gen?genre=pv&id=" + draft.getId()).contains("内容未发布"));
	}

	@Test
	public void unpublishedOrOutsideItsWindowIsRefused() throws Exception {
		Web.Client c = new Web.Client();
		// Each row fails one check and gets its own message; the print page applies the publish
		// window too.
		assertTrue(c.get("/cms/show.gen?id=" + draft.getId()).contains("内容未发布"));
		assertTrue(c.get("/cms/show.gen?id=" + future.getId()).contains("内容未到发布时间"));
		assertTrue(c.get("/cms/show!print.gen?id=" + expired.getId()).contains("内容已过期"));
	}

	/** GET /cms/index.gen with the given Host header (HttpURLConnection does not send one) */
	private static String host(String host) throws Exception {
		// Web.start() gives the server's base URL, used here only for its host and port.
		URL base = new URL(Web.start());
		try (Socket socket = new Socket(base.getHost(), base.getPort())) {
			OutputStream out = socket.getOutputStream();
			// The request uses HTTP/1.0, so the server closes the connection after answering and
			// the stream ends.
			out.write(("GET /cms/index.gen HTTP/1.0\r\nHost: " + host + "\r\n\r\n").getBytes(UTF_8));
			out.flush();
			InputStream in = socket.getInputStream();
			// The \A delimiter makes Scanner return everything up to the end of the stream as one
			// token, headers included.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next().trim();
		}
	}
}
