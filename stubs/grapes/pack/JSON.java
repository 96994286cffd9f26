// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes.pack;

import java.io.IOException;
import java.util.List;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * JSON on one shared Jackson ObjectMapper.
 */
public final class JSON {
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private JSON() {
	}

	public static ObjectMapper getMapper() {
		return MAPPER;
	}

	/** The JSON text of o; no checked exception. */
	public static String toJson(Object o) {
		try {
			return MAPPER.writeValueAsString(o);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static <T> T toObject(String json, Class<T> type) throws IOException {
		return MAPPER.readValue(json, type);
	}

	/** Every value of the field key anywhere in the JSON, as text. */
	public static List<String> readValue(String json, String key) throws IOException {
		return MAPPER.readTree(json).findValuesAsText(key);
	}
}
