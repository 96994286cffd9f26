/*
 * Builds the data dictionary of the IxnoLia datasource into a temporary folder and checks that the
 * one file written under dict names two tables without their prefix.
 */
package fire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fire.sql.tools.MySQLDict;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The data dictionary of the live database names its tables.
 */
public class MySQLDictTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void save() throws Exception {
		MySQLDict dict = new MySQLDict("IxnoLia");
		dict.parseTable();
		dict.save(dir.getRoot().getPath());
		File[] files = new File(dir.getRoot(), "dict").listFiles();
		assertEquals(1, files.length);
		String html = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
		assertTrue(html.contains(">content_log："));
		assertTrue(html.contains(">commend_data："));
	}
}
