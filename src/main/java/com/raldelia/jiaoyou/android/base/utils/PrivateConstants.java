/*
 * Collects compile-time constants for a crash-reporting app ID and several push-notification
 * vendors, each vendor grouped by name prefix with string app IDs or keys and a long business ID.
 */
package com.raldelia.jiaoyou.android.base.utils;

public class PrivateConstants {
    public static final String BUGLY_APPID = "";
    public static final String OPPO_PUSH_APPKEY = "YOUR_OPPO_PUSH_APPKEY";
    public static final String OPPO_PUSH_APPID = "YOUR_OPPO_PUSH_APPID";
    public static final String OPPO_PUSH_APPSECRET = "YOUR_OPPO_PUSH_APPSECRET";
    /**
     * Each BUZID is a long, unlike the string IDs and keys beside it.
     */
    public static final long OPPO_PUSH_BUZID = 16501;
    public static final String XM_PUSH_APPID = "YOUR_XM_PUSH_APPID";
    public static final long XM_PUSH_BUZID = 16499;
    public static final String XM_PUSH_APPKEY =  "YOUR_XM_PUSH_APPKEY";
    public static final String HW_PUSH_APPID = "YOUR_HW_PUSH_APPID";
    public static final long HW_PUSH_BUZID = 16500;
    public static final String VIVO_PUSH_APPID = "";
    public static final long VIVO_PUSH_BUZID = 0;
    public static final String VIVO_PUSH_APPKEY = "";
    public static final String MZ_PUSH_APPID = "";
    public static final long MZ_PUSH_BUZID = 0;
    public static final String MZ_PUSH_APPKEY = "";
    /**
     * The FCM group defines only a business ID.
     */
    public static final long GOOGLE_FCM_PUSH_BUZID = 0;
}
