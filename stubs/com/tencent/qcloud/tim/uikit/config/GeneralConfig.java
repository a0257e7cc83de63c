// Stand-in for TUIKit: general settings.
package com.tencent.qcloud.tim.uikit.config;

public class GeneralConfig {
    private String appCacheDir;

    public String getAppCacheDir() {
        return appCacheDir;
    }

    public GeneralConfig setAppCacheDir(String appCacheDir) {
        this.appCacheDir = appCacheDir;
        return this;
    }

    /**
     * This stub ignores the flag, while TUIKit's GeneralConfig stores it.
     */
    public void setShowRead(boolean showRead) {
    }

    public String getUserFaceUrl() {
        return null;
    }

    public boolean isExcludedFromUnreadCount() {
        return false;
    }

    public boolean isExcludedFromLastMessage() {
        return false;
    }
}
