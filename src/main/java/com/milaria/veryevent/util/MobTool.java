/*
 * Forwards analytics events to Umeng's MobclickAgent with a count of 1 and sends nothing while
 * AppUtils.isDebug() is true. The string overload wraps its value under the key "value".
 */
package com.milaria.veryevent.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.wman.sheep.common.utils.AppUtils;

import java.util.HashMap;

public class MobTool {
	/**
	 * Sends the event with an empty attribute map through the map overload.
	 */
	public static void onEvent(Context context, String name) {
		if (!AppUtils.isDebug()) {
			HashMap m = new HashMap();
			onEvent(context, name, m);
		}
	}
	public static void onEvent(Context context, String name, String value) {
		if (!AppUtils.isDebug()) {
			HashMap m = new HashMap();
			m.put("value", value);
			MobclickAgent.onEventValue(context, name, m, 1);
		}
	}
	public static void onEvent(Context context, String name, HashMap m) {
		if (!AppUtils.isDebug()) {
			MobclickAgent.onEventValue(context, name, m, 1);
		}
	}
}
