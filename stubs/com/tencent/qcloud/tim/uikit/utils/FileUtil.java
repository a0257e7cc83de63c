// Stand-in for TUIKit: file helpers (uri to path, bitmap to a file in the kit's cache dir).
package com.tencent.qcloud.tim.uikit.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Resolves a picked Uri to a file path. For a content Uri it first reads the media DATA column,
 * and failing that copies the content into cacheDir under a millisecond-stamped name. saveBitmap
 * writes a quality-100 JPEG under the same dir. cacheDir tries the configured dir, then the app's
 * cache dir, then java.io.tmpdir.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /** Returns a file path for a file: or content: uri; content that has no path is copied into the cache dir. */
    public static String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (TUIKit.getAppContext() == null) {
            return null;
        }
        ContentResolver resolver = TUIKit.getAppContext().getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.MediaColumns.DATA) >= 0) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                if (path != null) {
                    return path;
                }
            }
        } catch (Exception e) {
            TUIKitLog.w(TAG, "query " + uri + ": " + e);
        }
        String name = uri.getLastPathSegment() == null ? "file" : new File(uri.getLastPathSegment()).getName();
        File out = new File(cacheDir(), System.currentTimeMillis() + "_" + name);
        try (InputStream in = resolver.openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            TUIKitLog.e(TAG, "copy " + uri + ": " + e);
            return null;
        }
    }

    /** Writes the bitmap as JPEG under the cache dir (dir is a sub-folder name) and returns its path. */
    public static String saveBitmap(String dir, Bitmap b) {
        File folder = new File(cacheDir(), dir == null ? "" : dir);
        folder.mkdirs();
        File file = new File(folder, "picture_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            TUIKitLog.e(TAG, "saveBitmap: " + e);
            return "";
        }
    }

    static File cacheDir() {
        String dir = TUIKitConfigs.getConfigs().getGeneralConfig().getAppCacheDir();
        if (dir == null && TUIKit.getAppContext() != null) {
            dir = TUIKit.getAppContext().getCacheDir().getPath();
        }
        File f = new File(dir == null ? System.getProperty("java.io.tmpdir") : dir);
        f.mkdirs();
        return f;
    }
}
