package com.raldelia.jiaoyou.android.base;

/**
 * The older name of the app's constants; the values are AppConfig's.
 */
public class Global {
    /** The backend's address (AppConfig.BASE_URL). */
    public static String BASE_API_URI = AppConfig.BASE_URL;
    /** The one-tap sign-in SDK secret (AppConfig.ENCODED_DATA). */
    public static String ALIYUN_ACCESS_TOKEN = AppConfig.ENCODED_DATA;
}
