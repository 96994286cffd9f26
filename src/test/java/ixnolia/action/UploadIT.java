/*
 * Posts multipart bodies built as text to the upload action and reads its JSON answer, then checks
 * the form, the stored files under the war folder and the refusal of other types. The watermark
 * test appends a logo water node to ixnolia-upload.xml, clears the server cache so it is read, and
 * in finally restores the file, clears the cache again and deletes its logo.
 */
package ixnolia.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import grapes.pack.JSON;

import ixnolia.test.Web;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * UploadAction with the "attach" configuration of ixnolia-upload.xml.
 */
public class UploadIT {
	private static final String BOUNDARY = "----uploadit";

	// a multipart body: file names and contents in pairs, each file followed by its name field
	private static String multipart(String... files) {
		StringBuilder b = new StringBuilder();
		// Arguments come in name and content pairs, so i moves by two; ("a.txt", "first file",
		// "b.pdf", "second file") gives two file parts with name fields 名称0 and 名称1 from i / 2.
		for (int i = 0; i < files.length; i += 2) {
			b.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
					.append(files[i]).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n").append(files[i + 1]).append("\r\n");
			b.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"name\"\r\n\r\n名称").append(i / 2).append("\r\n");
		}
		// The boundary followed by -- closes the body.
		return b.append("--").append(BOUNDARY).append("--\r\n").toString();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> save(String... files) throws Exception {
		// The body is sent with its boundary in the content type and the raw answer is read as a
		// JSON map.
		byte[] body = new Web.Client().bytes("/upload!save.gen", multipart(files), "multipart/form-data; boundary=" + BOUNDARY);
		return JSON.getMapper().readValue(body, Map.class);
	}

	@Test
	public void formShowsSizeAndPattern() throws Exception {
		String page = new Web.Client().get("/upload!add.gen");
		assertTrue(page, page.contains("<span id=\"size\">10M</span>"));
		assertTrue(page, page.contains("<span id=\"pattern\">jpg,jpeg,gif,png,bmp,txt,pdf,doc,docx,xls,xlsx,ppt,pptx,zip,rar</span>"));
		assertTrue(page, page.contains("enctype=\"multipart/form-data\""));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void storesFilesAndAnswersJson() throws Exception {
		Map<String, Object> json = save("a.txt", "first file", "b.pdf", "second file");
		assertEquals(json.toString(), true, json.get("status"));
		List<Map<String, Object>> store = (List<Map<String, Object>>) json.get("store");
		assertEquals(2, store.size());
		String[] contents = { "first file", "second file" };
		for (int i = 0; i < 2; i++) {
			Map<String, Object> item = store.get(i);
			assertEquals("名称" + i, item.get("name"));
			String path = (String) item.get("path");
			// Stored paths are relative to the war folder.
			assertTrue(path, path.startsWith("upload/attach/"));
			File file = new File(System.getProperty("war"), path);
			assertEquals(contents[i], new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		}
		// a row left empty keeps its place: the second row's file takes the second row's name
		store = (List<Map<String, Object>>) save("", "", "b.txt", "second file").get("store");
		assertEquals("名称1", store.get(0).get("name"));
	}

	@Test
	public void refusesTypeOutsidePattern() throws Exception {
		// exe is outside the allowed pattern, so status is false and nothing is stored.
		Map<String, Object> json = save("run.exe", "MZ");
		assertEquals(json.toString(), false, json.get("status"));
		assertTrue(((List<?>) json.get("store")).isEmpty());
	}

	// a 4x4 BMP whose bytes are all ASCII, so it passes through the text body unchanged
	private static String bmp() {
		StringBuilder b = new StringBuilder("BM");
		// Each int is written as four chars, low byte first: 102 gives 102, 0, 0, 0, and 1 | 24 <<
		// 16 gives 1, 0, 24, 0.
		for (int v : new int[] { 102, 0, 54, 40, 4, 4, 1 | 24 << 16, 0, 48, 0, 0, 0, 0 }) {
			for (int i = 0; i < 4; i++) {
				b.append((char) (v >> 8 * i & 0xFF));
			}
		}
		// 48 spaces follow the header bytes.
		for (int i = 0; i < 48; i++) {
			b.append(' ');
		}
		return b.toString();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void logoWatermarkWithoutFontIsMade() throws Exception {
		File war = new File(System.getProperty("war"));
		File config = new File(war, "WEB-INF/classes/ixnolia-upload.xml");
		byte[] original = Files.readAllBytes(config.toPath());
		// Web.uid() gives each run its own logo file.
		File logo = new File(war, "upload/it-logo-" + Web.uid() + ".png");
		logo.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", logo);
		// a water node with a logo and no font child
		Files.write(config.toPath(), new String(original, StandardCharsets.UTF_8).replace("</upload>",
				"<water name=\"logo\" type=\"logo\" minwidth=\"1\" minheight=\"1\"><rule>upload/attach/${yyyyMM}/${name}_logo.${exte}</rule>"
						+ "<logo>upload/" + logo.getName() + "</logo></water></upload>").getBytes(StandardCharsets.UTF_8));
		Web.Client c = new Web.Client();
		try {
			// Clearing the cache makes the server read the edited config.
			c.get("/core!deleteCache.gen");
			// the second upload with the cached config is marked too
			for (int i = 0; i < 2; i++) {
				Map<String, Object> json = save("photo.bmp", bmp());
				String path = (String) ((List<Map<String, Object>>) json.get("store")).get(0).get("path");
				// The marked copy is the stored path with .bmp turned into _logo.bmp.
				assertTrue(path, new File(war, path.replace(".bmp", "_logo.bmp")).isFile());
			}
		} finally {
			Files.write(config.toPath(), original);
			c.get("/core!deleteCache.gen");
			logo.delete();
		}
	}
}
