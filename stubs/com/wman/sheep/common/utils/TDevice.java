// Replacement for the unavailable com.wman.sheep library, written from the app's calls.
package com.wman.sheep.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.wman.sheep.common.application.AbstrsctApp;

public class TDevice {
    private static final int NETTYPE_NONE = 0;
    private static final int NETTYPE_WIFI = 1;
    private static final int NETTYPE_MOBILE = 2;

    /** 0 without a connected network, 1 on Wi-Fi, 2 on any other connection. */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) AbstrsctApp.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETTYPE_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETTYPE_WIFI : NETTYPE_MOBILE;
    }

    /** Whether some installed app handles market:// links. */
    public static boolean hasAnyMarketInstalled(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=android.browser"));
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static String getApplicationName() {
        Context context = AbstrsctApp.context();
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }
}
