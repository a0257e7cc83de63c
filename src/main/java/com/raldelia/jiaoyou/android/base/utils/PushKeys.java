/*
 * Holds compile-time constants that other code reads by static reference: numeric push codes, two
 * zero codes, and string identifiers and secrets.
 */
package com.raldelia.jiaoyou.android.base.utils;

public class PushKeys {

    public final static long zeroCodeA = 0L;
    public final static long zeroCodeB = 0L;
    /**
     * Because these are static final primitives and strings, javac inlines them into the classes
     * that use them, so changing a value means recompiling those classes too.
     */
    public final static long pushCodeA = 16500;
    public final static long pushCodeB = 16499;
    public final static long pushCodeC = 17687;
    public final static long pushCodeD = 16501;
    public final static String blankValue = "";
    public final static String blankValueB = "";
    public final static String blankValueC = "";
    public final static String xiaomiAppId = "YOUR_XIAOMI_APP_ID";
    public final static String xiaomiAppKey = "YOUR_XIAOMI_APP_KEY";
    public final static String huaweiAppId = "YOUR_HUAWEI_APP_ID";
    public final static String huaweiAppIdB = "YOUR_HUAWEI_APP_ID_B";
    public final static String appSecretA = "YOUR_APP_SECRET_A";
    public final static String appSecretB = "YOUR_APP_SECRET_B";
    public final static String appSecretC = "YOUR_APP_SECRET_C";
    public final static String appIdC = "YOUR_APP_ID_C";

}
