/*
 * Integration tests for the node tree kept by NodeService: child lists with their sort order and
 * hidden nodes, the ancestor path and level, subtree moves and deletes. Each test builds its own
 * small tree through the node helper, whose aliases carry the run's TAG so close can remove every
 * cmstest- node. Saving or moving a node changes stored fields of related nodes, so tests reload
 * nodes through get before checking those fields.
 */
package cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cms.entity.Node;
import cms.service.NodeService;

import fire.FireImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import ixnolia.action.ActionContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The node tree the admin node pages and the front pages rest on.
 */
public class NodeServiceTest {
	private static final String TAG = "cmstest-" + System.nanoTime();
	private static NodeService nodeService;
	private static int seq = 0;

	@BeforeClass
	public static void open() {
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		nodeService = (NodeService) FireImpl.getServiceImpl("cms", "nodeServiceImpl");
	}

	@AfterClass
	public static void close() {
		ActionContext.getFireAccess().createSQL("delete from ixnolia_node where alias like :t").setParameter("t", "cmstest-%").executeUpdate();
		ActionContext.removeContext();
	}

	/**
	 * A null parent makes a root; sort orders siblings, and isHide 1 marks the node hidden.
	 */
	private static Node node(Node parent, int sort, int isHide) {
		Node node = new Node();
		node.setParentId(parent == null ? null : parent.getId());
		node.setName(TAG);
		node.setAlias(TAG + "-" + (++seq));
		node.setSort(sort);
		node.setIsHide(isHide);
		return nodeService.save(node);
	}

	private static List<String> ids(List<Node> nodes) {
		List<String> ids = new ArrayList<String>();
		for (Node node : nodes) {
			ids.add(node.getId());
		}
		return ids;
	}

	// admin tree (hidden left out), inherit and sites (hidden kept), delete (all descendants), path
	@Test
	public void children() {
		Node root = node(null, 0, 0);
		Node a = node(root, 2, 0);
		Node b = node(root, 1, 0);
		Node hidden = node(root, 3, 1);
		Node leaf = node(a, 0, 0);
		// root is reloaded so that its child id list, parent flag and level reflect the children
		// saved after it.
		root = nodeService.get(root.getId());

		// Ascending sort puts b (1) before a (2); the hidden node (sort 3) appears only in the
		// call that keeps hidden nodes.
		assertEquals(Arrays.asList(b.getId(), a.getId()), ids(nodeService.getChildrenList(root, false)));
		assertEquals(Arrays.asList(b.getId(), a.getId(), hidden.getId()), ids(nodeService.getChildrenList(root, true, true)));
		// The id list covers the node itself and every descendant at any depth; it is compared as
		// a set, so its order is not checked.
		assertEquals(new HashSet<String>(Arrays.asList(root.getId(), a.getId(), b.getId(), hidden.getId(), leaf.getId())),
				new HashSet<String>(Arrays.asList(root.getIdChildids().split(","))));
		// The parent list runs from the root down to, and including, the node itself.
		assertEquals(Arrays.asList(root.getId(), a.getId(), leaf.getId()), ids(nodeService.getParentList(leaf)));
		assertEquals(Integer.valueOf(1), root.getIsParent());
		// Levels count from 1 at a root, so root, a, leaf gives 3.
		assertEquals(Integer.valueOf(3), leaf.getLevel());
	}

	// dropJSON/update: a move carries the subtree; a move under its own descendant is refused
	@Test
	public void move() {
		Node root = node(null, 0, 0);
		Node a = node(root, 0, 0);
		Node b = node(root, 0, 0);
		Node leaf = node(a, 0, 0);

		a.setParentId(b.getId());
		// After the move, the leaf's path lists each ancestor id and then its own, each followed
		// by a comma, and its level grows by one to 4.
		nodeService.updates(a);
		assertEquals(root.getId() + "," + b.getId() + "," + a.getId() + "," + leaf.getId() + ",", nodeService.get(leaf.getId()).getPath());
		assertEquals(Integer.valueOf(4), nodeService.get(leaf.getId()).getLevel());

		root = nodeService.get(root.getId());
		root.setParentId(leaf.getId());
		// Putting root under its own descendant leaf is refused: afterwards it still reads as a
		// root, with parent id "0" and level 1.
		nodeService.updates(root);
		assertEquals("0", nodeService.get(root.getId()).getParentId());
		assertEquals(Integer.valueOf(1), nodeService.get(root.getId()).getLevel());
	}

	// NodeAction.delete: the descendants go with the node and the parent is a leaf again
	@Test
	public void delete() {
		Node root = node(null, 0, 0);
		Node a = node(root, 0, 0);
		Node leaf = node(a, 0, 0);

		// The node is reloaded before delete; the leaf below it goes too, and root, left without
		// children, gets isParent 0.
		nodeService.delete(nodeService.get(a.getId()));
		assertNull(nodeService.get(leaf.getId()));
		assertEquals(Integer.valueOf(0), nodeService.get(root.getId()).getIsParent());
	}

}
