// Replacement for the unavailable com.wman.sheep library, written from the app's calls.
package com.wman.sheep.common.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
    public enum PathStatus {
        SUCCESS, EXITS, ERROR
    }

    public static boolean checkFilePathExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Creates the folder and its parents. */
    public static PathStatus createPath(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            return PathStatus.EXITS;
        }
        return dir.mkdirs() ? PathStatus.SUCCESS : PathStatus.ERROR;
    }

    /** The plain files directly inside the folder (none if it does not exist). */
    public static List<File> listPathFiles(String path) {
        List<File> result = new ArrayList<>();
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    result.add(f);
                }
            }
        }
        return result;
    }
}
