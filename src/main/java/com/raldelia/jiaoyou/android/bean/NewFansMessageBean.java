/*
 * Public-field record of six strings: user_face, nickname, user_phone and three shenqing_ fields,
 * all kept as text, date and status included.
 */
package com.raldelia.jiaoyou.android.bean;

public class NewFansMessageBean {
    public String user_face;
    public String shenqing_date;
    public String nickname;
    public String user_phone;
    public String shenqing_text;
    public String shenqing_status;
}
