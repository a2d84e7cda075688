package com.quametor.veryevent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** How long ago a time was, as the short text shown in the lists. */
public class DateUtil {
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
	private static final String[] DAYS = { "", "一天前", "两天前" };

	/**
	 * The time from date to now (both "yyyy-MM-dd HH:mm:ss", seconds or the time may be left
	 * out): "刚刚", "N分钟前", "N小时前", "一天前", "两天前", or "三天" for three days and more.
	 * A date that cannot be read comes back as it is.
	 */
	public static String dateDiff(String now, String date) {
		Date n = parse(now);
		Date d = parse(date);
		if (n == null || d == null) {
			return date;
		}
		long minutes = (n.getTime() - d.getTime()) / 60000L;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		long hours = minutes / 60;
		if (hours < 24) {
			return hours + "小时前";
		}
		long days = hours / 24;
		if (days < 3) {
			return DAYS[(int) days];
		}
		return "三天";
	}

	private static Date parse(String s) {
		if (s == null) {
			return null;
		}
		for (String p : PATTERNS) {
			try {
				return new SimpleDateFormat(p, Locale.CHINA).parse(s.trim());
			} catch (ParseException e) {
				// try the next, shorter pattern
			}
		}
		return null;
	}
}
