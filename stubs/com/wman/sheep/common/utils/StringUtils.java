// Replacement for the unavailable com.wman.sheep library, written from the app's calls.
package com.wman.sheep.common.utils;

public class StringUtils {
    /** True for null, "" and text made only of whitespace. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
