/*
 * Exercises the scheduled-task screens, their log and the background scanner over HTTP, with one
 * admin client shared by both tests. crons saves tasks in the time, loop and cron modes under an
 * impl name that is not on the classpath, checking only storage and display. scanner copies the
 * CronTask and CronDaily test classes into the unpacked WAR, saves tasks that use them, and polls
 * the view pages until run counts appear. It therefore needs a running server that reads that
 * directory, and it can take several minutes.
 */
package ixnolia.admin;

import static ixnolia.admin.Pages.OK;
import static ixnolia.admin.Pages.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import ixnolia.test.Web;

/** Scheduled tasks, their log, and the scanner that runs them */
public class CronIT {

	/**
	 * The large page size keeps all test rows on one page for Pages.id and Pages.row.
	 */
	private static final String LIST = "/admin/cron!list.gen?pageSize=500";

	private static Web.Client c;

	@BeforeClass
	public static void login() throws Exception {
		c = Web.login("admin", "admin123");
	}

	/** Scheduled tasks: add/copy/save in the three modes, list, view, disable and restore, delete */
	@Test
	public void crons() throws Exception {
		assertTrue(c.get("/admin/cron!add.gen").contains("<option>loop</option>"));
		// A save without impl is refused before any mode field is checked.
		assertTrue(c.post("/admin/cron!save.gen", "name", "x").contains("实现类不能为空"));
		String n = Web.uid(), impl = "ixnolia.admin.NoSuchTask";
		// A far-off fixed time, so this task does not fire while the test runs.
		assertTrue(c.post("/admin/cron!save.gen", "name", "T" + n, "impl", impl, "mode", "time", "time", "2099-01-01 00:00:00").contains(OK));
		assertTrue(c.post("/admin/cron!save.gen", "name", "L" + n, "impl", impl, "mode", "loop", "interval", "5", "count", "3").contains(OK));
		// Cron mode with two minute values and hour 8 on Mondays; the key[] and value[] pairs
		// become parameters, and the empty second pair does not appear in the stored parameters
		// checked below.
		assertTrue(c.post("/admin/cron!save.gen", "name", "C" + n, "impl", impl, "mode", "cron", "minute", "0", "minute", "30",
				"hour", "8", "weekday", "MON", "key[]", "k", "value[]", "v", "key[]", "", "value[]", "").contains(OK));
		String list = c.get(LIST);
		String t = Pages.id(list, "T" + n), l = Pages.id(list, "L" + n), cr = Pages.id(list, "C" + n);
		// The loop row shows its mode, runs done out of count as 0/3, and status 0.
		assertTrue(row(list, l).contains("<td>loop</td><td>0/3</td><td>0</td>"));
		String view = c.get("/admin/cron!view.gen?id=" + cr);
		// Minutes are joined as 0,30, and the parameters are shown as JSON with the quotes
		// HTML-escaped as &#034;.
		assertTrue(view, view.contains("时 8 分 0,30") && view.contains("参数 {&#034;k&#034;:&#034;v&#034;}"));
		// The view shows the time as epoch milliseconds; the expected value is parsed here in this
		// JVM's default time zone.
		assertTrue(c.get("/admin/cron!view.gen?id=" + t).contains("执行时间 " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2099-01-01 00:00:00").getTime()));
		String copy = c.get("/admin/cron!copy.gen?id=" + cr);
		assertTrue(copy.contains("value=\"C" + n + "\"") && copy.contains("<input name=\"key[]\" value=\"k\">=<input name=\"value[]\" value=\"v\">"));

		// Statuses 3 and 0 are accepted and each shows in the row; 2 is refused as a bad
		// parameter.
		assertTrue(c.post("/admin/cron!status.gen", "ids", l, "status", "3").contains(OK));
		assertTrue(row(c.get(LIST), l).contains("<td>3</td>"));
		assertTrue(c.post("/admin/cron!status.gen", "ids", l, "status", "0").contains(OK));
		assertTrue(row(c.get(LIST), l).contains("<td>0</td>"));
		assertTrue(c.post("/admin/cron!status.gen", "ids", l, "status", "2").contains("参数错误"));
		assertTrue(c.post("/admin/cron!delete.gen", "ids", t, "ids", l, "ids", cr).contains(OK));
		assertFalse(c.get(LIST).contains(n));
	}

	/** The scanner schedules saved tasks; each run shows in cron_log and counts in stat */
	@Test
	public void scanner() throws Exception {
		// the WAR loads the task classes itself, as it would a task author's classes
		File dir = new File(System.getProperty("war", "target/ixnolia-1.0"), "WEB-INF/classes/ixnolia/admin");
		// mkdirs lets the copy work on a fresh build, and REPLACE_EXISTING lets the test run
		// again.
		dir.mkdirs();
		for (String name : new String[] { "CronTask.class", "CronDaily.class" }) {
			// Reads each compiled class from the test classpath, next to CronIT itself.
			try (InputStream in = CronIT.class.getResourceAsStream(name)) {
				Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		String n = Web.uid();
		Calendar at = Calendar.getInstance();
		// Two minutes ahead, so the daily task's first run comes after it is saved and after a
		// scan has picked it up.
		at.add(Calendar.MINUTE, 2);
		// a far task of the same impl is scheduled first; the loop saved after it takes over the shared job
		assertTrue(c.post("/admin/cron!save.gen", "name", "F" + n, "impl", "ixnolia.admin.CronTask", "mode", "time", "time", "2099-01-01 00:00:00").contains(OK));
		// Cron mode with only a minute and an hour gives a daily run; the count of 5 is not
		// reached in this test.
		assertTrue(c.post("/admin/cron!save.gen", "name", "D" + n, "impl", "ixnolia.admin.CronDaily", "mode", "cron", "count", "5",
				"minute", String.valueOf(at.get(Calendar.MINUTE)), "hour", String.valueOf(at.get(Calendar.HOUR_OF_DAY))).contains(OK));
		String list = c.get(LIST);
		String f = Pages.id(list, "F" + n), d = Pages.id(list, "D" + n);
		// Polls up to 39 times at 2 seconds, about 78 seconds, until F shows scheduled 1; on
		// timeout the loop just ends and later assertions show the failure.
		int i = 0;
		while (++i < 40 && !c.get("/admin/cron!view.gen?id=" + f).contains("已调度 1")) {
			Thread.sleep(2000);
		}
		// a loop without a start time starts now
		assertTrue(c.post("/admin/cron!save.gen", "name", "L" + n, "impl", "ixnolia.admin.CronTask", "mode", "loop").contains(OK));
		String l = Pages.id(c.get(LIST), "L" + n);
		// The stat markup when exactly one run has been recorded.
		String lv, dv, one = "<b id=\"stat\">1</b>";
		i = 0;
		// Up to 110 polls at 2 seconds, about 220 seconds, until both L and D show one run.
		do { // the scan comes each minute, the daily run in the minute after
			Thread.sleep(2000);
			lv = c.get("/admin/cron!view.gen?id=" + l);
			dv = c.get("/admin/cron!view.gen?id=" + d);
		} while (++i < 110 && !(lv.contains(one) && dv.contains(one)));
		// a loop of one run is finished; the daily task waits for the same minute tomorrow
		assertTrue(lv, lv.contains(one) && lv.contains("状态 2"));
		assertTrue(dv, dv.contains(one) && dv.contains("状态 0"));
		// The far task shares the impl but never ran.
		assertTrue(c.get("/admin/cron!view.gen?id=" + f).contains("<b id=\"stat\">0</b>"));
		// Last and next run times in milliseconds; their difference must be one day, 86400000.
		Matcher m = Pattern.compile("上次 (\\d+) 下次 (\\d+)").matcher(dv);
		assertTrue(m.find());
		assertEquals(24 * 3600000L, Long.parseLong(m.group(2)) - Long.parseLong(m.group(1)));

		// Status 3 also removes the task from scheduling, as the scheduled count of 0 shows.
		assertTrue(c.post("/admin/cron!status.gen", "ids", d, "status", "3").contains(OK));
		assertTrue(c.get("/admin/cron!view.gen?id=" + d).contains("状态 3 已调度 0"));

		String log = c.get("/admin/cron_log!list.gen?pageSize=500");
		String ll = Pages.id(log, "L" + n);
		// The log row of the loop run names its impl class and shows 0 in the next cell.
		assertTrue(row(log, ll).contains("ixnolia.admin.CronTask</td><td>0</td>"));
		assertTrue(c.post("/admin/cron_log!delete.gen", "ids", ll).contains(OK));
		log = c.get("/admin/cron_log!list.gen?pageSize=500");
		assertFalse(log.contains("L" + n));
		// Deleting one log row leaves the daily task's log rows in place.
		assertTrue(log.contains("D" + n));
		assertTrue(c.post("/admin/cron_log!clear.gen").contains(OK));
		// Clear empties the whole log, so the total reads 0.
		assertTrue(c.get("/admin/cron_log!list.gen").contains("共0条"));
		assertTrue(c.post("/admin/cron!delete.gen", "ids", l, "ids", d, "ids", f).contains(OK));
	}
}
