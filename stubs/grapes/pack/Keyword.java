// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes.pack;

import grapes.Grapes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keyword extraction by frequency: Latin words and Chinese two-character (or length-character)
 * runs, most frequent first, ties in order of appearance.
 */
public final class Keyword {
	private static final Pattern TOKEN = Pattern.compile("[A-Za-z][A-Za-z0-9]+|\\p{IsHan}+");

	private Keyword() {
	}

	/** Up to num keywords (0 = all) joined with gap; length caps each keyword (0 = no cap). */
	public static String getKeyword(String text, String gap, int num, int length) {
		if (Grapes.isEmpty(text)) return "";
		String plain = Grapes.text(text, true);
		int n = length >= 2 ? length : 2;
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		Matcher m = TOKEN.matcher(plain);
		while (m.find()) {
			String t = m.group();
			if (Character.isLetter(t.charAt(0)) && t.charAt(0) < 128) {
				String w = t.toLowerCase();
				if (length > 0 && w.length() > length) w = w.substring(0, length);
				counts.merge(w, 1, Integer::sum);
			} else if (t.length() < 2) {
				continue;
			} else if (t.length() <= n) {
				counts.merge(t, 1, Integer::sum);
			} else {
				for (int i = 0; i + n <= t.length(); i++) {
					counts.merge(t.substring(i, i + n), 1, Integer::sum);
				}
			}
		}
		List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(counts.entrySet());
		list.sort((a, b) -> b.getValue() - a.getValue());
		StringBuilder sb = new StringBuilder();
		int k = 0;
		for (Map.Entry<String, Integer> e : list) {
			if (num > 0 && k >= num) break;
			if (sb.length() > 0) sb.append(gap == null ? "," : gap);
			sb.append(e.getKey());
			k++;
		}
		return sb.toString();
	}
}
