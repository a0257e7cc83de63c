/*
 * Static phone-number check; the private constructor stops instances.
 */
package com.raldelia.jiaoyou.android.base.utils;

import android.text.TextUtils;

public class PhoneUtils {

    private PhoneUtils() {
    }

    public static boolean isMobile(String phone) {
        // Null or empty input returns false here, so matches never runs on null.
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // 11 digits starting with 13, 15 or 18
        return phone.matches("[1][358]\\d{9}");
    }
}
