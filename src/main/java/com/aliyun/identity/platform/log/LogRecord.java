/*
 * Builds a LogEvent stamped with the current time and a snapshot of the LogConfig values taken at
 * construction, so later LogConfig changes do not alter it.
 */
package com.aliyun.identity.platform.log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogRecord extends LogEvent {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    public LogRecord() {

        // Formatted in the device's default time zone, with milliseconds after a colon rather than
        // a dot.
        setTimestamp(dateFormat.format(new Date()));
        setAppKey(LogConfig.getAppKey());
        setUserId(LogConfig.getUserId());
        setSdkVersion(LogConfig.getSdkVersion());
        setDeviceId(LogConfig.getDeviceId());
        setAppName(LogConfig.getAppName());
        setProductName(LogConfig.getProductName());
        setBizId(LogConfig.getBizId());
        setToken(LogConfig.getToken());
        setClientIp(LogConfig.getClientIp());
    }
}
