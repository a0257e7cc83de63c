// Stand-in for the one-tap phone sign-in SDK's PnsReporter (its log switch).
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    /**
     * This stub ignores the flag and logs nothing, unlike the SDK, which turns its logging on or
     * off.
     */
    public void setLoggerEnable(boolean enable) {
    }
}
