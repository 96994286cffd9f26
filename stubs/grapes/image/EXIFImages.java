// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes.image;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.drew.metadata.jpeg.JpegDirectory;

/**
 * EXIF and other metadata of an image as text, read with metadata-extractor.
 */
public final class EXIFImages {
	private static final Logger logger = LoggerFactory.getLogger(EXIFImages.class);

	private EXIFImages() {
	}

	/** Tag name to description, plus "width" and "height"; null when the file cannot be read. */
	public static Map<String, String> getInfo(File jpg) {
		try {
			Metadata metadata = ImageMetadataReader.readMetadata(jpg);
			Map<String, String> map = new LinkedHashMap<String, String>();
			for (Directory dir : metadata.getDirectories()) {
				for (Tag tag : dir.getTags()) {
					if (tag.getDescription() != null) map.put(tag.getTagName(), tag.getDescription());
				}
			}
			JpegDirectory jpeg = metadata.getFirstDirectoryOfType(JpegDirectory.class);
			if (jpeg != null) {
				map.put("width", String.valueOf(jpeg.getImageWidth()));
				map.put("height", String.valueOf(jpeg.getImageHeight()));
			}
			return map;
		} catch (Exception e) {
			logger.error("Cannot read EXIF of " + jpg, e);
			return null;
		}
	}
}
