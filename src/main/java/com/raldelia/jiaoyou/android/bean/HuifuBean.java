/*
 * Public-field record of six strings, including pid, nid, comment_id and in_date, with no equality
 * override.
 */
package com.raldelia.jiaoyou.android.bean;

public class HuifuBean {
    public String nickname;
    public String pid;
    public String content;
    public String nid;
    public String comment_id;
    public String in_date;
}
