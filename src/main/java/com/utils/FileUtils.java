package com.utils;

import android.content.Context;
import android.os.Environment;

import com.quametor.app.ShareApplication;

import java.io.File;

/**
 * Folders of the older screens: sdPath (ends with a separator) holds cached files such as photos
 * and shared images, savePath downloaded documents. Both lie in the app's external files folder,
 * or its internal one when there is no external storage.
 */
public class FileUtils {
	public static String savePath;
	public static String sdPath;

	static {
		File base = null;
		Context c = ShareApplication.share;
		if (c != null) {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				base = c.getExternalFilesDir(null);
			}
			if (base == null) {
				base = c.getFilesDir();
			}
		} else {
			base = new File(Environment.getExternalStorageDirectory(), "veryevent");
		}
		savePath = base.getAbsolutePath();
		File cache = new File(base, "cache");
		cache.mkdirs();
		sdPath = cache.getAbsolutePath() + File.separator;
	}
}
