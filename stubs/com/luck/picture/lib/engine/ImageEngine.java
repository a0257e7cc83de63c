/*
 * Stand-in for com.luck.picture.lib.engine.ImageEngine (PictureSelector v2), which is not served in a
 * version that fits: how the picker and the preview load a picture into an ImageView. Only loadImage
 * must be written; the other loads fall back to it.
 */
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);

    default void loadFolderImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    default void loadAsGifImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    default void loadGridImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }
}
