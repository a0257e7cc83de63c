/*
 * Stand-in for com.luck.picture.lib.engine.ImageEngine (PictureSelector v2), which is not served in a
 * version that fits: how the picker and the preview load a picture into an ImageView.
 */
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    /**
     * Only loadImage is declared here, unlike the library's interface.
     */
    void loadImage(Context context, String url, ImageView imageView);
}
