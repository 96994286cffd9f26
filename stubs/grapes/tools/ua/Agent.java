// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes.tools.ua;

/**
 * User-Agent values.
 */
public final class Agent {

	/** A browser-like User-Agent for outgoing HTTP requests. */
	public static final String AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36";

	private Agent() {
	}
}
