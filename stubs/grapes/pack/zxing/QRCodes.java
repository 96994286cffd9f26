// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes.pack.zxing;

import java.awt.image.BufferedImage;
import java.util.EnumMap;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * QR code images with ZXing.
 */
public class QRCodes {

	public QRCodes() {
	}

	/** The text as a width x height QR code; level is the error correction L/M/Q/H (default L). */
	public BufferedImage encode(String text, String level, int width, int height) {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		ErrorCorrectionLevel ecl = ErrorCorrectionLevel.L;
		try {
			if (level != null) ecl = ErrorCorrectionLevel.valueOf(level.trim().toUpperCase());
		} catch (IllegalArgumentException e) {
			// keep L
		}
		hints.put(EncodeHintType.ERROR_CORRECTION, ecl);
		try {
			return MatrixToImageWriter.toBufferedImage(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints));
		} catch (WriterException e) {
			throw new IllegalArgumentException("Cannot encode QR code", e);
		}
	}
}
