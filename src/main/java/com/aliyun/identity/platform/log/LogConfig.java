/*
 * Holds process-wide static settings that each new LogRecord copies into its own fields when it is
 * constructed. A setter therefore affects only records created after it runs; records built
 * earlier keep the values they copied. Values start as empty strings except the log directory and
 * SDK version, and setters store whatever they are given, including null, which LogRecord then
 * copies as is.
 */
package com.aliyun.identity.platform.log;

public class LogConfig {
    /**
     * getLogDir is the only reader shown; LogRecord does not copy this setting, unlike the others.
     */
    private static String logDir = "/sdcard/aliyun_identity_platform_log";
    private static String appKey = "";
    private static String userId = "";
    /**
     * This default is what LogRecord stamps into sdkVersion unless setSdkVersion is called first.
     */
    private static String sdkVersion = "1.0.2";
    private static String deviceId = "";
    private static String appName = "";
    private static String productName = "";
    private static String bizId = "";
    private static String token = "";
    private static String clientIp = "";

    public static String getAppKey() {
        return appKey;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getLogDir() {
        return logDir;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static String getToken() {
        return token;
    }

    public static String getBizId() {
        return bizId;
    }

    public static String getProductName() {
        return productName;
    }

    public static String getClientIp() {
        return clientIp;
    }

    public static String getAppName() {
        return appName;
    }

    public static void setAppKey(String appKey) {
        LogConfig.appKey = appKey;
    }

    public static void setUserId(String userId) {
        LogConfig.userId = userId;
    }

    public static void setDeviceId(String deviceId) {
        LogConfig.deviceId = deviceId;
    }

    public static void setLogDir(String logDir) {
        LogConfig.logDir = logDir;
    }

    public static void setSdkVersion(String sdkVersion) {
        LogConfig.sdkVersion = sdkVersion;
    }

    public static void setToken(String token) {
        LogConfig.token = token;
    }

    public static void setBizId(String bizId) {
        LogConfig.bizId = bizId;
    }

    public static void setProductName(String productName) {
        LogConfig.productName = productName;
    }

    public static void setClientIp(String clientIp) {
        LogConfig.clientIp = clientIp;
    }

    public static void setAppName(String appName) {
        LogConfig.appName = appName;
    }
}
