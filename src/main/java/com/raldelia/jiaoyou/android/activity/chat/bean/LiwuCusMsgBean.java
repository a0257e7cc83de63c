package com.raldelia.jiaoyou.android.activity.chat.bean;

/**
 * The extension value "gift" is how the listener recognises gift messages.
 */
public class LiwuCusMsgBean {
    public String description;
    public String data;
    public String extension = "gift"; // 礼物 消息 extension字段 是 "gift"
}
