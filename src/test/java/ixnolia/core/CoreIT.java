/*
 * Runs integration tests against the exploded WAR that Web serves through embedded Jetty in this
 * same JVM. Most tests send HTTP requests through a Web.Client, which carries its session cookie
 * from one call to the next. They then check response bodies, files under the WAR's temp folder,
 * rows in ixnolia_keyword, or messages caught by a local SmsGateway. setUp records the status of
 * /it/probe.gen before it adds the /it/ space to the action config, then marks the config file as
 * changed. tearDown puts back the saved bytes and time and removes the copied class and page.
 */
package ixnolia.core;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import ixnolia.test.Web;
import sms.SmsGateway;

/**
 * The framework jobs from the running WAR: CoreAction's handlers, the ixnolia tags in a template,
 * configAuto reloading, sending an SMS and fetching a URL. ProbeAction (space /it/, added to
 * ixnolia-action.xml while the WAR runs) reaches the Action members no handler calls yet.
 */
public class CoreIT {
	/**
	 * The default matches the one Web.start reads from the same "war" property, so these files
	 * belong to the tree the server runs.
	 */
	private static final File WAR = new File(System.getProperty("war", "target/ixnolia-1.0"));
	private static final File CONFIG = new File(WAR, "WEB-INF/classes/ixnolia-action.xml");
	private static final File ACTION = new File(WAR, "WEB-INF/classes/ixnolia/core/ProbeAction.class");
	private static final File PAGE = new File(WAR, "WEB-INF/template/it/probe_page.jsp");
	/**
	 * The original bytes and modified time of ixnolia-action.xml, saved before setUp rewrites the
	 * file; tearDown writes both back.
	 */
	private static byte[] config;
	private static long configTime;
	/**
	 * Status of /it/probe.gen taken before the /it/ space exists;
	 * actionConfigChangeTakesEffectOnNextRequest expects 404.
	 */
	private static int unmapped;
	private static SmsGateway gateway;

	@BeforeClass
	public static void setUp() throws Exception {
		Web.start();
		ACTION.getParentFile().mkdirs();
		// The name without a slash resolves next to ProbeAction in ixnolia/core on the test
		// classpath, while "/probe_page.jsp" below is read from the classpath root.
		Files.copy(ProbeAction.class.getResourceAsStream("ProbeAction.class"), ACTION.toPath(), StandardCopyOption.REPLACE_EXISTING);
		PAGE.getParentFile().mkdirs();
		Files.copy(CoreIT.class.getResourceAsStream("/probe_page.jsp"), PAGE.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Web.Client c = new Web.Client();
		// This request must come before the config is rewritten, so it sees the app without the
		// /it/ mapping.
		c.get("/it/probe.gen");
		unmapped = c.status;
		config = Files.readAllBytes(CONFIG.toPath());
		configTime = CONFIG.lastModified();
		// The new action element goes just before the closing actions tag; replace acts on every
		// occurrence, so a second such tag would get a copy too.
		Files.write(CONFIG.toPath(), new String(config, UTF_8)
				.replace("</actions>", "\t<action space=\"/it/\" type=\"ixnolia.core\"/>\n\t</actions>").getBytes(UTF_8));
		// The modified time is set apart from the saved one by 2000 ms, so the running app sees
		// the file as changed.
		CONFIG.setLastModified(configTime + 2000);
		// the port of sms.url in ixnolia-config.xml
		gateway = new SmsGateway(8089);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// The bytes are written first and the time set afterwards, because the write itself moves
		// the modified time to now.
		Files.write(CONFIG.toPath(), config);
		CONFIG.setLastModified(configTime);
		ACTION.delete();
		// File.delete removes a folder only when it is empty, so these folders stay if anything
		// else lives in them.
		ACTION.getParentFile().delete();
		PAGE.delete();
		PAGE.getParentFile().delete();
		gateway.stop();
	}

	@Test
	public void actionConfigChangeTakesEffectOnNextRequest() throws Exception {
		// The same path gives 404 before the config change and "probe" after it, with no server
		// restart in between.
		assertEquals(404, unmapped);
		assertEquals("probe", new Web.Client().get("/it/probe.gen"));
	}

	@Test
	public void helloAndFrameworkErrors() throws Exception {
		Web.Client c = new Web.Client();
		assertEquals("Hello JSPGener!", c.get("/core.gen"));
		assertTrue(c.get("/nothing.gen").contains("Unable to compile class: ixnolia.action.NothingAction"));
		assertTrue(c.get("/core!nothing.gen").contains("The method is undefined: nothing[ixnolia.action.CoreAction]"));
		assertTrue(c.get("/core!service.gen").contains("This is reserved method, can not be used: service"));
	}

	@Test
	public void captchaAcceptsOnlyTheStoredAnswer() throws Exception {
		Web.Client c = new Web.Client();
		// "file" is the image group of ixnolia-captcha.xml, asked again and again: each image is read anew
		for (String type : new String[] { "english", "chinese", "file", "file", "file" }) {
			// A null body makes Client.bytes send a GET, and the client's cookie ties the next
			// probe request to the captcha stored for this image.
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(c.bytes("/core!captcha.gen?type=" + type, null, null)));
			assertTrue(c.type.startsWith("image/png"));
			String answer = c.get("/it/probe!captcha.gen");
			if ("file".equals(type)) {
				// For the file group the answer follows from the picture: a pixel at (0,0) equal
				// to opaque red in ARGB means "red", any other means "blue".
				assertEquals(image.getRGB(0, 0) == 0xFFFF0000 ? "red" : "blue", answer);
			}
			// The wrong answer (answer plus "x") is tried first, so this also shows that the right
			// one is still accepted after one failure.
			assertTrue(c.post("/core!isCaptchaJSON.gen", "captcha", answer + "x").contains("\"status\":false"));
			assertTrue(c.post("/core!isCaptchaJSON.gen", "captcha", answer).contains("\"status\":true"));
		}
		// a picture read from its file leaves no file open
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 30; i++) {
			c.bytes("/core!captcha.gen?type=file", null, null);
		}
		// Thirty requests against a margin of 15 leaves room for descriptors opened by other work,
		// but not for one leaked per request.
		assertTrue(new File("/proc/self/fd").list().length < open + 15);
		// the third wrong try uses the captcha up
		c.get("/core!captcha.gen");
		String answer = c.get("/it/probe!captcha.gen");
		for (int i = 0; i < 3; i++) {
			c.post("/core!isCaptchaJSON.gen", "captcha", answer + "x");
		}
		// After three wrong tries, even the stored answer is refused with a "too many wrong tries"
		// message.
		assertTrue(c.post("/core!isCaptchaJSON.gen", "captcha", answer).contains("验证码错误次数过多"));
	}

	@Test
	public void qrcodeDecodesToItsText() throws Exception {
		// The text mixes ASCII, Chinese and spaces, so both the URL encoding and the QR text
		// encoding must round-trip it.
		String text = "IxnoLia 二维码 1";
		byte[] png = new Web.Client().bytes("/core!qrcode.gen?s=160&t=" + URLEncoder.encode(text, "UTF-8"), null, null);
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
		// s=160 is the requested size; the decoded image must be exactly 160 pixels wide.
		assertEquals(160, image.getWidth());
		assertEquals(text, new MultiFormatReader()
				.decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image)))).getText());
	}

	@Test
	public void chineseFormInputForPinyinAndKeyword() throws Exception {
		Web.Client c = new Web.Client();
		// posted as a browser does, without a charset in the content type
		String form = "application/x-www-form-urlencoded";
		String pinyin = new String(c.bytes("/core!pinyinJSON.gen", "value=" + URLEncoder.encode("中文拼音", "UTF-8"), form), UTF_8);
		assertTrue(pinyin, pinyin.contains("\"store\":\"zhongwenpinyin\""));
		String keyword = new String(c.bytes("/core!keywordJSON.gen",
				"num=1&value=" + URLEncoder.encode("中文分词，中文检索", "UTF-8"), form), UTF_8);
		assertTrue(keyword, keyword.contains("\"store\":\"中文\""));
		// A GET with no value parameter is expected to answer status false.
		assertTrue(c.get("/core!pinyinJSON.gen").contains("\"status\":false"));
	}

	@Test
	public void deleteTempAndCacheEmptyTheirFolders() throws Exception {
		Web.Client c = new Web.Client();
		// One file each in temp/upload and temp/cache; the asserts expect each file gone but its
		// folder kept.
		File upload = new File(WAR, "temp/upload/it.txt");
		File cache = new File(WAR, "temp/cache/it.txt");
		for (File f : new File[] { upload, cache }) {
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), "x".getBytes(UTF_8));
		}
		assertTrue(c.get("/core!deleteTemp.gen").contains("操作成功"));
		assertFalse(upload.exists());
		assertTrue(upload.getParentFile().isDirectory());
		assertTrue(c.get("/core!deleteCache.gen").contains("操作成功"));
		assertFalse(cache.exists());
		assertTrue(cache.getParentFile().isDirectory());
	}

	@Test
	public void fileFetchedFromUrlWithProgress() throws Exception {
		Web.Client c = new Web.Client();
		String name = "it-" + System.nanoTime();
		File source = new File(WAR, "temp/" + name + "/fetch.txt");
		source.getParentFile().mkdirs();
		Files.write(source.toPath(), "fetched through Action.file".getBytes(UTF_8));
		// Web.start returns the base URL of the same running server, so the app fetches a file it
		// serves itself.
		String url = Web.start() + "/temp/" + name + "/";
		c.post("/it/probe!fetch.gen", "url", url + "fetch.txt", "name", name + ".txt", "key", "ok");
		// A missing file, so the download recorded under key "missing" fails with a 404.
		c.post("/it/probe!fetch.gen", "url", url + "missing.txt", "name", name + "-missing.txt", "key", "missing");
		File fetched = new File(WAR, "temp/download/" + name + ".txt");
		assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(fetched.toPath()));
		Map<?, ?> progress = new ObjectMapper().readValue(c.get("/core!downloadJSON.gen"), Map.class);
		Map<?, ?> ok = (Map<?, ?>) progress.get("ok");
		assertEquals(true, ok.get("status"));
		// Jackson reads small JSON numbers as Integer, so the file length is cast to int to
		// compare equal.
		assertEquals((int) source.length(), ok.get("read"));
		assertEquals(ok.get("length"), ok.get("read"));
		Map<?, ?> missing = (Map<?, ?>) progress.get("missing");
		assertEquals(false, missing.get("status"));
		assertTrue(String.valueOf(missing.get("messages")).contains("404"));
		c.get("/core!downloadClearJSON.gen");
		// After downloadClearJSON the progress map is empty.
		assertEquals("{}", c.get("/core!downloadJSON.gen"));
		fetched.delete();
		source.delete();
		source.getParentFile().delete();
	}

	@Test
	public void tagsInTemplate() throws Exception {
		String tag = "it-" + System.nanoTime();
		File dir = new File(WAR, "temp/" + tag);
		dir.mkdirs();
		// The files are written b then a, while the page is expected to list a.txt before b.txt.
		for (String f : new String[] { "b.txt", "a.txt" }) {
			Files.write(new File(dir, f).toPath(), f.getBytes(UTF_8));
		}
		Files.write(new File(dir, "feed.xml").toPath(), ("<rss version=\"2.0\"><channel><title>c</title>"
				+ "<item><title>one</title></item><item><title>two</title></item></channel></rss>").getBytes(UTF_8));
		for (int i = 1; i <= 2; i++) {
			// Two rows share the tag as name, with sort 1 and 2; the page must show them as 1:u1
			// then 2:u2.
			Web.db("insert into ixnolia_keyword(id, name, url, sort) values(?, ?, ?, ?)", tag + i, tag, "u" + i, i);
		}
		String page = new Web.Client().get("/it/probe!page.gen?dir=temp/" + tag + "&tag=" + tag);
		assertTrue(page, page.contains("query=[1:u1;2:u2;]"));
		assertTrue(page, page.contains("file=[a.txt;b.txt;]"));
		assertTrue(page, page.contains("rss=[one;two;]"));
		assertTrue(page, page.contains("data=[p2/3]"));
		// Rows are removed by name, which covers both ids inserted above.
		Web.db("delete from ixnolia_keyword where name = ?", tag);
		for (File f : dir.listFiles()) {
			f.delete();
		}
		dir.delete();
	}

	@Test
	public void smsReachesGateway() throws Exception {
		Web.Client c = new Web.Client();
		int before = gateway.getMessages().size();
		// two numbers: one request each (sms.mobile batch="false")
		assertTrue(c.post("/it/probe!sms.gen", "mobile", "13800000001;13800000002", "content", "你好 IxnoLia").contains("\"status\":true"));
		assertEquals(before + 2, gateway.getMessages().size());
		// Index before + 1 is the second of the two new messages, the one sent to the second
		// number.
		Map<String, String> sent = gateway.getMessages().get(before + 1);
		assertEquals("13800000002", sent.get("mobile"));
		// The gateway receives the content with a 【IxnoLia】 prefix before the posted text.
		assertEquals("【IxnoLia】你好 IxnoLia", sent.get("content"));
		assertEquals("ixnolia", sent.get("username"));
	}

	@Test
	public void accessFilterAnswersOnlyAtTheEndOfTheUri() throws Exception {
		Web.Client c = new Web.Client();
		File dir = new File(WAR, "temp/it-" + System.nanoTime());
		dir.mkdirs();
		File file = new File(dir, "Powered-by.txt");
		Files.write(file.toPath(), "served".getBytes(UTF_8));
		String path = "/temp/" + dir.getName() + "/";
		// The full file name is served as a plain file.
		assertEquals("served", c.get(path + "Powered-by.txt"));
		// The same name without its extension ends the URI in Powered-by, and the filter answers
		// with its own page.
		assertTrue(c.get(path + "Powered-by").contains("All rights reserved"));
		// A .sql path is refused with a fixed text.
		assertEquals("access denied!", c.get(path + "dump.sql"));
		file.delete();
		dir.delete();
	}

	@Test
	public void queryTagMatchesValueAsTyped() throws Exception {
		String dir = "it-" + System.nanoTime();
		new File(WAR, "temp/" + dir).mkdirs();
		Files.write(new File(WAR, "temp/" + dir + "/feed.xml").toPath(), "<rss version=\"2.0\"><channel></channel></rss>".getBytes(UTF_8));
		// a name with a backslash, as in a Windows path
		String tag = dir + "\\a";
		Web.db("insert into ixnolia_keyword(id, name, url, sort) values(?, ?, ?, ?)", dir, tag, "u1", 1);
		String page = new Web.Client().get("/it/probe!page.gen?dir=temp/" + dir + "&tag=" + URLEncoder.encode(tag, "UTF-8"));
		// Cleanup runs before the assert, so a failing check still leaves no row or folder behind.
		Web.db("delete from ixnolia_keyword where id = ?", dir);
		new File(WAR, "temp/" + dir + "/feed.xml").delete();
		new File(WAR, "temp/" + dir).delete();
		assertTrue(page, page.contains("query=[1:u1;]"));
	}

	@Test
	public void smsSentAgainAfterAFailedOne() throws Exception {
		// the first list starts with its separator, so its empty number fails
		assertEquals("false,true", new Web.Client().post("/it/probe!smsTwice.gen", "first", ";13800000011", "second", "13800000012"));
	}

	@Test
	public void requestTextReadsBodySentAfterHeaders() throws Exception {
		URL url = new URL(Web.start());
		try (Socket socket = new Socket(url.getHost(), url.getPort())) {
			OutputStream out = socket.getOutputStream();
			// The headers announce a five-byte body and Expect: 100-continue, and Connection:
			// close makes the server end the stream after its answer.
			out.write(("POST /it/probe!body.gen HTTP/1.1\r\nHost: " + url.getHost() + "\r\nContent-Type: text/plain\r\n"
					+ "Content-Length: 5\r\nExpect: 100-continue\r\nConnection: close\r\n\r\n").getBytes(UTF_8));
			out.flush();
			// the body follows the server's "100 Continue", as curl sends a large one
			Thread.sleep(500);
			out.write("hello".getBytes(UTF_8));
			out.flush();
			// With the "\\A" delimiter the scanner returns the whole stream up to the server
			// closing it.
			String answer = new Scanner(socket.getInputStream(), "UTF-8").useDelimiter("\\A").next();
			// The response body after the blank line must be exactly the five bytes sent late.
			assertTrue(answer, answer.endsWith("\r\n\r\nhello"));
		}
	}

	@Test
	public void uploadRuleOfANamedProjectConfig() throws Exception {
		File config = new File(WAR, "WEB-INF/classes/itapp-upload.xml");
		Files.write(config.toPath(), ("<ixnolia><upload name=\"probe\"><rule>temp/it-upload/${name}.${exte}</rule>"
				+ "<size>1M</size><pattern>txt</pattern></upload></ixnolia>").getBytes(UTF_8));
		// A multipart body with boundary "b" carrying one part: file a.txt with the text
		// "uploaded".
		String body = "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\nuploaded\r\n--b--\r\n";
		String paths = new String(new Web.Client().bytes("/it/probe!upload.gen", body, "multipart/form-data; boundary=b"), UTF_8);
		// The config file is deleted before the asserts, so a failure does not leave it in place.
		config.delete();
		assertTrue(paths, paths.startsWith("temp/it-upload/") && paths.endsWith(".txt;"));
		// The answer is one path followed by ";", so dropping the last character gives the stored
		// file's path.
		File stored = new File(WAR, paths.substring(0, paths.length() - 1));
		assertEquals("uploaded", new String(Files.readAllBytes(stored.toPath()), UTF_8));
		stored.delete();
	}
}
