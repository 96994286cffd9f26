package fire;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Table ids: one sequence per table, whatever the case of the name.
 */
public class FireAccessTest {

	@Test
	public void getId() {
		FireAccess access = FireBuild.getInstance().getAccess();
		try {
			long first = Long.parseLong(access.getId("FireTestSeq"));
			assertEquals(String.valueOf(first + 1), access.getId("fireTestSeq"));
		} finally {
			access.createSQL("delete from ixnolia_id where id = :id").setParameter("id", "ixnolia_fire_test_seq").executeUpdate();
			access.close();
		}
	}
}
