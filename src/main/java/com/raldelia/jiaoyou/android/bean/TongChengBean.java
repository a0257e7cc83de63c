/*
 * Public-field record of eight strings for one user entry, including juli, age and vip_code;
 * values that look numeric stay as text and need parsing before any math.
 */
package com.raldelia.jiaoyou.android.bean;

public class TongChengBean {

    public String sex;
    public String nickname;
    public String uid;
    public String juli;
    public String is_renzheng;
    public String age;
    public String face;
    public String vip_code;
}
