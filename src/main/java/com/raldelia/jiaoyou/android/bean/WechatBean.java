/*
 * Serializable holder of openid, nickname, headimgurl, unionid and sex; sex is an int here,
 * whereas UserBean stores sex as a String.
 */
package com.raldelia.jiaoyou.android.bean;

import java.io.Serializable;

public class WechatBean implements Serializable {

    /**
     * Fixed version id that keeps serialized copies compatible.
     */
    private static final long serialVersionUID = 2231276913048029726L;

    public String openid;
    public String nickname;
    public int sex;
    public String headimgurl;
    public String unionid;
}
