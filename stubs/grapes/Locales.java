// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes;

import java.util.Locale;

/**
 * Locale helpers.
 */
public final class Locales {

	private Locales() {
	}

	public static Locale getDefault() {
		return Locale.getDefault();
	}
}
