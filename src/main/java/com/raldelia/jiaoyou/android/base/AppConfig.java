package com.raldelia.jiaoyou.android.base;

/**
 * The app's constants. BASE_URL is the backend's address: the system property
 * "jiaoyou.base_url" sets it (the start command and the tests point it at the backend
 * stand-in on this machine).
 */
public class AppConfig {
    /**
     * Read once when the class loads; setting the property afterwards changes nothing unless
     * BASE_URL is reassigned.
     */
    public static String BASE_URL = System.getProperty("jiaoyou.base_url", "http://127.0.0.1:8080");
    /** The IM SDKAppID that TUIKit is started with. */
    public static final int BUILD_NUMBER = 1400479260;
    /** The one-tap sign-in SDK secret. */
    public static final String ENCODED_DATA = "YOUR_ONE_TAP_AUTH_SECRET";
}
