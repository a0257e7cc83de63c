package com.raldelia.jiaoyou.android.bean;

/**
 * A user's custom sticker: its server id and its image url.
 */
public class BiaoqingBean {
    /**
     * Field names follow the server's keys, which fill them by name.
     */
    public String id;
    public String uid;
    public String url;
}
