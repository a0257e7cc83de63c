/*
 * One eagerly built instance is returned by every static getter, so each caller shares the same
 * engine. loadImage passes the URL straight to Glide bound to the given context, which ties the
 * request to that context's lifecycle.
 */
package com.raldelia.jiaoyou.android.base.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * The picture picker's image loader (Glide), under the four names the screens ask for it by.
 */
public class PictureConfigHelper implements ImageEngine {
    private static final PictureConfigHelper INSTANCE = new PictureConfigHelper();

    /**
     * The private constructor keeps INSTANCE the only object of this class.
     */
    private PictureConfigHelper() {
    }

    public static PictureConfigHelper getInstance() {
        return INSTANCE;
    }

    public static ImageEngine getConfig() {
        return INSTANCE;
    }

    public static ImageEngine getEngine() {
        return INSTANCE;
    }

    public static ImageEngine getImageEngine() {
        return INSTANCE;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
