/*
 * Stand-in for com.yanzhenjie.kalle.util.IOUtils (Kalle HTTP client), which is not served.
 */
package com.yanzhenjie.kalle.util;

import java.io.Closeable;

public class IOUtils {
    private IOUtils() {
    }

    /** Closes it, ignoring null and any failure. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
            // quietly
        }
    }
}
