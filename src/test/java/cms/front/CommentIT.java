/*
 * Before any test runs, seeds one channel with three articles through the Site helpers, one of
 * them closed to comments, and saves three comments on the first article through the comment
 * service; Site.close runs after all tests. The tests read comments over HTTP as a visitor, post
 * comments as a visitor and as the admin, and vote on the user's comment. Each test uses its own
 * article, but the vote counts assume byUser has no earlier votes.
 */
package cms.front;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cms.entity.Comment;
import cms.entity.Content;
import cms.entity.Node;
import cms.service.CommentService;

import fire.FireImpl;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ixnolia.test.Web;

/**
 * The comments of a content as a page, as JSON and as counts; posting by a visitor and by
 * a logged-in user; agree/disagree on a comment.
 */
public class CommentIT {
	private static final String TAG = Site.TAG;
	/**
	 * content holds the seeded comments, posted starts with no comments, and closed refuses new
	 * ones.
	 */
	private static Content content, posted, closed;
	private static Comment byUser;

	@BeforeClass
	public static void setUp() throws Exception {
		Web.start();
		Site.open();
		long now = System.currentTimeMillis();
		Node node = Site.node("0", TAG + "comment", 0);
		content = Site.save(Site.content(node, "article", TAG + " commented", now));
		posted = Site.save(Site.content(node, "article", TAG + " posted", now));
		// closed is built, has commenting switched off, and only then is saved.
		closed = Site.content(node, "article", TAG + " closed", now);
		closed.setIsComment(0);
		closed = Site.save(closed);
		CommentService comments = (CommentService) FireImpl.getServiceImpl("cms", "commentServiceImpl");
		// Only the first two comments are published; the third, with status 0, must stay off the
		// page. byUser is kept for the vote test.
		byUser = comments.save(comment(Comment.STATUS_PUBLISH, "1", 0, "user says " + TAG));
		comments.save(comment(Comment.STATUS_PUBLISH, null, 1, "anonymous says " + TAG));
		comments.save(comment(0, null, 0, "pending says " + TAG));
	}

	@AfterClass
	public static void tearDown() {
		Site.close();
	}

	/**
	 * Builds an unsaved comment on content. A null userId also leaves the username null, otherwise
	 * the username is admin; anonymous set to 1 marks the comment as anonymous.
	 */
	private static Comment comment(int status, String userId, int anonymous, String text) {
		Comment comment = new Comment();
		comment.setContentId(content.getId());
		comment.setContent(text);
		comment.setStatus(status);
		comment.setIp("10.1.2.3");
		comment.setRegion("局域网 私有地址");
		comment.setTime(System.currentTimeMillis());
		comment.setUserId(userId);
		comment.setUsername(userId == null ? null : "admin");
		comment.setAnonymous(anonymous);
		return comment;
	}

	@Test
	public void publishedCommentsAsPageAndJson() throws Exception {
		Web.Client c = new Web.Client();
		String page = c.get("/cms/comment.gen?contentId=" + content.getId());
		assertTrue(page, page.contains(">" + TAG + " commented</a>"));
		assertTrue(page.contains("admin (10.1.*.*): user says " + TAG));
		assertTrue(page.contains("局域网 网友 (10.1.*.*): anonymous says " + TAG));
		assertFalse(page.contains("pending says"));
		String json = c.get("/cms/comment!json.gen?contentId=" + content.getId());
		// total counts only the two published comments.
		assertTrue(json, json.contains("\"total\":2"));
		assertTrue(json.contains("\"username\":\"局域网 网友\""));
		// Without a contentId, the page answers that the id is required.
		assertTrue(c.get("/cms/comment.gen").contains("内容ID不能为空"));
	}

	@Test
	public void visitorAndUserPostAndCountsFollow() throws Exception {
		Web.Client c = new Web.Client();
		String stat = "/cms/comment!stat.gen?contentId=" + posted.getId();
		assertTrue(c.get(stat).contains("\"count\":0"));
		// markup is dropped, the text is kept as typed
		String json = c.post("/cms/comment!post.gen", "contentId", posted.getId(), "content", "Tom & Jerry 1<2 <b>" + TAG + "</b>", "username", "路人");
		// Only the b tags are removed. The ampersand and the lone less-than sign stay as typed in
		// the JSON, and the HTML page below escapes them.
		assertTrue(json, json.contains("\"content\":\"Tom & Jerry 1<2 " + TAG + "\""));
		assertTrue(json.contains("\"userId\":null"));
		// The region comes from the client address, which here is the local machine.
		assertTrue(json.contains("\"region\":\"本机地址 本机\""));
		c = Web.login("admin", "admin123");
		json = c.post("/cms/comment!post.gen", "contentId", posted.getId(), "content", "user " + TAG);
		assertTrue(json, json.contains("\"username\":\"admin\""));
		assertTrue(json.contains("\"userId\":\"1\""));
		String counts = c.get(stat);
		// Both new posts are counted at once.
		assertTrue(counts, counts.contains("\"count\":2") && counts.contains("\"total\":2"));
		assertTrue(c.get("/cms/comment.gen?contentId=" + posted.getId()).contains("路人 (127.0.*.*): Tom &amp; Jerry 1&lt;2 " + TAG));
		// Posting to closed is refused with its closed-comments message.
		assertTrue(c.post("/cms/comment!post.gen", "contentId", closed.getId(), "content", "x").contains("内容已关闭评论"));
	}

	@Test
	public void agreeAndDisagreeOnAComment() throws Exception {
		Web.Client c = new Web.Client();
		// genre selects the counter, and each call returns the new value in store.
		String update = "/cms/comment!update.gen?id=" + byUser.getId() + "&genre=";
		assertTrue(c.get(update + "agree").contains("\"store\":1"));
		assertTrue(c.get(update + "agree").contains("\"store\":2"));
		// disagree answers 1 here as well; any other genre, such as pv, is a parameter error.
		assertTrue(c.get(update + "disagree").contains("\"store\":1"));
		assertTrue(c.get(update + "pv").contains("参数错误"));
	}
}
