// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes.pack;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Hanzi to pinyin with pinyin4j; other characters are kept as they are.
 */
public final class Pinyin {

	private Pinyin() {
	}

	/**
	 * isTone adds tones (marks, or numbers when isV writes "ü" as "v"); isFlag keeps only the
	 * first letter of each syllable.
	 */
	public static String getPinyin(String text, boolean isUppercase, boolean isTone, boolean isV, boolean isFlag) {
		if (text == null) return null;
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(isUppercase ? HanyuPinyinCaseType.UPPERCASE : HanyuPinyinCaseType.LOWERCASE);
		format.setVCharType(isV ? HanyuPinyinVCharType.WITH_V : HanyuPinyinVCharType.WITH_U_UNICODE);
		format.setToneType(!isTone ? HanyuPinyinToneType.WITHOUT_TONE : isV ? HanyuPinyinToneType.WITH_TONE_NUMBER : HanyuPinyinToneType.WITH_TONE_MARK);
		StringBuilder sb = new StringBuilder();
		try {
			for (char c : text.toCharArray()) {
				String[] py = PinyinHelper.toHanyuPinyinStringArray(c, format);
				if (py == null || py.length == 0) {
					sb.append(c);
				} else {
					sb.append(isFlag ? py[0].substring(0, 1) : py[0]);
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			throw new IllegalArgumentException(e);
		}
		return sb.toString();
	}
}
