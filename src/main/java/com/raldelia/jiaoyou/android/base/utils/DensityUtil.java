package com.raldelia.jiaoyou.android.base.utils;

import android.content.Context;

/**
 * The older screens' name for DensityUtils.
 */
public class DensityUtil extends DensityUtils {

    public static int dip2px(Context context, float dp) {
        // dip and dp are the same unit; this only renames dp2px.
        return dp2px(context, dp);
    }
}
