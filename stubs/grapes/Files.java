// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File and path helpers; none throws a checked exception.
 */
public final class Files {
	private static final Logger logger = LoggerFactory.getLogger(Files.class);
	private static final String UNITS = "BKMGT";

	private Files() {
	}

	/** "\" to "/" and repeated "/" collapsed (the "//" after a URI scheme is kept). */
	public static String format(String path) {
		if (path == null) return null;
		return path.replace('\\', '/').replaceAll("(?<!:)/{2,}", "/");
	}

	/** Extension without the dot, lower case; "" when there is none. */
	public static String getExte(String name) {
		if (name == null) return null;
		String n = getFileName(name, true);
		int i = n.lastIndexOf('.');
		return i < 0 ? "" : n.substring(i + 1).toLowerCase(Locale.ROOT);
	}

	/** The name (or path) without its extension. */
	public static String getName(String name) {
		if (name == null) return null;
		int slash = name.replace('\\', '/').lastIndexOf('/');
		int i = name.lastIndexOf('.');
		return i > slash ? name.substring(0, i) : name;
	}

	/** Last path segment, with or without its extension. */
	public static String getFileName(String path, boolean withExte) {
		if (path == null) return null;
		String n = format(path);
		n = n.substring(n.lastIndexOf('/') + 1);
		return withExte ? n : getName(n);
	}

	/** The file, or null when the path is empty or nothing is there. */
	public static File getFile(String path) {
		if (Grapes.isEmpty(path)) return null;
		File f = new File(path);
		return f.exists() ? f : null;
	}

	/** Creates the parent folders and an empty file (an existing one is kept). */
	public static File createFile(String path) {
		File f = new File(path);
		try {
			if (f.getParentFile() != null) f.getParentFile().mkdirs();
			if (!f.exists()) f.createNewFile();
		} catch (IOException e) {
			logger.error("Cannot create file " + path, e);
		}
		return f;
	}

	public static boolean createFolder(String path) {
		File f = new File(path);
		return f.isDirectory() || f.mkdirs();
	}

	/** Deletes a file, or a folder with everything in it. */
	public static boolean delete(String path) {
		if (Grapes.isEmpty(path)) return false;
		File f = new File(path);
		if (!f.exists()) return false;
		deleteTree(f.toPath(), true);
		return !f.exists();
	}

	/** Empties a folder but keeps the folder itself. */
	public static void clear(String path) {
		if (Grapes.isEmpty(path)) return;
		File f = new File(path);
		if (f.isDirectory()) deleteTree(f.toPath(), false);
	}

	private static void deleteTree(final Path root, final boolean withRoot) {
		try {
			java.nio.file.Files.walkFileTree(root, new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
					java.nio.file.Files.delete(file);
					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult postVisitDirectory(Path dir, IOException e) throws IOException {
					if (withRoot || !dir.equals(root)) java.nio.file.Files.delete(dir);
					return FileVisitResult.CONTINUE;
				}
			});
		} catch (IOException e) {
			logger.error("Cannot delete " + root, e);
		}
	}

	public static boolean copy(String src, String dest) {
		return copyFile(src, dest);
	}

	/** Copies a file, creating the target's folders; true on success. */
	public static boolean copyFile(String src, String dest) {
		try {
			File d = new File(dest);
			if (d.getParentFile() != null) d.getParentFile().mkdirs();
			java.nio.file.Files.copy(new File(src).toPath(), d.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			logger.error("Cannot copy " + src + " to " + dest, e);
			return false;
		}
	}

	public static boolean rename(String path, String newPath) {
		try {
			java.nio.file.Files.move(new File(path).toPath(), new File(newPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			logger.error("Cannot rename " + path + " to " + newPath, e);
			return false;
		}
	}

	public static String readFile(File f) {
		try {
			return new String(java.nio.file.Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			logger.error("Cannot read " + f, e);
			return null;
		}
	}

	public static boolean writeFile(String path, String content) {
		return writeFile(path, content, Grapes.CHARSET);
	}

	/** Writes the text in the charset, creating folders; true on success. */
	public static boolean writeFile(String path, String content, String charset) {
		try {
			File f = new File(path);
			if (f.getParentFile() != null) f.getParentFile().mkdirs();
			Charset cs = Grapes.isEmpty(charset) ? StandardCharsets.UTF_8 : Charset.forName(charset);
			java.nio.file.Files.write(f.toPath(), (content == null ? "" : content).getBytes(cs));
			return true;
		} catch (Exception e) {
			logger.error("Cannot write " + path, e);
			return false;
		}
	}

	/** "1M", "500K", "2G", "10KB" or plain digits to bytes; 0 when unreadable. */
	public static long getFileSizeByte(String size) {
		if (Grapes.isEmpty(size)) return 0;
		String s = size.trim().toUpperCase(Locale.ROOT);
		if (s.endsWith("B") && s.length() > 1 && !Character.isDigit(s.charAt(s.length() - 2))) {
			s = s.substring(0, s.length() - 1);
		}
		long factor = 1;
		int unit = Grapes.isEmpty(s) ? -1 : UNITS.indexOf(s.charAt(s.length() - 1));
		if (unit >= 0 && !Character.isDigit(s.charAt(s.length() - 1))) {
			factor = 1L << (10 * unit);
			s = s.substring(0, s.length() - 1).trim();
		}
		try {
			return new BigDecimal(s).multiply(BigDecimal.valueOf(factor)).longValue();
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Bytes to readable text ("512B", "1.5K", "1M"). */
	public static String getFileSizeUnit(long bytes) {
		int unit = 0;
		BigDecimal v = BigDecimal.valueOf(bytes);
		BigDecimal k = BigDecimal.valueOf(1024);
		while (v.compareTo(k) >= 0 && unit < UNITS.length() - 1) {
			v = v.divide(k);
			unit++;
		}
		v = v.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
		return v.toPlainString() + UNITS.charAt(unit);
	}
}
