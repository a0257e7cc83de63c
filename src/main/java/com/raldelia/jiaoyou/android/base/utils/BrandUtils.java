package com.raldelia.jiaoyou.android.base.utils;

import android.os.Build;

/**
 * Tells the phone's maker from Build.BRAND / Build.MANUFACTURER, to pick the vendor push service
 * and the IM business id that goes with it (PrivateConstants: Xiaomi 16499, Huawei 16500,
 * OPPO 16501, Honor 17687; vivo and Meizu register without one).
 */
public class BrandUtils {

    private static boolean is(String... names) {
        for (String name : names) {
            // Brand or manufacturer, either match, ignoring case; a Redmi phone matches isXiaomi
            // by brand.
            if (name.equalsIgnoreCase(Build.BRAND) || name.equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isXiaomi() {
        return is("xiaomi", "redmi");
    }

    public static boolean isHuawei() {
        return is("huawei");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isVendorWithBusinessId16499() {
        return isXiaomi();
    }

    public static boolean isVendorWithBusinessId16500() {
        return isHuawei();
    }

    public static boolean isVendorWithBusinessId16501() {
        // OPPO, realme and OnePlus phones share one business id.
        return is("oppo", "realme", "oneplus");
    }

    public static boolean isVendorWithBusinessId17687() {
        return is("honor");
    }

    public static boolean isVendorWithoutBusinessId() {
        return isVivo() || is("meizu");
    }
}
