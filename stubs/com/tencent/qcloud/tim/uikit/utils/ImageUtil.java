// Stand-in for TUIKit: image helpers.
package com.tencent.qcloud.tim.uikit.utils;

import android.net.Uri;

public class ImageUtil {
    /** The kit rewrites a rotated JPEG upright; this stand-in hands back the file path as it is. */
    public static String getImagePathAfterRotate(Uri uri) {
        return FileUtil.getPathFromUri(uri);
    }
}
