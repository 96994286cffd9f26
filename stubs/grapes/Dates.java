// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date and time helpers; times are epoch milliseconds.
 */
public final class Dates {

	private static final String DATETIME = "yyyy-MM-dd HH:mm:ss";
	private static final String[] PARSE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	private Dates() {
	}

	public static long getTimeMillis() {
		return System.currentTimeMillis();
	}

	public static Date getTime() {
		return new Date();
	}

	public static String getDateTime() {
		return getDateTime(DATETIME);
	}

	public static String getDateTime(String pattern) {
		return format(getTimeMillis(), pattern, null);
	}

	public static String getDateTime(Long ms, String pattern, String timezoneId) {
		if (ms == null) return null;
		return format(ms, pattern, timezoneId);
	}

	public static String getFriendTime(Long ms, String pattern, String timezoneId) {
		return getFriendTime(ms, pattern, timezoneId, Boolean.TRUE);
	}

	/**
	 * Relative time ("刚刚", "5分钟前", "3小时前", "2天前"). Beyond a week, flag true (or null) falls back
	 * to the pattern format; flag false keeps counting in months and years.
	 */
	public static String getFriendTime(Long ms, String pattern, String timezoneId, Boolean flag) {
		if (ms == null) return null;
		long diff = (getTimeMillis() - ms) / 1000;
		if (diff < 0) return format(ms, pattern, timezoneId);
		if (diff < 60) return "刚刚";
		if (diff < 3600) return (diff / 60) + "分钟前";
		if (diff < 86400) return (diff / 3600) + "小时前";
		long days = diff / 86400;
		if (days < 7) return days + "天前";
		if (!Boolean.FALSE.equals(flag)) return format(ms, pattern, timezoneId);
		if (days < 30) return (days / 7) + "周前";
		if (days < 365) return (days / 30) + "个月前";
		return (days / 365) + "年前";
	}

	public static String getDefaultTimezoneid() {
		return TimeZone.getDefault().getID();
	}

	public static String getStartHHmmss(String date) {
		if (Grapes.isEmpty(date)) return date;
		return date.trim() + " 00:00:00";
	}

	public static String getEndHHmmss(String date) {
		if (Grapes.isEmpty(date)) return date;
		return date.trim() + " 23:59:59";
	}

	/** A duration as text ("1小时2分3秒"); flag adds the milliseconds. */
	public static String getUnitTime(long ms, boolean flag) {
		long s = ms / 1000;
		StringBuilder sb = new StringBuilder();
		if (s >= 86400) sb.append(s / 86400).append("天");
		if (s >= 3600) sb.append(s % 86400 / 3600).append("小时");
		if (s >= 60) sb.append(s % 3600 / 60).append("分");
		sb.append(s % 60).append("秒");
		if (flag) sb.append(ms % 1000).append("毫秒");
		return sb.toString();
	}

	/** Date text (or plain milliseconds) to epoch ms; null when empty or unparsable. */
	public static Long parseLong(String dateTime) {
		if (Grapes.isEmpty(dateTime)) return null;
		String s = dateTime.trim();
		if (s.matches("\\d{9,}")) return Long.valueOf(s);
		for (String p : PARSE_PATTERNS) {
			SimpleDateFormat f = new SimpleDateFormat(p);
			f.setLenient(false);
			try {
				return f.parse(s).getTime();
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return null;
	}

	public static long parseLong(Date d) {
		return d.getTime();
	}

	public static Date parseDate(Long ms) {
		return ms == null ? null : new Date(ms);
	}

	public static String parseString(Date d) {
		return d == null ? null : format(d.getTime(), DATETIME, null);
	}

	public static String parseString(Long ms) {
		return ms == null ? null : format(ms, DATETIME, null);
	}

	public static String parseString(long ms, String pattern, String timezoneId) {
		return format(ms, pattern, timezoneId);
	}

	private static String format(long ms, String pattern, String timezoneId) {
		SimpleDateFormat f = new SimpleDateFormat(Grapes.isEmpty(pattern) ? DATETIME : pattern);
		if (Grapes.isNotEmpty(timezoneId)) f.setTimeZone(TimeZone.getTimeZone(timezoneId));
		return f.format(new Date(ms));
	}
}
