/*
 * Public-field record of four strings: its own id, an nid, a uid and a face.
 */
package com.raldelia.jiaoyou.android.bean;

public class DianzanBean {
    public String id;
    public String nid;
    public String uid;
    public String face;
}
