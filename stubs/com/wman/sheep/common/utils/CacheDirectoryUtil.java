// Replacement for the unavailable com.wman.sheep library, written from the app's calls.
package com.wman.sheep.common.utils;

import android.content.Context;

import java.io.File;

public class CacheDirectoryUtil {
    /** The app's external cache folder (internal when there is none), or its "type" subfolder. */
    public static File getCacheDirectory(Context context, String type) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (type != null) {
            dir = new File(dir, type);
            dir.mkdirs();
        }
        return dir;
    }
}
