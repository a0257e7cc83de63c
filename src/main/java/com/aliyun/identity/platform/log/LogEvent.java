/*
 * Carries one log entry as public string fields plus a map of extra key-value pairs, with a getter
 * and setter for each. Fields start as empty strings and extras as an empty HashMap, so a fresh
 * event has no null fields until a setter is given null. Because the fields are public, code may
 * also write them directly, bypassing the setters. LogRecord extends this class to fill the shared
 * fields from LogConfig on creation.
 */
package com.aliyun.identity.platform.log;

import java.util.HashMap;
import java.util.Map;

public class LogEvent {
    public String timestamp = "";
    public String traceId = "";
    public String appKey = "";
    public String userId = "";
    public String sdkVersion = "";
    public String deviceId = "";
    public String appName = "";
    public String event = "";
    public String content = "";
    /**
     * Each event gets its own map; getExtras returns that same map, so callers can add entries to
     * it in place.
     */
    public Map<String, String> extras = new HashMap<String, String>();
    public String productName = "";
    public String bizId = "";
    public String token = "";
    public String clientIp = "";


    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }



    public String getEvent() {
        return event;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getUserId() {
        return userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getContent() {
        return content;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getToken() {
        return token;
    }

    public String getBizId() {
        return bizId;
    }

    public String getProductName() {
        return productName;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getAppName() {
        return appName;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setExtras(Map<String, String> extras) {
        // Stores the caller's map itself, so later changes to that map show up in this event; null
        // is allowed and makes toString return an empty string.
        this.extras = extras;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Serializes the event; empty when there are no extras.
     */
    @Override
    public String toString() {
        // An event whose other fields are all set but whose extras are empty or null still yields
        // an empty string, so at least one extra is needed to get serialized output.
        if (null == extras || extras.isEmpty()) {
            return "";
        }

        return util.ObjectSerializer.serialize(this);
    }
}
