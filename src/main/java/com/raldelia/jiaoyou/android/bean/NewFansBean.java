package com.raldelia.jiaoyou.android.bean;

/**
 * A friend request: uid asked target_uid, with the greeting yanzheng_txt; status is the
 * request's state as text; user_info is the other user.
 */
public class NewFansBean {
    public String id;
    public String uid;
    public String target_uid;
    /**
     * status is kept as text, as the server sends it.
     */
    public String status;
    public String yanzheng_txt;
    public String in_date;
    public UserBean user_info;
}
