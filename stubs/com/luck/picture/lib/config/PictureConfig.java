/*
 * Stand-in for com.luck.picture.lib.config.PictureConfig (PictureSelector v2): the constants the
 * stand-in uses.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;

    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    /** Intent extra of the picked media (an ArrayList of LocalMedia). */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureConfig() {
    }
}
