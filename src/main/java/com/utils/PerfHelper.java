package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quametor.app.ShareApplication;

/**
 * Key-value settings of the older screens, kept in the app's shared preferences. Missing keys read
 * as "", 0 or false.
 */
public class PerfHelper {
	/** Key of the phone's screen width in pixels (icon sizes are scaled from it). */
	public static final String P_PHONE_W = "p_phone_w";
	private static final String NAME = "perf_helper";

	private static SharedPreferences prefs() {
		return ShareApplication.share.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getStringData(String key) {
		return prefs().getString(key, "");
	}

	/** The screen width is read from the display when P_PHONE_W was never stored. */
	public static int getIntData(String key) {
		SharedPreferences p = prefs();
		if (P_PHONE_W.equals(key) && !p.contains(key)) {
			return ShareApplication.share.getResources().getDisplayMetrics().widthPixels;
		}
		return p.getInt(key, 0);
	}

	public static long getLongData(String key) {
		return prefs().getLong(key, 0L);
	}

	public static boolean getBooleanData(String key) {
		return prefs().getBoolean(key, false);
	}

	public static void setInfo(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public static void setInfo(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public static void setInfo(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}

	public static void setInfo(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public static void deleteData(String key) {
		prefs().edit().remove(key).apply();
	}
}
