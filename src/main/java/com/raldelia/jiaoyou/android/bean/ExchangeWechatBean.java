/*
 * Holder for status, uid and wechat, whose type field is preset to the string exchange_wechat on
 * every new instance.
 */
package com.raldelia.jiaoyou.android.bean;

public class ExchangeWechatBean {


    public int status;
    public String type = "exchange_wechat";
    public String uid;
    public String wechat ;
}
