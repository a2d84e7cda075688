package com.quametor.app;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Holds the application context for the older screens, which reach it statically
 * (ShareApplication.share). The app's Application class sets it when the process starts.
 */
public class ShareApplication {
	public static Context share;

	/** Converts a size in dp to pixels with the current screen density. */
	public static int dip2px(float dpValue) {
		final float scale = share.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersion() {
		PackageInfo info = getPackageInfo();
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo() {
		try {
			return share.getPackageManager().getPackageInfo(share.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
