/*
 * Part of the update-dialog library com.ellero.appupdate, whose rest is not in the tree: written from what
 * widget/UpdateDialog (and, for UpdateBuilder, activity/AboutAppActivity) call.
 */
package com.ellero.appupdate.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Where the update is downloaded, its file name, and handing it to the package installer.
 */
public class FileUtils {

    private FileUtils() {
    }

    /** The last path segment of the URL without its query, or "update.apk". */
    public static String getFileName(String url) {
        // For example "a/b/app.apk?v=2#top" gives "app.apk"; a path ending in '/' gives
        // "update.apk".
        if (url == null) return "update.apk";
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) path = path.substring(0, cut);
        cut = path.indexOf('#');
        if (cut >= 0) path = path.substring(0, cut);
        // Without a slash lastIndexOf is -1, so the whole string is kept.
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? "update.apk" : name;
    }

    /** The app's external download folder, or its cache folder when there is no external storage. */
    public static String getDownloadDir(Context context) {
        // Null when external storage is unavailable; the cache folder is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) dir = new File(context.getCacheDir(), "download");
        if (!dir.isDirectory()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Opens the package installer on the downloaded APK. */
    public static void installApk(Context context, String path) {
        if (context == null || path == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer; the read grant lets the
        // installer open the file.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
