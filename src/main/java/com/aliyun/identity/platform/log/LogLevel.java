/*
 * Four log severities, declared in order from LOG_INVALID through LOG_DEBUG and LOG_INFO to
 * LOG_ERROR.
 */
package com.aliyun.identity.platform.log;

public enum LogLevel {
    LOG_INVALID,
    LOG_DEBUG,
    LOG_INFO,
    LOG_ERROR,
}
