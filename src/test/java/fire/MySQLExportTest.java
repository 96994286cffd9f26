package fire;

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

	@Test
	public void save() throws Exception {
		MySQLExport export = new MySQLExport("IxnoLia");
		export.parseTable();
		export.save(dir.getRoot().getPath());
		String sql = new String(Files.readAllBytes(new File(dir.getRoot(), "sql/ixnolia.sql").toPath()), "UTF-8");
		assertTrue(sql.contains("CREATE TABLE `ixnolia_content_log`"));
		assertTrue(sql.contains("CREATE TABLE `ixnolia_id`"));
	}
}
