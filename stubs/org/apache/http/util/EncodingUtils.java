// Replacement for Apache HttpCore's EncodingUtils (gone from the Android SDK since API 23), written
// from the app's call: bytes decoded in the named charset, or in the default one when that charset
// is unknown.
package org.apache.http.util;

import java.io.UnsupportedEncodingException;

public final class EncodingUtils {
    private EncodingUtils() {
    }

    public static String getString(byte[] data, String charset) {
        if (data == null) throw new IllegalArgumentException("Parameter may not be null");
        if (charset == null || charset.isEmpty()) throw new IllegalArgumentException("charset may not be null or empty");
        try {
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }
}
