/*
 * Stand-in for com.luck.picture.lib.config.PictureMimeType (PictureSelector v2): the kinds of media a
 * gallery offers, and the MIME type of a file by its extension.
 */
package com.luck.picture.lib.config;

import java.util.Locale;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofAll() {
        return PictureConfig.TYPE_ALL;
    }

    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }

    /** "image/jpeg", "video/mp4", ... from the path's extension ("image/jpeg" when unknown). */
    public static String getImageMimeType(String path) {
        String name = path == null ? "" : path.toLowerCase(Locale.ROOT);
        int q = name.indexOf('?');
        if (q >= 0) name = name.substring(0, q);
        String ext = name.substring(name.lastIndexOf('.') + 1);
        switch (ext) {
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "bmp": return "image/bmp";
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gp";
            case "avi": return "video/avi";
            case "mov": return "video/quicktime";
            case "mkv": return "video/x-matroska";
            case "mp3": return "audio/mpeg";
            case "amr": return "audio/amr";
            case "aac": return "audio/aac";
            case "m4a": return "audio/mp4";
            default: return "image/jpeg";
        }
    }
}
