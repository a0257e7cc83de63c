/*
 * Serializable set of four string fields that sits inside CustomMessageBean.payload; index is a
 * String, so any ordering must parse it first.
 */
package com.raldelia.jiaoyou.android.bean;

import java.io.Serializable;

public class CustomPayloadBean implements Serializable {
    public String data;
    public String description;
    public String extension;
    public String index;
}
