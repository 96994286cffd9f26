// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic.
 */
public final class Arith {

	private Arith() {
	}

	/** v rounded half-up to scale decimals. */
	public static double round(double v, int scale) {
		return BigDecimal.valueOf(v).setScale(Math.max(scale, 0), RoundingMode.HALF_UP).doubleValue();
	}
}
