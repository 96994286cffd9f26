package ixnolia.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import grapes.pack.JSON;

import ixnolia.test.Web;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * UploadAction with the "attach" configuration of ixnolia-upload.xml.
 */
public class UploadIT {
	private static final String BOUNDARY = "----uploadit";

	// a multipart body: file names and contents in pairs, each file followed by its name field
	private static String multipart(String... files) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < files.length; i += 2) {
			b.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
					.append(files[i]).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n").append(files[i + 1]).append("\r\n");
			b.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"name\"\r\n\r\n名称").append(i / 2).append("\r\n");
		}
		return b.append("--").append(BOUNDARY).append("--\r\n").toString();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> save(String... files) throws Exception {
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
		Map<String, Object> json = save("run.exe", "MZ");
		assertEquals(json.toString(), false, json.get("status"));
		assertTrue(((List<?>) json.get("store")).isEmpty());
	}
}
