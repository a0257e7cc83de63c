/*
 * Public-field record of eight strings: type, pingyouquan_id, target_face, target_nickname,
 * content, laiyuan_uid, in_date and id. It has no equality override, so two instances are equal
 * only when they are the same object.
 */
package com.raldelia.jiaoyou.android.bean;

public class NewShequBean {


    public String type;
    public String pingyouquan_id;
    public String target_face;
    public String target_nickname;
    public String content;
    public String laiyuan_uid;
    public String in_date;
    public String id;
}
