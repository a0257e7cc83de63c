// Stand-in for TUIKit: one contact (friend) row.
package com.tencent.qcloud.tim.uikit.modules.contact;

import java.io.Serializable;

public class ContactItemBean implements Serializable {
    private String id;
    private String remark;
    private String nickname;

    public ContactItemBean(String id) {
        this.id = id;
    }

    public String getId() { return id; }
    public String getRemark() { return remark; }
    public ContactItemBean setRemark(String remark) { this.remark = remark; return this; }
    public String getNickname() { return nickname; }
    public ContactItemBean setNickname(String nickname) { this.nickname = nickname; return this; }
    public ContactItemBean setAvatarurl(String avatarurl) { return this; }
}
