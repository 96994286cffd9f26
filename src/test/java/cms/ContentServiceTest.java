/*
 * Integration tests for ContentService neighbour lookup and publish counts against the database,
 * using a real access opened through an ActionContext that lasts for the whole class. Every row
 * saved here carries a TAG built from cmstest- and a nano time, so the tests can filter on it and
 * close can delete the rows afterwards. The node and content helpers build each entity and save it
 * through the services; seq keeps node aliases distinct within a run.
 */
package cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cms.entity.Content;
import cms.entity.Node;
import cms.service.ContentService;
import cms.service.NodeService;

import fire.FireImpl;

import grapes.Dates;

import java.util.HashMap;

import ixnolia.action.ActionContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Content rules the front pages and the admin lists rest on, through the services on MariaDB.
 */
public class ContentServiceTest {
	/**
	 * One day in milliseconds, used to place publish and unpublish windows around the current
	 * time.
	 */
	private static final long DAY = 86400000L;
	private static final String TAG = "cmstest-" + System.nanoTime();
	/**
	 * A fixed content time, so ordering neighbours by time does not depend on when the test runs;
	 * the rows below sit 1000 ms apart from it.
	 */
	private static final long T = Dates.parseLong("2001-02-03 12:00:00");
	private static ContentService contentService;
	private static NodeService nodeService;
	private static int seq = 0;

	@BeforeClass
	public static void open() {
		// one access for the services, closed with the context
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		contentService = (ContentService) FireImpl.getServiceImpl("cms", "contentServiceImpl");
		nodeService = (NodeService) FireImpl.getServiceImpl("cms", "nodeServiceImpl");
	}

	@AfterClass
	public static void close() {
		// The delete matches the cmstest- prefix rather than this run's TAG, so rows left by
		// earlier runs are removed too.
		ActionContext.getFireAccess().createSQL("delete from ixnolia_content where title like :t").setParameter("t", "cmstest-%").executeUpdate();
		ActionContext.getFireAccess().createSQL("delete from ixnolia_node where alias like :t").setParameter("t", "cmstest-%").executeUpdate();
		ActionContext.removeContext();
	}

	private static Node node(String parentId) {
		Node node = new Node();
		node.setParentId(parentId);
		node.setName(TAG);
		node.setAlias(TAG + "-" + (++seq));
		return nodeService.save(node);
	}

	private static Content content(Node node, String title, int status, long time, Long publishTime, Long unpublishTime) {
		Content c = new Content();
		c.setNodeId(node.getId());
		c.setModelId("article");
		c.setDepartmentId(TAG);
		c.setUserId(TAG);
		c.setTitle(TAG + " " + title);
		c.setStatus(status);
		c.setTime(time);
		c.setPublishTime(publishTime);
		c.setUnpublishTime(unpublishTime);
		return contentService.save(c);
	}

	// ShowAction links the neighbours by time; each must be published and inside its window
	@Test
	public void frontAndAfter() {
		Node node = node(null);
		long now = System.currentTimeMillis();
		// Of the rows in this node, first, current and last are published and inside their
		// windows, while draft, scheduled (opens a day ahead) and expired (closed a day ago) fall
		// between them in time and must be skipped, so the neighbours of current are first and
		// last.
		Content first = content(node, "first", Content.STATUS_PUBLISH, T + 1000L, now - DAY, null);
		content(node, "draft", Content.STATUS_DRAFT, T + 2000L, null, null);
		Content current = content(node, "current", Content.STATUS_PUBLISH, T + 3000L, now - DAY, now + DAY);
		content(node, "scheduled", Content.STATUS_PUBLISH, T + 4000L, now + DAY, null);
		content(node, "expired", Content.STATUS_PUBLISH, T + 5000L, now - 2 * DAY, now - DAY);
		Content last = content(node, "last", Content.STATUS_PUBLISH, T + 6000L, now - DAY, null);
		// A published row in a different node, timed between current and scheduled, checks that
		// neighbours are looked up only within the content's own node.
		content(node(null), "other node", Content.STATUS_PUBLISH, T + 3500L, now - DAY, null);

		assertEquals(first.getId(), contentService.getFront(current).getId());
		assertEquals(current.getId(), contentService.getAfter(first).getId());
		assertEquals(last.getId(), contentService.getAfter(current).getId());
		// With no eligible earlier or later row the lookups return null.
		assertNull(contentService.getFront(first));
		assertNull(contentService.getAfter(last));
	}

	// ChartAction: published contents of the departments and models, today or in total
	@Test
	public void publishCount() {
		Node node = node(null);
		long now = System.currentTimeMillis();
		content(node, "today", Content.STATUS_PUBLISH, now, now, null);
		content(node, "yesterday", Content.STATUS_PUBLISH, now - DAY, now - DAY, null);
		content(node, "draft", Content.STATUS_DRAFT, now, now, null);
		// The link row is saved as an article and then switched to the link model, so it counts
		// only when link is among the requested models.
		Content link = content(node, "link", Content.STATUS_PUBLISH, now, now, null);
		link.setModelId("link");
		contentService.update(link);

		String today = Dates.getDateTime("yyyy-MM-dd");
		// A one-day range matches only today's published article; without dates the yesterday row
		// is added, giving 2, and the draft never counts.
		assertEquals(Long.valueOf(1), contentService.getPublishCount(TAG, null, "article", today, today));
		assertEquals(Long.valueOf(2), contentService.getPublishCount(TAG, null, "article", null, null));
		// Comma-separated department and model lists widen the filter: x matches nothing, and
		// article plus link gives today's article and the link row, 2.
		assertEquals(Long.valueOf(2), contentService.getPublishCount("x," + TAG, null, "article,link", today, today));
	}
}
