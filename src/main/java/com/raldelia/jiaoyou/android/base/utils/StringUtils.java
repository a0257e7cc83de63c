package com.raldelia.jiaoyou.android.base.utils;

import android.text.Spanned;

/**
 * The names some callers use for TextHelper's methods (not blankj's StringUtils).
 */
public class StringUtils {

    /**
     * Only static methods; no instances are made.
     */
    private StringUtils() {
    }

    public static String[] arraySort(String[] strs) {
        return TextHelper.sortStrings(strs);
    }

    public static Spanned fromHtml(String text) {
        return TextHelper.fromHtmlCompat(text);
    }
}
