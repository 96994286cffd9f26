// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes.image;

import grapes.Files;
import grapes.Grapes;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Image helpers on ImageIO/Graphics2D: resize/compress and watermark.
 */
public class Images {
	private static final Logger logger = LoggerFactory.getLogger(Images.class);

	public static final int QUALITY = 85;

	/** What a resize is measured against: fit in the box, or by width, or by height. */
	public enum ImagesDatum {
		auto, width, height
	}

	private WaterData waterData;

	public Images() {
	}

	/** Name to constant; unknown or empty gives auto. */
	public static ImagesDatum getImagesDatum(String name) {
		if (Grapes.isNotEmpty(name)) {
			for (ImagesDatum d : ImagesDatum.values()) {
				if (d.name().equalsIgnoreCase(name.trim())) return d;
			}
		}
		return ImagesDatum.auto;
	}

	/** True when ImageIO can read the file as an image. */
	public static boolean isImage(File f) {
		if (f == null || !f.isFile()) return false;
		try (ImageInputStream in = ImageIO.createImageInputStream(f)) {
			if (in == null) return false;
			Iterator<ImageReader> it = ImageIO.getImageReaders(in);
			if (!it.hasNext()) return false;
			ImageReader r = it.next();
			try {
				r.setInput(in);
				return r.getWidth(0) > 0;
			} finally {
				r.dispose();
			}
		} catch (Exception e) {
			return false;
		}
	}

	/** Writes the image as PNG (the response type); quality applies only to JPEG output. */
	public static void writeImage(BufferedImage img, OutputStream os, int quality) throws IOException {
		write(img, "png", quality, os);
	}

	public void setWaterData(WaterData d) {
		this.waterData = d;
	}

	/**
	 * Resizes src into dest. width/height 0 means "not given"; with both 0 the image is only
	 * re-encoded at quality. amp allows enlarging, ratio keeps the aspect ratio (measured by datum).
	 * exte is the output format ("" = dest's extension); x is not used.
	 */
	public boolean zoom(String src, String dest, String exte, int quality, int width, int height, int x, boolean amp, boolean ratio, ImagesDatum datum) {
		try {
			BufferedImage img = ImageIO.read(new File(src));
			if (img == null) return false;
			int w = img.getWidth(), h = img.getHeight();
			int tw = w, th = h;
			if (width > 0 || height > 0) {
				if (ratio) {
					double sw = width > 0 ? (double) width / w : Double.MAX_VALUE;
					double sh = height > 0 ? (double) height / h : Double.MAX_VALUE;
					double s = datum == ImagesDatum.width && width > 0 ? sw : datum == ImagesDatum.height && height > 0 ? sh : Math.min(sw, sh);
					if (!amp && s > 1) s = 1;
					tw = (int) Math.max(1, Math.round(w * s));
					th = (int) Math.max(1, Math.round(h * s));
				} else {
					tw = width > 0 ? width : w;
					th = height > 0 ? height : h;
					if (!amp) {
						tw = Math.min(tw, w);
						th = Math.min(th, h);
					}
				}
			}
			BufferedImage out = img;
			if (tw != w || th != h) {
				out = new BufferedImage(tw, th, img.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
				Graphics2D g = out.createGraphics();
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				g.drawImage(img, 0, 0, tw, th, null);
				g.dispose();
			}
			write(out, format(exte, dest), quality, new File(dest));
			return true;
		} catch (Exception e) {
			logger.error("Cannot zoom " + src, e);
			return false;
		}
	}

	/**
	 * Marks src into dest at position (1-9: top-left to bottom-right, others 9), moved by x/y,
	 * with alpha (0-100 percent). The WaterData logo is drawn unless isAlpha is set or the logo
	 * file is missing; then its text is drawn. Images below minWidth/minHeight are copied unmarked.
	 * z is not used.
	 */
	public boolean watermark(String src, String dest, String exte, int quality, int position, int x, int y, int z, int alpha, boolean isAlpha) {
		WaterData d = this.waterData;
		if (d == null) return false;
		try {
			BufferedImage img = ImageIO.read(new File(src));
			if (img == null) return false;
			int w = img.getWidth(), h = img.getHeight();
			if (w < d.getMinWidth() || h < d.getMinHeight()) {
				return src.equals(dest) || Files.copyFile(src, dest);
			}
			File logoFile = Grapes.isEmpty(d.getLogo()) ? null : new File(d.getLogo());
			BufferedImage logo = !isAlpha && logoFile != null && logoFile.isFile() ? ImageIO.read(logoFile) : null;
			if (logo == null && Grapes.isEmpty(d.getText())) return false;

			BufferedImage out = new BufferedImage(w, h, img.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
			Graphics2D g = out.createGraphics();
			g.drawImage(img, 0, 0, null);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			float a = alpha <= 0 || alpha > 100 ? 1f : alpha / 100f;
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, a));

			int mw, mh, ascent = 0;
			if (logo != null) {
				mw = logo.getWidth();
				mh = logo.getHeight();
			} else {
				g.setFont(new Font(Grapes.isEmpty(d.getFontName()) ? Font.SANS_SERIF : d.getFontName(), fontStyle(d.getFontStyle()), d.getFontSize() > 0 ? d.getFontSize() : 14));
				g.setColor(color(d.getColor()));
				FontMetrics fm = g.getFontMetrics();
				mw = fm.stringWidth(d.getText());
				mh = fm.getAscent() + fm.getDescent();
				ascent = fm.getAscent();
			}
			int pos = position >= 1 && position <= 9 ? position : 9;
			int col = (pos - 1) % 3, row = (pos - 1) / 3, space = d.getSpace();
			int px = (col == 0 ? space : col == 1 ? (w - mw) / 2 : w - mw - space) + x;
			int py = (row == 0 ? space : row == 1 ? (h - mh) / 2 : h - mh - space) + y;
			if (logo != null) g.drawImage(logo, px, py, null);
			else g.drawString(d.getText(), px, py + ascent);
			g.dispose();
			write(out, format(exte, dest), quality, new File(dest));
			return true;
		} catch (Exception e) {
			logger.error("Cannot watermark " + src, e);
			return false;
		}
	}

	private static String format(String exte, String dest) {
		String f = Grapes.isNotEmpty(exte) ? exte : Files.getExte(dest);
		return Grapes.isEmpty(f) ? "png" : f.toLowerCase(Locale.ROOT);
	}

	private static void write(BufferedImage img, String format, int quality, File dest) throws IOException {
		if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
		try (OutputStream os = new java.io.FileOutputStream(dest)) {
			write(img, format, quality, os);
		}
	}

	/** Encodes in the format; JPEG gets the quality (1-100, else QUALITY) and loses any alpha. */
	private static void write(BufferedImage img, String format, int quality, OutputStream os) throws IOException {
		boolean jpeg = "jpg".equals(format) || "jpeg".equals(format);
		if (jpeg && img.getColorModel().hasAlpha()) {
			BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = rgb.createGraphics();
			g.drawImage(img, 0, 0, Color.WHITE, null);
			g.dispose();
			img = rgb;
		}
		Iterator<ImageWriter> it = ImageIO.getImageWritersByFormatName(format);
		if (!it.hasNext()) throw new IOException("No image writer for " + format);
		ImageWriter writer = it.next();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(os)) {
			writer.setOutput(out);
			ImageWriteParam param = writer.getDefaultWriteParam();
			if (jpeg) {
				param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				param.setCompressionQuality((quality >= 1 && quality <= 100 ? quality : QUALITY) / 100f);
			}
			writer.write(null, new IIOImage(img, null, null), param);
		} finally {
			writer.dispose();
		}
	}

	private static int fontStyle(String s) {
		if (Grapes.isEmpty(s)) return Font.PLAIN;
		String v = s.toLowerCase(Locale.ROOT);
		if (v.matches("\\d+")) return Integer.parseInt(v);
		return (v.contains("bold") ? Font.BOLD : 0) | (v.contains("italic") ? Font.ITALIC : 0);
	}

	private static Color color(String s) {
		if (Grapes.isEmpty(s)) return Color.WHITE;
		try {
			return Color.decode(s.startsWith("#") ? s : "#" + s);
		} catch (NumberFormatException e) {
			return Color.WHITE;
		}
	}
}
