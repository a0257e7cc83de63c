/*
 * Stand-in for com.zzhoujay.richtext.RichText (zzhoujay's RichText), which is not served. Only the cache
 * set-up the app calls: it makes the directory where rich text would keep downloaded images.
 */
package com.zzhoujay.richtext;

import android.content.Context;

import java.io.File;

public class RichText {
    private RichText() {
    }

    /** Uses <app cache>/richText as the image cache directory (made if absent). */
    public static void initCacheDir(Context context) {
        initCacheDir(new File(context.getCacheDir(), "richText"));
    }

    public static void initCacheDir(File dir) {
        if (dir != null && !dir.isDirectory()) dir.mkdirs();
    }
}
