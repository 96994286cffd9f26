/*
 * Checks the tree screens for departments, areas and dictionaries through their JSON actions, with
 * one admin client. updateJSON creates or edits nodes, listJSON lists the children of an id, and
 * dropJSON moves a node under pid. Names come from Web.uid, and ids are read back from listJSON or
 * save answers with Web.id. Each test builds a small subtree, moves one child under its sibling,
 * checks that the reverse move is refused because it would put a node under its own child, and
 * deletes the subtree.
 */
package ixnolia.admin;

import static ixnolia.admin.Pages.OK;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import ixnolia.test.Web;

/** The tree screens: departments, areas, dictionaries, and the flat lists below one parent */
public class TreeIT {

	/**
	 * The JSON success marker.
	 */
	private static final String TRUE = "\"status\":true";

	private static Web.Client c;

	@BeforeClass
	public static void login() throws Exception {
		c = Web.login("admin", "admin123");
	}

	/** Department tree (listJSON, updateJSON with "A,B", dropJSON, no move under its own child, delete) and the depa list */
	@Test
	public void departments() throws Exception {
		assertTrue(c.get("/admin/department!list.gen").contains("department!listJSON.gen?id="));
		assertTrue(c.get("/admin/department!listJSON.gen").contains("\"name\":\"总部\""));
		assertTrue(c.get("/admin/department!add.gen?parentId=1").contains("name=\"parentId\" value=\"1\""));
		assertTrue(c.post("/admin/department!updateJSON.gen", "name", "").contains("名称不能为空"));
		String a = Web.uid(), b = Web.uid();
		// A comma in the name makes two sibling departments under node 1, both with fullname F.
		assertTrue(c.post("/admin/department!updateJSON.gen", "parentId", "1", "name", a + "," + b, "fullname", "F").contains(TRUE));
		String kids = c.get("/admin/department!listJSON.gen?id=1");
		String ida = Web.id(kids, a), idb = Web.id(kids, b);
		assertTrue(c.get("/admin/department!edit.gen?id=" + ida).contains("name=\"fullname\" value=\"F\""));
		assertTrue(c.post("/admin/department!updateJSON.gen", "id", ida, "parentId", "1", "name", a + "x").contains(TRUE));
		// Moves b under a, so a becomes b's parent.
		assertTrue(c.post("/admin/department!dropJSON.gen", "id", idb, "pid", ida).contains(TRUE));
		// a cannot take b as parent now that b is a's child.
		assertTrue(c.post("/admin/department!updateJSON.gen", "id", ida, "parentId", idb, "name", a + "x").contains("参数错误"));
		assertTrue(c.get("/admin/department!listJSON.gen?id=" + ida).contains("\"name\":\"" + b + "\""));
		assertTrue(c.get("/admin/department!choose.gen?pid=" + ida).contains(ida + " " + a + "x"));

		// depa lists the direct children of pid 1, where a shows under its new name.
		assertTrue(Pages.row(c.get("/admin/depa!list.gen?pid=1"), ida).contains(a + "x"));
		assertTrue(c.get("/admin/depa!add.gen?pid=1").contains("name=\"parentId\" value=\"1\""));
		assertTrue(c.get("/admin/depa!edit.gen?pid=1&id=" + ida).contains("value=\"" + a + "x\""));
		// b is no longer a direct child of 1, so the flat edit under pid 1 refuses it.
		assertTrue(c.get("/admin/depa!edit.gen?pid=1&id=" + idb).contains("参数错误"));
		assertTrue(c.post("/admin/department!delete.gen", "id", idb).contains(OK));
		// The flat delete needs the parent pid as well as the ids.
		assertTrue(c.post("/admin/depa!delete.gen", "pid", "1", "ids", ida).contains(OK));
		assertFalse(c.get("/admin/department!listJSON.gen?id=1").contains(a));
	}

	/** Area tree (no move under its own child) */
	@Test
	public void areas() throws Exception {
		assertTrue(c.get("/admin/area!input.gen").contains("area!listJSON.gen?id="));
		String r = Web.uid(), a = Web.uid(), b = Web.uid();
		// Creates a root area and reads its id from the save answer.
		String idr = Web.id(c.post("/admin/area!updateJSON.gen", "name", r, "zipcode", "100000"), r);
		// A space also splits the name, giving two child areas.
		assertTrue(c.post("/admin/area!updateJSON.gen", "parentId", idr, "name", a + " " + b).contains(TRUE));
		String kids = c.get("/admin/area!listJSON.gen?id=" + idr);
		String ida = Web.id(kids, a), idb = Web.id(kids, b);
		// The answer echoes the saved fields, including telcode.
		assertTrue(c.post("/admin/area!updateJSON.gen", "id", ida, "parentId", idr, "name", a, "telcode", "010").contains("\"telcode\":\"010\""));
		// A move without pid is refused.
		assertTrue(c.post("/admin/area!dropJSON.gen", "id", idb).contains("参数错误"));
		assertTrue(c.post("/admin/area!dropJSON.gen", "id", idb, "pid", ida).contains(TRUE));
		assertTrue(c.post("/admin/area!dropJSON.gen", "id", ida, "pid", idb).contains("参数错误"));
		assertTrue(c.get("/admin/area!listJSON.gen?id=" + ida).contains(b));
		assertTrue(c.get("/admin/area!choose.gen?pid=" + idr).contains(idr + " " + r));
		// Deleting the root by id takes it out of the top-level list.
		assertTrue(c.post("/admin/area!delete.gen", "id", idr).contains(OK));
		assertFalse(c.get("/admin/area!listJSON.gen").contains(r));
	}

	/** Dictionary tree (no move under its own child) and the dict list below one entry */
	@Test
	public void dictionaries() throws Exception {
		assertTrue(c.get("/admin/dictionary!input.gen").contains("dictionary!listJSON.gen?id="));
		String r = Web.uid(), a = Web.uid(), b = Web.uid();
		// Creates a root entry and reads its id from the save answer.
		String idr = Web.id(c.post("/admin/dictionary!updateJSON.gen", "name", r), r);
		// A comma splits the name into two child entries, both with value v.
		assertTrue(c.post("/admin/dictionary!updateJSON.gen", "parentId", idr, "name", a + "," + b, "value", "v").contains(TRUE));
		String kids = c.get("/admin/dictionary!listJSON.gen?id=" + idr);
		String ida = Web.id(kids, a), idb = Web.id(kids, b);
		assertTrue(c.post("/admin/dictionary!updateJSON.gen", "id", ida, "parentId", idr, "name", a, "value", "w").contains("\"value\":\"w\""));
		assertTrue(c.get("/admin/dictionary!choose.gen?pid=" + idr).contains(idr + " " + r));
		// The root cannot move under its own child.
		assertTrue(c.post("/admin/dictionary!dropJSON.gen", "id", idr, "pid", ida).contains("参数错误"));

		String list = c.get("/admin/dict!list.gen?pid=" + idr);
		// The dict list shows each child's value, w for a and v for b.
		assertTrue(Pages.row(list, ida).contains("<td>w</td>") && Pages.row(list, idb).contains("<td>v</td>"));
		assertTrue(c.get("/admin/dict!add.gen?pid=" + idr).contains("name=\"parentId\" value=\"" + idr + "\""));
		assertTrue(c.get("/admin/dict!edit.gen?pid=" + idr + "&id=" + ida).contains("value=\"" + a + "\""));
		assertTrue(c.post("/admin/dict!delete.gen", "pid", idr, "ids", ida).contains(OK));
		// pid 0 moves b to the top level, so it leaves r's dict list.
		assertTrue(c.post("/admin/dictionary!dropJSON.gen", "id", idb, "pid", "0").contains(TRUE));
		assertFalse(c.get("/admin/dict!list.gen?pid=" + idr).contains(b));
		assertTrue(c.post("/admin/dictionary!delete.gen", "ids", idr, "ids", idb).contains(OK));
		assertFalse(c.get("/admin/dictionary!listJSON.gen").contains(r));
	}
}
