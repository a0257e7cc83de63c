package com.raldelia.jiaoyou.android.bean;

/**
 * Payload of a custom message; every field, including index, is a string.
 */
public class CustomPayloadBean {
    public String data;
    public String description;
    public String extension;
    public String index;
}
