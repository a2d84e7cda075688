package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.milaria.veryevent.entity.MyInfo;
import com.milaria.veryevent.util.SharePrefrenUtil;
import com.quametor.app.ShareApplication;

/**
 * Key-value settings of the older screens, kept in the app's shared preferences. Missing keys read
 * as "", 0 or false. The older screens' login keys (user id, name, phone, and the avatar kept under
 * login_user_email_key) read the app's signed-in user when the older screens stored none, so a
 * login through the app's login screen counts for them too; removing the user id signs out.
 */
public class PerfHelper {
	/** Key of the phone's screen width in pixels (icon sizes are scaled from it). */
	public static final String P_PHONE_W = "p_phone_w";
	private static final String NAME = "perf_helper";
	private static final String LOGIN_USER_ID = "login_user_id_key";

	private static SharedPreferences prefs() {
		return ShareApplication.share.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getStringData(String key) {
		String value = prefs().getString(key, "");
		if (value.length() == 0 && key.startsWith("login_user_")) {
			value = signedIn(key);
		}
		return value;
	}

	/** The app's signed-in user's value for an older login key, "" when nobody is signed in. */
	private static String signedIn(String key) {
		MyInfo.DataBean user = SharePrefrenUtil.isLogin() ? SharePrefrenUtil.getUserInfo() : null;
		String value = null;
		if (user != null) {
			if (LOGIN_USER_ID.equals(key)) {
				value = user.getId();
			} else if ("login_user_name_key".equals(key)) {
				value = user.getName();
			} else if ("login_user_phone_key".equals(key)) {
				value = user.getTelephone();
			} else if ("login_user_email_key".equals(key)) {
				value = user.getAvatar();
			}
		}
		return value == null ? "" : value;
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
		if (LOGIN_USER_ID.equals(key)) {
			SharePrefrenUtil.clearData();
		}
	}
}
