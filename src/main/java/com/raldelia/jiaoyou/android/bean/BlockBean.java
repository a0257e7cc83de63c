package com.raldelia.jiaoyou.android.bean;

/**
 * One entry of the user's blacklist: the blocked user's uid, avatar and nickname.
 */
public class BlockBean {
    public String id;
    public String uid;
    public String target_uid;
    public String target_user_face;
    public String target_user_nickname;
    /**
     * in_date is Unix seconds, as DateUtils expects.
     */
    public String in_date;
}
