// Replacement for the unavailable com.wman.sheep library, written from the app's calls.
package com.wman.sheep.common.utils;

import android.content.pm.ApplicationInfo;

import com.wman.sheep.common.application.AbstrsctApp;

public class AppUtils {
    /** Whether the running app is a debuggable build. */
    public static boolean isDebug() {
        return (AbstrsctApp.context().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
