package com.raldelia.jiaoyou.android.base.utils;

import android.util.Base64;

/**
 * Base64 (no line breaks) of bytes.
 */
public class Base64Utils {

    public static String encode(byte[] bytes) {
        // NO_WRAP: no line breaks, however long the output.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
