/*
 * Runs the generic DaoImpl through save, get, update, delete, lookup by field and paged search on
 * the content log table. One access is opened for the class and shared by the DAO and the raw SQL
 * checks; close() deletes every row whose content id starts with "fire-test-" before closing it.
 * Each test instance gets its own contentId from nanoTime, so searches see only that test's rows.
 */
package fire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import cms.entity.ContentLog;

import fire.dao.Dao;
import fire.dao.impl.DaoImpl;

import grapes.cache.Cache;
import grapes.page.Pager;

import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DaoImpl on MariaDB with a real entity (ContentLog, table ixnolia_content_log).
 */
public class DaoImplTest {
	private static FireAccess access;
	private static Dao<ContentLog, String> dao;
	private final String contentId = "fire-test-" + System.nanoTime();

	@BeforeClass
	public static void open() {
		access = FireBuild.getInstance().getAccess();
		// The empty anonymous subclass keeps ContentLog and String as its superclass's type
		// arguments.
		dao = new DaoImpl<ContentLog, String>() {};
		dao.setAccess(access);
	}

	@AfterClass
	public static void close() {
		access.createSQL("delete from ixnolia_content_log where content_id like :p").setParameter("p", "fire-test-%").executeUpdate();
		access.close();
	}

	private ContentLog save(String info) {
		ContentLog log = new ContentLog();
		log.setContentId(contentId);
		log.setAction(ContentLog.ACTION_ADD);
		log.setInfo(info);
		// A fixed time lets the stored value be compared exactly.
		log.setTime(1700000000000L);
		return dao.save(log);
	}

	// the row as stored, read past the entity cache
	private Map<String, Object> row(String id) {
		// unlist gives one row as a map, keyed in camel case such as contentId, or null when none
		// matches.
		return access.createSQL("select * from ixnolia_content_log where id = :id").setParameter("id", id).unlist();
	}

	@Test
	public void save() {
		ContentLog log = save("saved");
		assertNotNull(log.getId());
		Map<String, Object> row = row(log.getId());
		assertEquals("saved", row.get("info"));
		assertEquals(contentId, row.get("contentId"));
		assertEquals(1700000000000L, row.get("time"));
	}

	@Test
	public void get() {
		String id = save("got").getId();
		// Dropping the cached ContentLog entities makes get read the row from the database.
		Cache.getInstance().remove("entity", "ContentLog");
		ContentLog log = dao.get(id);
		assertEquals("got", log.getInfo());
		assertEquals(Long.valueOf(1700000000000L), log.getTime());
	}

	@Test
	public void update() {
		ContentLog log = save("before");
		log.setInfo("after");
		dao.update(log);
		assertEquals("after", row(log.getId()).get("info"));
	}

	@Test
	public void delete() {
		String id = save("deleted").getId();
		dao.delete(id);
		assertNull(row(id));
		assertNull(dao.get(id));
	}

	@Test
	public void getByField() {
		String id = save("field").getId();
		assertEquals(id, dao.get("contentId", contentId).getId());
	}

	@Test
	public void findPager() {
		// Ordered by info ascending the rows are page 0, page 1, page 2; with two per page, page 2
		// holds only page 2, while the total stays 3.
		for (int i = 0; i < 3; i++) save("page " + i);
		Map<String, String> map = new HashMap<String, String>();
		map.put("find", "contentId");
		map.put("keyword", contentId);
		map.put("orderBy", "info");
		map.put("order", "asc");
		Pager pager = new Pager();
		pager.setPageSize(2);
		pager.setPageNumber(2);
		pager = dao.findPager(map, pager);
		assertEquals(3, pager.getTotalCount());
		assertEquals(1, pager.getResults().size());
		assertEquals("page 2", ((Map<?, ?>) pager.getResults().get(0)).get("info"));
	}
}
