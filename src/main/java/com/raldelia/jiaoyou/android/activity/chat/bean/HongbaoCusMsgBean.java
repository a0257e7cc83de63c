/*
 * Plain data holder for a Hongbao custom message; the listener maps extension "hongbao" to type
 * 30020.
 */
package com.raldelia.jiaoyou.android.activity.chat.bean;

public class HongbaoCusMsgBean {
    public String hongbao_id;
    public String title;
    public String extension = "hongbao";
}
