package com.quametor.veryevent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The current time as text. */
public class DateUtils {
	/** Now as "yyyy-MM-dd HH:mm:ss". */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
