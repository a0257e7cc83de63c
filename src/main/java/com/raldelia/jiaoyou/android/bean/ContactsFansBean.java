/*
 * Public-field data holder for one entry keyed by uid, carrying nickname, face, remark, phone and
 * name, with is_haoyou kept as a String rather than a boolean.
 */
package com.raldelia.jiaoyou.android.bean;

public class ContactsFansBean {
    public String remark;
    public String uid;
    public String nickname;
    public String face;
    public String is_haoyou;
    public String phone;
    public String name;
}
