package fire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fire.sql.tools.MySQLExport;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The export script of the live database names its tables.
 */
public class MySQLExportTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private String read() throws Exception {
		return new String(Files.readAllBytes(new File(dir.getRoot(), "sql/ixnolia.sql").toPath()), "UTF-8");
	}

	@Test
	public void save() throws Exception {
		MySQLExport export = new MySQLExport("IxnoLia");
		export.parseTable();
		export.save(dir.getRoot().getPath());
		String sql = read();
		assertTrue(sql.contains("CREATE TABLE `ixnolia_content_log`"));
		assertTrue(sql.contains("CREATE TABLE `ixnolia_id`"));
	}

	// the script of a table re-creates it as it was: two-column key, NOT NULL with a default, quotes, current time
	@Test
	public void reimport() throws Exception {
		String table = "ixnolia_fire_export_" + System.nanoTime();
		FireAccess access = FireBuild.getInstance().getAccess();
		try {
			access.executeUpdate("create table " + table + " (a varchar(8) not null, b varchar(8) not null,"
					+ " c int not null default 0 comment 'it''s c', t timestamp not null default current_timestamp, primary key (a, b))");
			MySQLExport export = new MySQLExport("IxnoLia");
			export.parseTable(table.substring("ixnolia_".length()), "InnoDB", "Bob's table");
			export.save(dir.getRoot().getPath());
			for (String s : read().split(";\r\n")) {
				s = s.replaceAll("(?m)^--.*$", "").trim();
				if (!s.isEmpty()) access.executeUpdate(s);
			}
			assertEquals("a:NO:PRI::,b:NO:PRI::,c:NO::0:it's c,t:NO::current_timestamp():", access.createSQL(
					"select group_concat(concat_ws(':', column_name, is_nullable, column_key, coalesce(column_default, ''), column_comment) order by ordinal_position)"
					+ " from information_schema.columns where table_schema = database() and table_name = :t").setParameter("t", table).unresult());
		} finally {
			access.executeUpdate("drop table if exists " + table);
			access.close();
		}
	}

	// an export that cannot read a table's columns fails instead of writing an empty CREATE TABLE
	@Test(expected = FireException.class)
	public void columnsUnreadable() {
		MySQLExport export = new MySQLExport("IxnoLia");
		export.save(dir.getRoot().getPath());
		// its connection is closed now
		export.parseTable("id", "InnoDB", "ids");
	}

	// a script that cannot be written is an error, not a success
	@Test(expected = FireException.class)
	public void saveUnwritable() {
		new File(dir.getRoot(), "sql/ixnolia.sql").mkdirs();
		new MySQLExport("IxnoLia").save(dir.getRoot().getPath());
	}
}
