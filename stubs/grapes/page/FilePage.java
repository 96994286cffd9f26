// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes.page;

import grapes.Files;
import grapes.Grapes;
import grapes.pack.upload.COSUpload;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Pages the entries of a folder. Each row is a map with name, path, exte, size, time (last
 * modified ms) and isFile/isDirectory.
 */
public class FilePage {
	private final Pager pager = new Pager();

	public FilePage() {
	}

	public void setPager(Pager p) {
		if (p == null) return;
		setPager(p.getPageName(), p.getPageSize(), p.getPageNumber());
	}

	public void setPager(String pageName, int pageSize, int pageNumber) {
		pager.setPageName(pageName);
		pager.setPageSize(pageSize);
		pager.setPageNumber(pageNumber);
	}

	public Pager getResults(String path, String extes, String genre, String order) {
		return getResults(path, extes, null, genre, order, null);
	}

	/**
	 * The entries of folder path whose extension matches extes ("*" = any; folders always match),
	 * newer than time (null = any), files only (isflag true), folders only (false) or both (null),
	 * sorted by order ("name|time|size asc|desc"). genre is not used.
	 */
	public Pager getResults(String path, String extes, Long time, String genre, String order, Boolean isflag) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		File[] files = Grapes.isEmpty(path) ? null : new File(path).listFiles();
		if (files != null) {
			for (File f : files) {
				if (isflag != null && isflag != f.isFile()) continue;
				if (time != null && f.lastModified() <= time) continue;
				if (f.isFile() && !COSUpload.isExte(extes, Files.getExte(f.getName()))) continue;
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("name", f.getName());
				row.put("path", Files.format(f.getPath()));
				row.put("exte", f.isFile() ? Files.getExte(f.getName()) : "");
				row.put("size", f.isFile() ? f.length() : 0L);
				row.put("time", f.lastModified());
				row.put("isFile", f.isFile());
				row.put("isDirectory", f.isDirectory());
				rows.add(row);
			}
		}
		rows.sort(comparator(order));
		int offset = pager.paginate(rows.size());
		if (Grapes.isNotEmpty(rows)) {
			int end = Math.min(rows.size(), offset + pager.getPageSize());
			pager.setResults(new ArrayList<Map<String, Object>>(rows.subList(offset, end)));
		}
		return pager;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Comparator<Map<String, Object>> comparator(String order) {
		String[] parts = Grapes.isEmpty(order) ? new String[] { "name" } : order.trim().toLowerCase(Locale.ROOT).split("\\s+");
		final String key = "time".equals(parts[0]) || "size".equals(parts[0]) ? parts[0] : "name";
		Comparator<Map<String, Object>> c = (a, b) -> ((Comparable) a.get(key)).compareTo(b.get(key));
		return parts.length > 1 && "desc".equals(parts[1]) ? c.reversed() : c;
	}
}
