package com.raldelia.jiaoyou.android.base.utils;

import com.raldelia.jiaoyou.android.app.MyApplication;

import java.io.File;

/**
 * The app's own folders under its private files directory: created at start, and handed to the
 * code that caches files (gift animations, recordings).
 */
public class StorageUtils {

    public static String getFilesDir() {
        return MyApplication.getInstance().getFilesDir().getAbsolutePath();
    }

    public static void initDirs() {
        // mkdirs returns false when the folder already exists; the result is not checked.
        new File(getFilesDir()).mkdirs();
        MyApplication.getInstance().getCacheDir().mkdirs();
    }
}
