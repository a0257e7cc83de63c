/*
 * Group counterpart of HongbaoCusMsgBean with a group_id; the listener maps extension "hongbao_m"
 * to type 30023.
 */
package com.raldelia.jiaoyou.android.activity.chat.bean;

public class HongbaoGroupCusMsgBean {
    public String hongbao_id;
    public String title;
    public String group_id;
    public String extension = "hongbao_m"; // 群聊 红包  extension字段,是否等于 "hongbao_m"
}
