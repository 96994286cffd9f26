// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes.pack.upload;

import grapes.Files;
import grapes.Grapes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Multipart upload parsing with commons-fileupload: files are saved under the upload folder,
 * form fields become a parameter map.
 */
public class COSUpload {
	private static final Logger logger = LoggerFactory.getLogger(COSUpload.class);

	private final List<Map<String, Object>> uploadFiles = new ArrayList<Map<String, Object>>();
	private final Map<String, String[]> parameterMap = new LinkedHashMap<String, String[]>();

	public COSUpload() {
	}

	/**
	 * Parses the request, saving each file under uploadPath with a unique name that keeps its
	 * extension. False when the request exceeds maxSize bytes (0 = no limit) or is malformed.
	 */
	public boolean parse(HttpServletRequest req, String uploadPath, int maxSize, String charset) throws IOException {
		File folder = new File(uploadPath);
		folder.mkdirs();
		ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory(DiskFileItemFactory.DEFAULT_SIZE_THRESHOLD, folder));
		if (maxSize > 0) upload.setSizeMax(maxSize);
		upload.setHeaderEncoding(Grapes.isEmpty(charset) ? Grapes.CHARSET : charset);
		List<FileItem> items;
		try {
			items = upload.parseRequest(req);
		} catch (FileUploadBase.SizeLimitExceededException e) {
			logger.error("Upload too large: " + e.getMessage());
			return false;
		} catch (FileUploadException e) {
			if (e.getCause() instanceof IOException) throw (IOException) e.getCause();
			logger.error("Upload error: " + e.getMessage());
			return false;
		}
		Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();
		int row = -1;
		for (FileItem item : items) {
			if (item.isFormField()) {
				String v = item.getString(Grapes.isEmpty(charset) ? Grapes.CHARSET : charset);
				fields.computeIfAbsent(item.getFieldName(), k -> new ArrayList<String>()).add(v);
				continue;
			}
			row++;
			String original = Files.getFileName(item.getName(), true);
			if (Grapes.isEmpty(original)) continue;
			String exte = Files.getExte(original);
			File file = new File(folder, UUID.randomUUID().toString().replace("-", "") + (Grapes.isEmpty(exte) ? "" : "." + exte));
			try {
				item.write(file);
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw new IOException(e);
			} finally {
				item.delete();
			}
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("file", file);
			map.put("originalname", original);
			map.put("row", row);
			uploadFiles.add(map);
		}
		for (Map.Entry<String, List<String>> e : fields.entrySet()) {
			parameterMap.put(e.getKey(), e.getValue().toArray(new String[0]));
		}
		return true;
	}

	public List<Map<String, Object>> getUploadFiles() {
		return uploadFiles;
	}

	public Map<String, String[]> getParameterMap() {
		return parameterMap;
	}

	/** True when extension exte is allowed by pattern ("*", "jpg,gif", "*.jpg;*.png", ...). */
	public static boolean isExte(String pattern, String exte) {
		if (Grapes.isEmpty(pattern) || "*".equals(pattern.trim()) || "*.*".equals(pattern.trim())) return true;
		if (Grapes.isEmpty(exte)) return false;
		for (String p : pattern.split("[,;|\\s]+")) {
			String v = p.trim();
			if (v.startsWith("*")) v = v.substring(1);
			if (v.startsWith(".")) v = v.substring(1);
			if (v.equalsIgnoreCase(exte) || "*".equals(v)) return true;
		}
		return false;
	}
}
